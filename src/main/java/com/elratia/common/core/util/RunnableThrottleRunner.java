/*
 * Callback contract a throttle uses to launch each queued work item.
 */
package com.elratia.common.core.util;

public interface RunnableThrottleRunner
{
   public void startThread (RunnableThrottleObject message, RunnableThrottle parent);
}
