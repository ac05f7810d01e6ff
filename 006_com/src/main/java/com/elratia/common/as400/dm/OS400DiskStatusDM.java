package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400DiskStatus;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Reports disk status for the host.
 */
public interface OS400DiskStatusDM extends IAbstractManager{
	
	/**
	 * Shares its name with OS400ConnectionsDM.NAME.
	 */
	public static final String NAME = "COMMON.OS400DiskStatusDM";

	public OS400DiskStatus[]  getDiskStatus(UserIdentity userIntf) throws ResourceUnavailableException;
	
}
