/*
 * Contract for a client server connection: log on through a parent Window, report state, user and
 * system names, change the password, and disconnect.
 */
package com.elratia.common.client.access;

import java.awt.Window;

public interface ServerConnection {

    public abstract boolean connectAndLogIn(Window window, ConnectionInfo connectTo);

    public abstract boolean isConnected();

    public abstract void disconnect();

    public abstract String getCurrentUserName();

    public abstract String getCurrentSystemName();

    public abstract ConnectionInfo getConnectionInfo();

    public abstract boolean changePassword(Window window, ConnectionInfo conIn);

}
