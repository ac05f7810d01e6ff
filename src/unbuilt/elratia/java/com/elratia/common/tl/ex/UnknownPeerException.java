package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * This exception can be thrown when a Peer's address cannot be resolved. That is, a Peer could not be accessed
 * via it's network address.
 * 
 */
public class UnknownPeerException extends PeerConnectException implements RecoverableException {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(UnknownPeerException.class.getName());

    // This is the information we have about the peer that will give the client some ability to disambiguate things.

    private String localAddress;
    private String remoteAddress;

    /**
     * The message is built before the fields are set, so it shows the arguments exactly as passed.
     */
    public UnknownPeerException(String localAddress, String remoteAddress) {
        super("The peer " + localAddress + " is unable to resolve the address for peer " + remoteAddress);

        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#getRecoveryOptions()
     */
    @Override
    public String[] getRecoveryOptions() {
        // The addresses are passed as message arguments so the advice names the exact peers;
        // either may be null and is then formatted as the bundle does.
        return new String[] { rbh.getMsg("consult_network_admin", remoteAddress),
                rbh.getMsg("config_hosts", localAddress, remoteAddress), rbh.getMsg("use_numeric_address") };
    }

    /**
     * @see com.elratia.common.core.access.RecoverableException#setRecoveryOptions(java.lang.String[])
     */
    @Override
    public void setRecoveryOptions(String[] options) {
        throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
    }
}
