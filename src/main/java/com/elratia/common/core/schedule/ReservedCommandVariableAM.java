package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Interface describing a class that resolves reserved command variables.
 * 
 *
 */
public interface ReservedCommandVariableAM extends IAbstractManager {
	/**
	 * The key under which this manager is registered and looked up; renaming it breaks that
	 * lookup.
	 */
	public static final String MANAGER_NAME = "COMMON.ReservedCommandVariableAM";

	/**
	 * Resolves a handful of reserved command variables.
	 * 
	 * @param name - The name of the variable to get
	 * @param user - The user performing the lookup
	 * @return A value for name
	 * @throws ResourceUnavailableException if the variable name is not recognized
	 */
	public String getReserveVariable(String name, UserIdentity user) throws ResourceUnavailableException;
}
