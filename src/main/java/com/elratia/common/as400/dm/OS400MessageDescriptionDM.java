/*
 * Declares a manager that fetches one OS400MessageDescription by message id, message file name and
 * library.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400MessageDescription;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface OS400MessageDescriptionDM extends IAbstractManager {
	
	final static String NAME = "COMMON.OS400MessageDescriptionDM";

	public OS400MessageDescription get(UserIdentity uIntf, String msgId, String msgFileName, String library, boolean substitutionValues, String values) throws ResourceUnavailableException;

	/**
	 * Same lookup as the six-argument form but without the values string; the substitutionValues
	 * flag is still passed.
	 */
	public OS400MessageDescription get(UserIdentity uIntf, String msgId, String msgFileName, String library, boolean substitutionValues) throws ResourceUnavailableException;

}
