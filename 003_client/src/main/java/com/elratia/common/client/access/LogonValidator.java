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
    */
   void validateLogon(ConnectionInfo info) throws ResourceUnavailableException;
   
}
