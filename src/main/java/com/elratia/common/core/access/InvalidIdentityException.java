/*
 * Carries the UserIdentity that was rejected. When no message is given, the text is looked up
 * under the key invalid_user_id in the class's resource bundle. Both constructors pass a null
 * cause to ResourceUnavailableException.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ResourceBundleHandler;

public class InvalidIdentityException extends ResourceUnavailableException
{
   private UserIdentity identity;

   /**
    * One handler is shared by all instances and is created when the class loads.
    */
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(InvalidIdentityException.class);

   public InvalidIdentityException(UserIdentity userIdentity)
   {
      this(userIdentity, null);
   }

   public InvalidIdentityException(UserIdentity identity, String message)
   {
      // buildMessage is static because it runs inside the super call, before any instance field is
      // set.
      super(buildMessage(message), null);
      this.identity = identity;
   }

   public UserIdentity getIdentity()
   {
      return identity;
   }

   private static String buildMessage(String message)
   {
      // Only null selects the bundle text. An empty message string is kept as given.
      if (message == null)
         return rbh.getText("invalid_user_id");
      else
         return message;
   }
}
