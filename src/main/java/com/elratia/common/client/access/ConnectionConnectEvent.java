/*
 * Peer connect event that can also carry the ConnectionInfo it relates to, so its text shows the
 * connection alias instead of a raw address. The connection is attached afterwards through
 * setConnectionInfo, and toString reads it.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerConnectEvent;

public class ConnectionConnectEvent extends PeerConnectEvent {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionConnectEvent.class);
	
	private static final long serialVersionUID = 2956223306720436778L;
	
	private ConnectionInfo ci;
	
    /**
     * Unlike the two-argument form, this does no check on the local peer.
     */
    public ConnectionConnectEvent() {
    	super();
    }

    public ConnectionConnectEvent(PeerID localPeerId, PeerID remotePeerId) {
        super(localPeerId, remotePeerId);
        
        // The check runs after super, so the superclass constructor has already received the null
        // local peer when this throws.
        if (localPeerId == null) {
            throw new IllegalArgumentException(rbh.getText("peerId_required"));
        }
    }
    
    public void setConnectionInfo(ConnectionInfo ci){
    	this.ci = ci;
    }
    
    public ConnectionInfo getConnectionInfo(){
    	return ci;
    }
    
    /**
     * Name preference is the attached connection's alias, then the descriptor's printable address,
     * then the localized unknown text. getPeerID() is dereferenced without a check.
     */
    public String toString() {
		String name = rbh.getText("unknown");
    	PeerDescriptor descriptor = null;
    	descriptor = getPeerID().getPeerDescriptor();
    	
    	if (ci != null) {
    		name = ci.getSystemAlias();
    	} else if ((descriptor != null) && (descriptor.findPrintableAddress() != null)) {
    		name = descriptor.findPrintableAddress();
    	}
    	
    	return rbh.getMsg("peer_connected", name);
    }
}
