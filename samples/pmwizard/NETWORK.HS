# Multi-part bundle: the wizard first asks for Consolidator only / Endpoint only / Both.
# loadselectionlist is indexed Both, Consolidator, Endpoint; each entry prefixes its own keys.
product=Robot Network
productrelmod=R12M00
loadselectionlist=both,consolidator,endpoint
productsavefile=NETBOTH
consolidator.productsavefile=NETHOST
endpoint.productsavefile=NETNODE
endpoint.nodeinstall=true
endpoint.node11config=HSLOADMGR/HSCFGNODE HOST({0}) NODE({1})
savfuploadlib=HSLOADMGR
launcher=HSLOADER
launchersavlib=HSLOADMGR
launchersavefile=HSLOADER
