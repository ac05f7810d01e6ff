package com.elratia.common.core.console;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * This interface represents the Data Manager for a program call related
 * to messages in AS/400 message queues.
 */
public interface ConsoleProgramCallDM extends IAbstractManager
{
   /**
    * The constant name assigned to this Abstract Manager.
    */
    String MANAGER_NAME = "COMMON.ConsoleProgramCall";

    /**
     * This method is used to retrieve the current date and time from OS/400.
     * @return  String representation of the system date in the format CCYYMMDD
     *          and a String representation of the time in the format HHMMSS,
     *          separated by a space (CCYYMMDD HHMMSS).
     * @exception  ResourceUnavailableException
     */
    public String getDateTimeStamp() throws ResourceUnavailableException;

    /**
     * Sends a message to the message center.
     * 
     * @param mcm
     *
     * @return String containing handle of message center message if success, otherwise null
     * @throws ResourceUnavailableException
     */
    public String sendMessageToMessageCenter(MessageCenterMessage mcm) throws ResourceUnavailableException;

}
