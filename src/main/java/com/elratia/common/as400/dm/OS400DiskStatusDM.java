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
	 * Name under which the disk status manager is registered and looked up.
	 */
	public static final String NAME = "COMMON.OS400DiskStatusDM";

	public OS400DiskStatus[]  getDiskStatus(UserIdentity userIntf) throws ResourceUnavailableException;
	
}
