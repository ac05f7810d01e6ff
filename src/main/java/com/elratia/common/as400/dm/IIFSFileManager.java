/*
 * Declares a registered manager that checks whether a directory path is valid for a user and lists
 * the children of a parent IFSObject.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.IFSObject;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface IIFSFileManager extends IAbstractManager{
	
	final static String NAME = "COMMON.IFSFileManager";
	
	/**
	 * These two distinct codes are the values for the listMode argument of getIFSList; pass one of
	 * these constants rather than a bare number.
	 */
	final static int MODE_DIRS = 123;
	final static int MODE_DIRS_AND_FILES = 124;

	public boolean isValidDirectory(UserIdentity userIntf, String directory) throws ResourceUnavailableException;
	public IFSObject[] getIFSList(UserIdentity userIntf, IFSObject parentDirectory, int listMode) throws ResourceUnavailableException;
	
}
