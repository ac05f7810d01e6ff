package com.elratia.common.core.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Starts at most maxActiveCount queued objects at once: each start takes one semaphore permit and
 * the runner must call releaseSemaphore when the work ends, or the throttle stalls once all
 * permits are held.
 */
public class RunnableThrottle implements Runnable
{
   private static final Logger     logger            = Logger.getLogger (RunnableThrottle.class);

   /**
    * Volatile so that terminate() called from another thread is seen by the run loop.
    */
   private volatile boolean      running           = false;

   private String                  throttleThreadName = null;
   private String                  throttleID         = null;
   private RunnableThrottleRunner  runner             = null;
   private int                     maxActiveCount     = 15;
   private Semaphore               semaphore          = null;
   boolean                         debug              = false;

   private final LinkedBlockingQueue<RunnableThrottleObject> queue = new LinkedBlockingQueue<RunnableThrottleObject> ();

   /**
    * Creates a throttle. The throttle ID is used to look up overrides in the
    * system properties: <blockquote> <table cellspacing=8> <tr valign=top>
    * <td><code>skybot.thread.</code><i>throttleID</i><code>.debug</code>
    * <td>Turns debug logging on for this throttle. <tr valign=top>
    * <td><code>skybot.thread.</code><i>throttleID</i><code>.max</code>
    * <td>The maximum active count. This count must be a positive integer.
    * </table> </blockquote>
    * 
    * @param maxActiveCount The maximum number of threads active at any given
    *            time for a specific throttle.
    * @param throttleThreadName The name of this thread.
    * @param throttleID The ID used when checking for overrides in the system
    *            properties.
    * @param runner A RunnableThrottleRunner is used by this class to start a
    *            new thread. The RunnableThrottleRunner is responsible for
    *            starting the thread and releasing the Semaphore when the work
    *            is completed.
    */
   public RunnableThrottle (int maxActiveCount, String throttleThreadName, String throttleID, RunnableThrottleRunner runner)
   {
      this.maxActiveCount = maxActiveCount;
      this.throttleThreadName = throttleThreadName;
      this.throttleID = throttleID;
      this.runner = runner;

      String debugSettings;
      // Overrides are read once here; changing the system properties later has no effect on this
      // throttle.
      String propertyName = "skybot.thread." + this.throttleID;

      // load the debug flag (optional)
      String propertyNameDebug = propertyName + ".debug";

      logger.debug ("Loading RunnableThrottle debug override: " + propertyNameDebug);

      debugSettings = System.getProperty (propertyNameDebug);

      // A blank or missing property leaves debug off; any value other than "true" (case ignored)
      // also turns it off.
      if ((debugSettings != null) && (debugSettings.trim().length() > 0))
      {
         debug = Boolean.valueOf (debugSettings.trim()).booleanValue ();
      }

      // load the maximum active (optional)
      String propertyNameMax = propertyName + ".max";

      logger.debug ("Loading RunnableThrottle maximum active override: " + propertyNameMax);

      debugSettings = System.getProperty (propertyNameMax);

      // A non-numeric, zero or negative override is logged and ignored, keeping the constructor's
      // maxActiveCount.
      if ((debugSettings != null) && (debugSettings.trim().length() > 0))
      {
         try
         {
            int newMax = Integer.parseInt (debugSettings.trim());

            if (newMax > 0)
            {
               logger.info ("Overriding RunnableThrottle maximum active override (" + propertyNameMax + "): " + newMax);
               this.maxActiveCount = newMax;
            }
            else
            {
               logger.warn ("Invalid value for RunnableThrottle maximum active override (" + propertyNameMax + "): " + newMax);
            }
         }
         catch (Exception e)
         {
            logger.warn ("Invalid value for RunnableThrottle maximum active override (" + propertyNameMax + "): " + debugSettings);
         }
      }

      // Fair semaphore, so permits are handed out in acquire order; the permit count is fixed here
      // and the override cannot change it afterwards.
      semaphore = new Semaphore (this.maxActiveCount, true);
   }

   /**
    * This method is used to enqueue a request for a specific throttle. The
    * object will be run in the future when the throttle allows it to start.
    * Queued objects are executed in FIFO queuing (first in, first out).
    * 
    * @param object The object to enqueue
    */
   public void queue (RunnableThrottleObject object)
   {
      // The queue is unbounded, so this never blocks; requests pile up while all permits are held.
      queue.add (object);

      if (isDebugMode())
      {
         logger.debug (throttleThreadName + " queued request: " + object.getDescription());
      }
   }

   /**
    * This method is called by the RunnableThrottleRunner when a thread has
    * completed and is ready to be cleaned up.
    */
   public void releaseSemaphore()
   {
      // Must be called exactly once per started object; an extra call adds a permit and raises the
      // limit above maxActiveCount.
      semaphore.release();

      if (isDebugMode())
      {
         logger.debug ("Released semaphore: " + throttleThreadName);
      }
   }

   public void terminate()
   {
      // The loop only sees this after take() returns, so a throttle with an empty queue keeps
      // waiting until another object is queued or the thread is interrupted.
      running = false;
   }

   @Override
   public void run()
   {
      Thread.currentThread ().setName ("RunnableThrottle_" + throttleThreadName);
      running = true;

      try
      {
         while (running)
         {
            try
            {
               if (isDebugMode())
               {
                  logger.debug ("About to read '" + throttleThreadName + "' queue. Current size: " + queue.size ());
               }
               // Takes the object before the permit, so the object being held while waiting for a
               // permit is no longer counted in the queue size.
               RunnableThrottleObject messageRunnable = queue.take ();
               semaphore.acquire ();

               // If the throttle is shutting down or is shut down then don't
               // bother trying to start any more threads.
               if (!running)
                  continue;

               try
               {
                  startThread (messageRunnable);
               }
               catch (Throwable t)
               {
                  // Returns the permit taken for an object that never started, since the runner
                  // will not release it.
                  semaphore.release ();
                  logger.error ("Error starting " + throttleThreadName + " thread.");
               }
            }
            catch (InterruptedException intEx)
            {
               logger.warn ("RunnableThrottle interrupted: " + throttleThreadName, intEx);
               // Ends the loop; the interrupt status is not restored after this.
               terminate ();
            }
         }

         logger.info ("RunnableThrottle is ending: " + throttleThreadName);
      }
      catch (Throwable t)
      {
         logger.error ("RunnableThrottle failed.", t);
      }
   }

   private void startThread (RunnableThrottleObject message)
   {
      if (isDebugMode())
      {
         logger.debug ("RunnableThrottle is starting thread for '" + throttleThreadName + "' Object: " + message.getDescription());
      }

      runner.startThread (message, this);
   }

   /**
    * Each RunnableThrottle can have its own debug setting.
    * 
    * @return True if this Runnable throttle has debug turned on
    */
   private boolean isDebugMode()
   {
      // Trace logging on the class logger turns on debug output for every throttle.
      return (logger.isTraceEnabled() || debug);
   }
}
