package com.elratia.common.as400.ex;

import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * A command failure caused by security; callers can catch it separately from other
 * CommandCallException failures.
 */
public class CommandCallSecurityException extends CommandCallException {

   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandCallSecurityException.class
         .getName());

   /**
    * Constructs a new CommandCallSecurityException with the specified arguments
    * 
    * @param commandResponse
    *           the command response
    * @param cause
    *           the cause
    */
   public CommandCallSecurityException(CommandExecutionResponse commandResponse, Throwable cause) {
      // Uses its own handler so "SecurityException" resolves to the security-specific message
      // rather than the generic one.
      super(commandResponse, cause, rbh.getMsg("SecurityException"));
   }

}
