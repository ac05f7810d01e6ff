/*
 * Event carrying one integer logging level, set at construction or later through the setter.
 */
package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;

public class PeerLoggingLevelUpdatedEvent extends GenericEvent {
   private static final long serialVersionUID = -8997131234581198767L;

   private int loggingLevel;

   /**
    * Leaves the level at 0 until setLoggingLevel is called.
    */
   public PeerLoggingLevelUpdatedEvent() {}

   public PeerLoggingLevelUpdatedEvent(int loggingLevel) {
      this.loggingLevel = loggingLevel;
   }

   public void setLoggingLevel(int loggingLevel) {
      this.loggingLevel = loggingLevel;
   }

   public int getLoggingLevel() {
      return loggingLevel;
   }
}
