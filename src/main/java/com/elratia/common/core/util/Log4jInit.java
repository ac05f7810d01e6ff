/*
 * A process-wide boolean flag that callers set and query through static accessors; the private
 * constructor blocks instantiation.
 */
package com.elratia.common.core.util;

public class Log4jInit
{

    private static boolean initialized = false;

    private Log4jInit()
    {
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setInitialized(boolean initialized)
    {
        Log4jInit.initialized = initialized;
    }
}
