/*
 * A Proxy whose name setter passes non-null names through Convert.trimR before storing them. It
 * also carries an int type.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Convert;

public class Recipient extends Proxy {

	private static final long serialVersionUID = 8437307713354804703L;

	private int type;

	public static final int SORT_TYPE = 52;

	public void setName(String name) {
		// Null goes to the superclass unchanged, so Convert.trimR is never handed null.
		if (name == null) {
			super.setName(name);
		} else {
			super.setName(Convert.trimR(name));
		}
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
