package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * This interface is used when validating a LogonDialog.
 * The current implementation uses TL - but GuiServerConnection uses
 * any LogonValidator to verify the connection.
 *
 */
public interface LogonValidator {

   /**
    * Validate the logon and throw an exception (ResourceUnavailableException)
    * if there was a problem.
    * @param info
    * @return days until the password expires when the host warns of it, else 0 or less
    */
   int validateLogon(ConnectionInfo info) throws ResourceUnavailableException;
   
}
