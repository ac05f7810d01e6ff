package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/** Event used to signal another peer has connected to this one. */
public class PeerConnectEvent extends GenericEvent {
   private static final long serialVersionUID = -3966980864195159391L;

   /**
    * Both IDs are null when the no-argument constructor is used.
    */
   private PeerID peerID;
   private PeerID originPeerID;

   public PeerConnectEvent() {}

   /**
    * Creates a new instance of PeerConnectEvent
    */
   public PeerConnectEvent(PeerID peerID, PeerID originPeerID) {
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
      return "Peer " + peerID + " has connected to " + originPeerID;
   }
}
