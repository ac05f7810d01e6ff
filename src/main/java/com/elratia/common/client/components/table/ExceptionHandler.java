package com.elratia.common.client.components.table;

/**
 * Interface that defines method to provide :
 * - A proper exception message for the user
 * - Whether the window should be closed for an exception
 */
public interface ExceptionHandler
{
    /**
     * Get message appropriate for user display
     * In some instances when a properties file and message keys are used,
     * the default exception message might need to be converted  
     * 
     * @param e the original exception
     * @return the message to display
     */    
    public String getMessage(Exception e);
          
    /**
     * Returns true when the window should close because of this exception.
     */
    public boolean closeWindow(Exception e);
}
