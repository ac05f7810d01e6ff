package com.elratia.common.as400.ex;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * This exception is thrown when the Robot system library is unavailable.
 *
 */
public class RobotSyslibUnavailableException extends ResourceUnavailableException {

   /**
    * Being a ResourceUnavailableException, it can be caught by code that handles any unavailable
    * resource.
    */
   public RobotSyslibUnavailableException(String msg) {
      super(msg);
   }

   /**
    * Keeps the underlying cause for diagnosis.
    */
   public RobotSyslibUnavailableException(String msg, Throwable causeExcept) {
      super(msg, causeExcept);
   }

}
