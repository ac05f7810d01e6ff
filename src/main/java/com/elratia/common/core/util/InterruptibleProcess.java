package com.elratia.common.core.util;

/**
 * Interface for a process that allows others to interrupt it.
 * 
 * 
 */
public interface InterruptibleProcess
{
    /**
     * Checks where the process will be interruptible
     * 
     * @return True is the process is interruptible
     */
    public boolean isInterruptible();

    /**
     * Checks to see if the process was interrupted
     * 
     * @return True if the process has been interrupted
     */
    public boolean wasInterrupted();

    /**
     * Sets the process interrupted
     */
    public void interrupt();
}
