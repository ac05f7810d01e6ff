package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/** Event used to signal another peer has disconnected from this one. */
public class PeerDisconnectEvent extends GenericEvent {
   private static final long serialVersionUID = 1447483130799754963L;

   /**
    * Both IDs are null when the no-argument constructor is used.
    */
   private PeerID peerID;
   private PeerID originPeerID;

   public PeerDisconnectEvent() {}

   /**
    * Creates a new instance of PeerDisconnectEvent
    */
   public PeerDisconnectEvent(PeerID peerID, PeerID originPeerID) {
      this.peerID = peerID;
      this.originPeerID = originPeerID;
   }

   public PeerID getPeerID() {
      return peerID;
   }

   public PeerID getOriginPeerID() {
      return originPeerID;
   }

   @Override
   public String toString() {
      // Null IDs are printed as "null".
      return "Peer " + peerID + " has disconnected from " + originPeerID;
   }
}
