/*
 * Declares the manager that AS400MRHelper.getLibraryManager looks up under NAME; it maps an
 * application code to a library name and lists product libraries as Properties.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.Properties;

public interface ILibraryManager extends IAbstractManager{
	
	static final String NAME = "COMMON.AS400LibraryManager";

	public String getLibraryName(String applicationCode) throws ResourceUnavailableException;
	public Properties listProductLibraries() throws ResourceUnavailableException;
	
}
