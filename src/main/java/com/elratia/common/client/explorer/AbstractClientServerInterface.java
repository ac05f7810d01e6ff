/*
 * Client and server count as compatible only when the interface level strings reported by the
 * subclass are exactly equal.
 */
package com.elratia.common.client.explorer;

public abstract class AbstractClientServerInterface {
	abstract public String getClientInterfaceLevel();

	abstract public String getServerInterfaceLevel();

	public boolean areClientAndServerCompatible() {
		return getClientInterfaceLevel().equals(getServerInterfaceLevel());
	}
}
