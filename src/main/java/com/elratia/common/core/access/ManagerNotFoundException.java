/*
 * An unchecked exception, since it extends NullPointerException, that names a manager. getMessage
 * builds its text from the stored name instead of using a passed message.
 */
package com.elratia.common.core.access;

public class ManagerNotFoundException extends NullPointerException
{
   private String managerName;

   public ManagerNotFoundException(String managerName)
   {
      this(managerName, null);
   }

   public ManagerNotFoundException(String managerName, Throwable cause)
   {
      // A null cause leaves initCause uncalled, so a subclass can still call it once after using
      // the one-argument path.
      if (cause != null)
         this.initCause(cause);

      this.managerName = managerName;
   }

   public String getMessage()
   {
      return "The Data Manager " + managerName + " is not available.";
   }

   protected String getManagerName()
   {
      return managerName;
   }
}
