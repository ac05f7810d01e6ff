package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.ibm.as400.access.AS400;

/**
 * Hands out a raw AS400 connection object.
 */
public interface OS400ConnectionsDM extends IAbstractManager {

	/**
	 * This NAME equals OS400DiskStatusDM.NAME, so a lookup by this name can resolve to the disk
	 * status manager instead.
	 */
	public static final String NAME = "COMMON.OS400DiskStatusDM";

	public AS400 getConnection() throws ResourceUnavailableException;

}
