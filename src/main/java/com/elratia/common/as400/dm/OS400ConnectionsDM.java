package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;

/**
 * Hands out a raw AS400 connection object.
 */
public interface OS400ConnectionsDM extends IAbstractManager {

	/**
	 * Name under which this connections manager is registered and looked up.
	 */
	public static final String NAME = "COMMON.OS400ConnectionsDM";

	public AS400 getConnection() throws ResourceUnavailableException;

}
