/*
 * Stores a free-form message in the manager-name slot of its parent, and getMessage returns that
 * text unchanged.
 */
package com.elratia.common.core.access;

public class ManagerPlugInException extends ManagerNotFoundException
{
   public ManagerPlugInException(String message)
   {
      this(message, null);
   }

   public ManagerPlugInException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public String getMessage()
   {
      return getManagerName();
   }
}
