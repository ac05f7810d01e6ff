/*
 * Turns the generic SimpleEventListener callback into two typed hooks: subclasses implement
 * peerConnected and peerDisconnected, and serviceEvent dispatches to them by event class.
 */
package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.PeerID;

public abstract class PeerEventListener implements SimpleEventListener {

   public PeerEventListener() {}

   protected abstract void peerConnected(PeerID p, PeerID originPeer);

   protected abstract void peerDisconnected(PeerID p, PeerID originPeer);

   /**
    * Null and any other event type are silently ignored; each hook gets the event's peer ID and
    * its originating peer ID.
    */
   public void serviceEvent(GenericEvent svcEvent) {
      if (svcEvent == null) {
         return;
      } else if (svcEvent instanceof PeerConnectEvent) {
         PeerConnectEvent e = (PeerConnectEvent) svcEvent;
         peerConnected(e.getPeerID(), e.getOriginPeerID());
      } else if (svcEvent instanceof PeerDisconnectEvent) {
         PeerDisconnectEvent e = (PeerDisconnectEvent) svcEvent;
         peerDisconnected(e.getPeerID(), e.getOriginPeerID());
      }
   }
}
