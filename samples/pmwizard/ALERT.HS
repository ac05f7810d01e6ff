# A loader saved from library RBTCDRLIB (launchersavlib): before the load the wizard clears RBTCDRLIB
# and restores it from the loader's save file, and deletes it after the load unless DLTCDRATEND=true in PMWIZ.cfg.
product=Robot Alert
productrelmod=R05M00
productsavefile=RBTALR0500
savfuploadlib=HSLOADMGR
launcher=HSLOADER
launchersavlib=RBTCDRLIB
launchersavefile=RBTCDRLIB
