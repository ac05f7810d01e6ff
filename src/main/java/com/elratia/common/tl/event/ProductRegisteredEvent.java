package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;

/** Event to signal that a product has been registered. */
public class ProductRegisteredEvent extends GenericEvent {
   private static final long serialVersionUID = -1487238265685748559L;

   /**
    * Marker event with no payload.
    */
   public ProductRegisteredEvent() {}

   @Override
   public String toString() {
      return "Product registered.";
   }
}
