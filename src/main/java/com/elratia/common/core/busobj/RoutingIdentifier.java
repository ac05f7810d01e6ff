package com.elratia.common.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

/**
 * RoutingIdentifier is a generic implementation of RoutableBasicIdentifier that is used to track the list
 * of potential message recipients. 
 *
 */
public class RoutingIdentifier extends CommonVersionedObject implements RoutableBasicIdentifier, XMLSerializable
{

   private String hardwareHash;
   private Serializable instanceIdentifier;

   /**
    * Constructs a RoutingIdentifier object.
    * @param hardwareHash a hash code specifying the host server upon which the object resides.
    * @param instanceIdentifier an identifier for the instance of the remote object.
    */
   public RoutingIdentifier(String hardwareHash, Serializable instanceIdentifier)
   {
      super();

      // Both parts are required, so hashCode and equals never meet null.
      ValidationHelper.checkForNullAndBlank("Hardware Hashcode", hardwareHash);
      this.hardwareHash = hardwareHash;

      ValidationHelper.checkForNull("Instance Identifier", instanceIdentifier);
      this.instanceIdentifier = instanceIdentifier;
   }

   @Override
   public int hashCode()
   {
      // Multiplying the hashes stays consistent with equals; overflow just wraps. If either hash
      // is 0, the product is 0 for every pairing.
      return hardwareHash.hashCode() * instanceIdentifier.hashCode();
   }

   public String getHardwareHash()
   {
      return hardwareHash;
   }

   public Serializable getInstanceIdentifier()
   {
      return instanceIdentifier;
   }

   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;

      // We only care about RoutingIdentifiers
      if (!(obj instanceof RoutingIdentifier))
      {
         return false;
      }

      RoutingIdentifier routingID = (RoutingIdentifier) obj;

      return Equal.isEqual(routingID.hardwareHash, this.hardwareHash) && Equal.isEqual(routingID.instanceIdentifier, this.instanceIdentifier);
   }

   public String toString()
   {
      return "RoutingIdentifier " + instanceIdentifier + "@" + hardwareHash;
   }

   public String[] doNotInvoke()
   {
      // Null instead of an empty array; callers must handle null.
      return null;
   }
}
