package com.elratia.common.core.util;

/**
 * This class generates numbers that are sufficiently unique such that they can
 * be used to name disk files.
 * 
 * 
 */
public class IDGenerator
{

    private static byte counter = 0;

    // Default constructor prevents creation of IDGenerator objects
    private IDGenerator()
    {
    }

    /**
     * Route to generate a value
     * 
     * @return The next value
     */
    public static synchronized long nextLong()
    {
        // Milliseconds times 1000 leave room for the counter. For example, at 1700000000000 ms
        // with counter 5 this gives 1700000000000005.
        long id = (System.currentTimeMillis() * 1000) + counter;
        counter++;
        // A byte wraps from 127 to -128; resetting to 0 keeps the counter within 0..127, so at
        // most 128 distinct IDs are produced per millisecond.
        if (counter < 0)
        {
            counter = 0;
        }

        return id;
    }

    /**
     * Route to generate a value
     * 
     * @return The next value
     */
    public static String nextString()
    {
        return Long.toString(nextLong());
    }
}
