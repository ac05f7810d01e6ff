package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerDescriptor;

/** RemotePeerEvent wraps up a GenericEvent with information about the Peer that generated the event. */
public class RemotePeerEvent extends GenericEvent {
   private static final long serialVersionUID = -2268271968130995280L;

   private PeerDescriptor who;
   private GenericEvent what;

   /**
    * Source and event are both null when the no-argument constructor is used.
    */
   public RemotePeerEvent() {}

   /** Creates new RemotePeerEvent with specified Peer and GenericEvent. */
   public RemotePeerEvent(PeerDescriptor who, GenericEvent what) {
      this.who = who;
      this.what = what;
   }

   /** @return the source Peer for this event. */
   public PeerDescriptor getSource() {
      return who;
   }

   /** @return the GenericEvent associated with this RemotePeerEvent. */
   public GenericEvent getEvent() {
      return what;
   }

   @Override
   public String toString() {
      // Source and event are joined with a tab between them in the output.
      return "Remote Peer Event source: " + who + " \t Type: " + what;
   }
}
