package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;

/**
 * A job failure caused by authorization, so callers can handle it apart from other JobException
 * cases.
 */
public class JobAuthorizationException extends JobException {

   /**
    * Constructs a JobAuthorizationException with the specified detail message and OS400JobDescriptor
    * 
    * @param message
    *           the detail message
    * @param job
    *           the OS400JobDescriptor of the job being executed
    */
   public JobAuthorizationException(String message, OS400JobDescriptor job) {
      // Passes a null cause explicitly, which gives the same result as the two-argument parent
      // constructor.
      super(message, job, null);
   }

   /**
    * Constructs a JobAuthorizationException with the specified detail message, OS400JobDescriptor, and cause
    * 
    * @param message
    *           the detail message
    * @param job
    *           the OS400JobDescriptor of the job being executed
    * @param ex
    *           the cause
    */
   public JobAuthorizationException(String message, OS400JobDescriptor job, Exception ex) {
      super(message, job, ex);
   }
}
