package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;

/**
 * Contract for objects that can update their connections and report whether a given ConnectionInfo
 * is connected.
 */
public interface ConnectionAware {

	public abstract void updateConnections();

	public abstract boolean isConnected(ConnectionInfo connInfo);

}
