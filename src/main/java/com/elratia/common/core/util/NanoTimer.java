package com.elratia.common.core.util;

/**
 * Simple timer based on System.nanoTime() that provides ms time for consistency with the rest of the class library.
 * 
 * 
 */
public class NanoTimer
{

    /**
     * Get the current system time
     * 
     * @return The time
     */
    public static long start()
    {
        return System.nanoTime();
    }

    /**
     * Get the time since the start time
     * 
     * @param startTime
     *            The base time for this computation
     * @return The time in ms since the start time
     */
    public static long elapsed(long startTime)
    {
        // Adding 500000 ns before dividing rounds to the nearest millisecond, so 1499999 ns gives
        // 1 ms and 1500000 ns gives 2 ms.
        return (System.nanoTime() - startTime + 500000) / 1000000;
    }
}
