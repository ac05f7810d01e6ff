package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * This exception represents the case when a Peer fails to create its listen socket. The port may be in use, or a
 * firewall or missing authority may prevent using that port.
 */
public class SocketStartupException extends PeerStartupException implements RecoverableException {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SocketStartupException.class.getName());

    public SocketStartupException(int port) {
        this(port, null);
    }

    public SocketStartupException(int port, Throwable throwable) {
        // With a port of 8080 the message reads "Unable to create a listen-socket on port 8080"; a
        // null throwable means no cause.
        super("Unable to create a listen-socket on port " + port, throwable);
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#getRecoveryOptions()
     */
    @Override
    public String[] getRecoveryOptions() {
        // Suggestions match the causes named above: port in use, missing user authority, firewall.
        return new String[] { rbh.getMsg("verify_port_not_used"), rbh.getMsg("verify_user_auth"),
                rbh.getMsg("verify_firewall") };
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#setRecoveryOptions(java.lang.String[])
     */
    @Override
    public void setRecoveryOptions(String[] options) {
        throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
    }
}
