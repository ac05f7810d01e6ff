/*
 * Declares a manager with three actions on a spooled file: hold, move to top and release. Each
 * takes the file's OS400SpooledFileProxy and a UserIdentity.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface OS400SpooledFileAM extends IAbstractManager {

	public static final String NAME = "COMMON.OS400SpooledFileAM";

	/**
	 * Takes the proxy before the identity, the reverse of OS400SpooledFileDM.delete.
	 */
	public void hold(OS400SpooledFileProxy sf, UserIdentity uIntf) throws ResourceUnavailableException;

	public void moveToTop(OS400SpooledFileProxy sf, UserIdentity uIntf) throws ResourceUnavailableException;

	public void release(OS400SpooledFileProxy sf, UserIdentity uIntf) throws ResourceUnavailableException;

}
