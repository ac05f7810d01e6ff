/*
 * A ResourceUnavailableException subtype whose constructors forward the message and cause
 * unchanged.
 */
package com.elratia.common.core.access;

public class InterfaceVersionMismatch extends ResourceUnavailableException 
{
   public InterfaceVersionMismatch(String message) 
   {
      super(message);
   }

   public InterfaceVersionMismatch(String message, Throwable cause) 
   {
      super(message, cause);
   }

}
