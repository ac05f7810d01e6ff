/*
 * Declares a manager that returns a java.io.File for a user, built from a path, a file name and an
 * extension given separately.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

import java.io.File;

public interface IFSJavaFileDM extends IAbstractManager {
	
	static final String NAME = "COMMON.IFSJavaFileDM";

	public File getIFSJavaFile(UserIdentity userIntf, String path, String filename, String ext) throws ResourceUnavailableException;

	/**
	 * Takes the same File type that getIFSJavaFile returns, and declares no checked exception.
	 */
	public void closeIFSJavaFile(File file);
}
