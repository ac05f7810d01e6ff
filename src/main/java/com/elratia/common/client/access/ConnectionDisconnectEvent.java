/*
 * Peer disconnect event that can carry the ConnectionInfo it relates to, so its text names the
 * connection alias instead of a raw address. The connection is set after construction through
 * setConnectionInfo, and toString reads it.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerDisconnectEvent;

public class ConnectionDisconnectEvent extends PeerDisconnectEvent {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionDisconnectEvent.class); 

	private static final long serialVersionUID = -4676685042368354874L;
	
	private ConnectionInfo ci;
	
    /**
     * Unlike the two-argument form, this performs no check on the local peer.
     */
    public ConnectionDisconnectEvent() {
        super();
    }

    public ConnectionDisconnectEvent(PeerID localPeerId, PeerID remotePeerId) {
        super(localPeerId, remotePeerId);
        
        // Thrown only after super has run with the null local peer.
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
     * Uses the alias of an attached connection first, then the descriptor's printable address,
     * then the localized unknown text. getPeerID() is dereferenced without a null check.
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
    	
    	return rbh.getMsg("peer_disconnected", name);
    }
}
