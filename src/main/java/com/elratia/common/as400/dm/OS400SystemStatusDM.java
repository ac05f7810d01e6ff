package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SystemStatus;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * 
 * Data Manager for a OS400SystemStatus object which represents the current status of an AS400 system.
 * 
 */
public interface OS400SystemStatusDM extends IAbstractManager {

	/**
	 * Name of this manager.
	 */
	public static final String NAME = "COMMON.OS400SystemStatusDM";

	/**
	 * This method will query an OS400 system and return an object describing current usage.
	 * 
	 * @param userToken
	 *            the user identity object for authorization and auditing purposes
	 * @return an OS400SystemStatus object
	 */
	OS400SystemStatus getSystemStatus(UserIdentity userToken) throws ResourceUnavailableException;
}
