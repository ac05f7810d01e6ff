package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;

/**
 * Abstract base that keeps the job descriptor, so every job-related failure can report which job
 * it concerns.
 */
public abstract class JobException extends Exception {

   private OS400JobDescriptor job = null;

   /**
    * Constructs a JobException with the specified detail message and OS400JobDescriptor
    * 
    * @param message
    *           the detail message
    * @param job
    *           the OS400JobDescriptor of the job being executed
    */
   public JobException(String message, OS400JobDescriptor job) {
      // Delegates so the job is stored in only one place.
      this(message, job, null);
   }

   /**
    * Constructs a JobException with the specified detail message, OS400JobDescriptor and cause
    * 
    * @param message
    *           the detail message
    * @param job
    *           the OS400JobDescriptor of the job being executed
    * @param ex
    *           the cause
    */
   public JobException(String message, OS400JobDescriptor job, Exception ex) {
      super(message, ex);
      this.job = job;
   }

   /**
    * Returns the OS400JobDescriptor associated with the exception
    * @return the OS400JobDescriptor
    */
   public OS400JobDescriptor getJob() {
      // May be null; JobNotFoundException checks for this when it builds its message.
      return job;
   }
}
