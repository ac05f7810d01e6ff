package com.elratia.common.client.access;

import java.awt.Window;

/**
 * Connection services that an explorer frame offers to its dialogs, such as changing the
 * password of a stored connection.
 */
public interface ServerHelper {

    /**
     * Prompts for and changes the password of conIn. Returns true when the change (and any
     * reconnect it needed) succeeded.
     */
    public abstract boolean changePassword(Window window, ConnectionInfo conIn);

}
