package com.elratia.common.client.access;

import java.awt.Window;

/**
 * The base interface used to connect to a system and log in.
 *
 */
public interface ServerConnection {

   /**
    * Returns true only if the class has an active connection.
    */
   boolean isConnected();
   
   /**
    * Connect to the system specified by the connection info
    * parameter.  If it needs to retry the password or other 
    * log on options, this information should be retrieved from
    * the user.
    * 
    * @param parentComponent
    * @param info
    */
   boolean connectAndLogIn(Window parentComponent, ConnectionInfo info);
   
   
   /**
    * Disconnect from the server.
    */
   void disconnect();
   
   /**
    * Return the current user name.  Returns null if no connection.
    */
   String getCurrentUserName();
   
   /**
    * Return the current system name.  Return null if not connected.
    */
   String getCurrentSystemName();
   
   /**
    * Return the active connection information object, which contains
    * the user name and connection information.
    * 
    * Returns null when not connected.
    */
   ConnectionInfo getConnectionInfo();

}
