/*
 * Reports that a name matched more than one manager. It reuses the stored name with its own
 * message text.
 */
package com.elratia.common.core.access;

public class ManagerNotUniqueException extends ManagerNotFoundException
{
   public ManagerNotUniqueException(String managerName)
   {
      this(managerName, null);
   }

   public ManagerNotUniqueException(String managerName, Throwable cause)
   {
      // The one-argument super call leaves the cause unset, so the initCause below runs without
      // error even when the cause is null.
      super(managerName);
      this.initCause(cause);
   }

   public String getMessage()
   {
      return "Multiple matches were found for the the Data Manager name " + getManagerName();
   }
}
