/*
 * Signals that the first connection to a remote peer failed, and offers a fixed set of localized
 * recovery hints that callers can read but never replace.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Thrown when the initial connection to a remote peer cannot be made.
 */
public class PeerInitialConnectException extends PeerConnectException implements RecoverableException {

    /**
     * One handler is shared by every instance and keyed by this class's name, so the hint keys
     * below must exist in that bundle.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PeerInitialConnectException.class
            .getName());

    public PeerInitialConnectException(String message) {
        super(message);
    }

    public PeerInitialConnectException(String message, Throwable throwable) {
        super(message);

        // The cause is attached after construction, and Throwable allows initCause only once per
        // instance.
        this.initCause(throwable);
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#getRecoveryOptions()
     */
    @Override
    public String[] getRecoveryOptions() {
        // Builds a new array on each call, always with three hints in this order: address and
        // port, remote peer running, firewall.
        return new String[] { rbh.getMsg("verify_addr_port"), rbh.getMsg("verify_remote_peer_running"),
                rbh.getMsg("verify_firewall_blocking") };
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#setRecoveryOptions(java.lang.String[])
     */
    @Override
    public void setRecoveryOptions(String[] options) {
        // Every call throws, whatever the argument.
        throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
    }
}
