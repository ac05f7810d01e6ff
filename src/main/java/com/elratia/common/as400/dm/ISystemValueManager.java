/*
 * Declares a manager that reads a system value by name.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface ISystemValueManager extends IAbstractManager {

	public static final String NAME = "COMMON.SystemValueManager";

	/**
	 * Returns Object, so the caller must cast the result to the type of the value it asked for.
	 */
	public Object getSystemValue(String systemValue) throws ResourceUnavailableException;

}
