package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;

/** Event to signal that peer startup has completed. */
public class PeerStartupCompletedEvent extends GenericEvent {
   private static final long serialVersionUID = -2557638265309348181L;

   /**
    * Marker event with no payload.
    */
   public PeerStartupCompletedEvent() {}

   @Override
   public String toString() {
      return "Peer startup completed.";
   }
}
