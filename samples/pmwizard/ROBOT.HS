# Product load definition for the Product Maintenance Wizard (read by FTPPropertiesDA.setFileProps).
# Keys are named after the FTPProperties setters; <silo>.<key> overrides <key> for that load selection.
# Save files are <name>.savf beside this file.
product=Robot Schedule
productrelmod=R13M05
productsavefile=RBT1305
savfuploadlib=HSLOADMGR
launcher=HSLOADER
launchersavlib=HSLOADMGR
launchersavefile=HSLOADER
sysvaltext=rbt
endsbs=true
