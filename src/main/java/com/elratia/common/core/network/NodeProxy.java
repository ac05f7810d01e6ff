package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;

/**
 * A network node: a system with its node-control product and type (0-3, see the node control
 * service table, column CSISHOST).
 */
public class NodeProxy extends Proxy {

	private static final long serialVersionUID = -3357093921473690288L;

	private int type;
	private int systemIID;

	public NodeProxy() {
		super();
	}

	public int getType() { return type; }

	/**
	 * Any int is kept; the 0-3 range is not checked here.
	 */
	public void setType(int type) { this.type = type; }

	public int getSystemIIDInt() { return systemIID; }

	public void setSystemIIDInt(int siid) { this.systemIID = siid; }

	public void setSystemIID(SystemIID siid) {
		// A null SystemIID is stored as 0, so getSystemIIDInt cannot tell it apart from an ID of
		// 0.
		this.systemIID = (siid == null) ? 0 : siid.getID();
	}
}
