package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/** Event which signals that the ServerSocket that a Peer is listening on has closed and it can accept no further connections. */
public class ServerSocketClosedEvent extends GenericEvent {
   private static final long serialVersionUID = -1048034681346973524L;

   private PeerID peerID;

   /**
    * peerID is null when the no-argument constructor is used.
    */
   public ServerSocketClosedEvent() {}

   /** Creates new ServerSocketClosedEvent */
   public ServerSocketClosedEvent(PeerID peerID) {
      this.peerID = peerID;
   }

   public PeerID getPeerID() {
      return peerID;
   }

   @Override
   public String toString() {
      return "The Peer " + peerID + " is unable to accept any new connections.";
   }
}
