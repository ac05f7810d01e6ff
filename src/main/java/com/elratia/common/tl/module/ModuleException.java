package com.elratia.common.tl.module;

/**
 * The exception thrown if a module fails in its lifecycle, e.g. on startup or shutdown.
 */
public class ModuleException extends Exception
{
    /**
     * Constructor.
     */
    public ModuleException() {
    }

    /**
     * Constructor.
     * 
     * @param message
     *            a message describing the exception.
     */
    public ModuleException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param message
     *            a message describing the exception.
     * @param cause
     *            the cause of the exception.
     */
    public ModuleException(String message, Throwable cause) {
        // The cause keeps the original failure from startup or shutdown in the stack trace.
        super(message, cause);
    }
}
