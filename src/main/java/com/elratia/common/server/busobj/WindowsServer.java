/*
 * Adds a service pack level to Server and includes it in equality.
 */
package com.elratia.common.server.busobj;

import com.elratia.common.core.util.Equal;

public class WindowsServer extends Server {

   private static final long serialVersionUID = 712436441452440741L;

   /**
    * Unlike the Server fields, this one is stored as given, so null stays null.
    */
   private String servicePackLevel;

   public String getServicePackLevel() {
      return servicePackLevel;
   }

   public void setServicePackLevel(String servicePackLevel) {
      this.servicePackLevel = servicePackLevel;
   }

   @Override
   public boolean equals(Object otherObject) {

      if (otherObject != null && otherObject instanceof WindowsServer) {
         WindowsServer that = (WindowsServer) otherObject;

         // Both the inherited Server fields and the service pack level must match.
         return super.equals(that) && //
            Equal.isEqual(this.servicePackLevel, that.servicePackLevel);
      }

      return false;
   }

}
