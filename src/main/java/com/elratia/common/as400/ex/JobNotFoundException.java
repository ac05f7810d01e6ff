package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * An exception thrown when a job is not found.
 *
 */
public class JobNotFoundException extends JobException {

   /**
    * Keyed by this class's name to match the JobNotFoundException entries in ExResources.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobNotFoundException.class.getName());

   /**
    * Constructs a JobNotFoundException with the specified OS400JobDescriptor
    * 
    * @param job
    *           the OS400JobDescriptor of the job being executed
    */
   public JobNotFoundException(OS400JobDescriptor job) {
      // The message passed up is null because getMessage builds the text later from the job.
      super(null, job, null);
   }

   /**
    * Constructs a JobNotFoundException with the specified OS400JobDescriptor and cause
    * 
    * @param job
    *           the OS400JobDescriptor of the job being executed
    * @param ex
    *           the cause
    */
   public JobNotFoundException(OS400JobDescriptor job, Exception ex) {
      super(null, job, ex);
   }

   /**
    * The message is built on each call, so it reflects the job held at that time.
    */
   @Override
   public String getMessage() {
      OS400JobDescriptor job = getJob();

      if (job == null) {
         return rbh.getMsg("job_not_found1");
      }
      // The job is passed to the bundle lookup as the argument for the message.
      return rbh.getMsg("job_not_found2", job);
   }
}
