package com.elratia.common.as400.ex;

import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Wraps a failed command call; the response is kept so callers can read its messages and job
 * information after catching.
 */
public class CommandCallException extends Exception {

   /**
    * The handler is keyed by this class's name, so message keys resolve with the
    * CommandCallException prefix used in ExResources.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandCallException.class.getName());

   private CommandExecutionResponse commandResponse = null;

   /**
    * Constructs a new CommandCallException with the specified command response
    * 
    * @param response
    *           the command response
    */
   public CommandCallException(CommandExecutionResponse response) {
      // Delegates with no cause so both public constructors share the bundled default message.
      this(response, null);
   }

   /**
    * Constructs a new CommandCallException with the specified command response and cause
    * 
    * @param commandResponse
    *           the command response
    * @param cause
    *           the cause
    */
   public CommandCallException(CommandExecutionResponse commandResponse, Throwable cause) {
      // The message always comes from the bundle key "Exception"; subclasses that need their own
      // text use the protected constructor instead.
      super(rbh.getMsg("Exception"), cause);

      this.commandResponse = commandResponse;
   }

   /**
    * Constructs a new CommandCallException with the specified command response, cause, and message
    * 
    * @param commandResponse
    *           the command response
    * @param cause
    *           the cause
    * @param message
    *           the message
    */
   protected CommandCallException(CommandExecutionResponse commandResponse, Throwable cause, String message) {
      // Lets a subclass supply its own message while keeping the response and cause handling of
      // this class.
      super(message, cause);

      this.commandResponse = commandResponse;
   }

   /**
    * Returns the command response associated with the exception
    * @return the command response object
    */
   public CommandExecutionResponse getCommandResponse() {
      // May be null if the exception was built with a null response.
      return commandResponse;
   }
}
