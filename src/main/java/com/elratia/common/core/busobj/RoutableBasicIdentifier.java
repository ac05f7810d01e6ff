package com.elratia.common.core.busobj;

import java.io.Serializable;

/**
 * RoutableBasicIdentifier is the interface for objects that can contain the basic routable identifying 
 * attributes of an object.
 *
 */
public interface RoutableBasicIdentifier extends BasicIdentifier
{
   /**
    * Returns the hashcode that contains the identifier of the hardware the identified object resides on.
    */
   public String getHardwareHash();

   /**
    * Returns the instance identifier of the identified object.
    */
   public Serializable getInstanceIdentifier();
}
