package com.elratia.common.client.components.table;

/**
 * Class that provides default implementation providing the getMessage and closeWindow methods for
 * the exception handler.
 */
public class DefaultExceptionHandler implements ExceptionHandler
{
    /** @See ExceptionHandler */
    public String getMessage(Exception e)
    {
        // Shows the exception's own message unchanged; it may be null.
        return e.getMessage();
    }

    /* @see ExceptionHandler */
    public boolean closeWindow(Exception exceptionToHandle)
    {
        /*
         * unless an application really needs to handle an exception or have different criteria for
         * if the window closes or not.
         * This class instances are used to handle the situation when an HSWindow 
         * reload method returns errors making it unsafe to attempt to read from a dataset
         * 
         * default to the most conservative implementation (close the window) 
         */
        return true;
    }
}
