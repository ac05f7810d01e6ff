package com.elratia.common.as400;

import com.elratia.common.as400.access.CommonPCMLLoader;
import com.elratia.common.as400.service.AS400ServiceDescriptor;
import com.elratia.common.as400.service.AS400ServiceStarter;
import com.elratia.common.core.access.ManagerLoader;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.service.ServiceException;

/**
 * Utility class that lets developers start an AS400 pool and load the common PCML managers for testing.
 */
public class AS400TestEnv {

	/**
	 * The pool is registered under this name, and the PCML loader looks it up by the same name, so
	 * the two must stay equal.
	 */
	public static final String AS400_POOL_NAME = "AS400_POOL";
	public static final String APPLICATION_NAME = "COMMON";

	/**
	 * Starts up a pool that has a single connection.
	 * 
	 * @param system The system to start the Pool/Connection to.
	 * @param user The 10-character user name to use for the connection.
	 * @param password The user's password. This should be encrypted.
	 * @throws ResourceUnavailableException If an error occurs.
	 */
	public static void start(String system, String user, String password) throws ResourceUnavailableException {
		// A single connection means test calls that borrow from this pool take turns on it.
		start(system, user, password, 1);
	}

	/**
	 * Starts up a pool that has the requested number of connections.
	 * 
	 * @param system The system to start the Pool/Connection to.
	 * @param user The 10-character user name to use for the connection.
	 * @param password The user's password. This should be encrypted.
	 * @param maxConnections The maximum number of connections to create in the pool.
	 * @throws ResourceUnavailableException If an error occurs.
	 */
	public static void start(String system, String user, String password, int maxConnections) throws ResourceUnavailableException {

		// Start the test AS400 connection pool.
		AS400ServiceDescriptor as400SrvDesc = new AS400ServiceDescriptor();
		as400SrvDesc.setIPAddress(system);
		as400SrvDesc.setUsername(user);
		as400SrvDesc.setEncryptedPassword(password);
		as400SrvDesc.setName(AS400_POOL_NAME);
		// Auto-startup is off because the pool is started right here by the starter below.
		as400SrvDesc.setAutoStartup(false);
		as400SrvDesc.setMaxConnections(maxConnections);
		AS400ServiceStarter starter = new AS400ServiceStarter();
		try {
			// The pool must be running before the PCML is loaded, because the loader works against
			// the named pool.
			starter.startService(as400SrvDesc);
		} catch (ServiceException ex) {
			String errorTxt = "Error starting up AS400 Object pool.";
			throw new ResourceUnavailableException(errorTxt, ex);
		}

		// Load the PCML for the common application.
		ManagerLoader commonPcmlLoader = new CommonPCMLLoader(AS400_POOL_NAME, APPLICATION_NAME);
		// Loading happens only after the pool started without error; a failed start throws before
		// any manager is loaded.
		commonPcmlLoader.loadAll();
	}

}
