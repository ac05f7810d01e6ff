/*
 * Declares a manager for user-profile data. It loads or updates a library list in a UserIdentity
 * and reads the local library list, ASP group, group profile and job description details. It also
 * checks all-object authority and security officer status.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface OS400ProfileDM extends IAbstractManager {
	
	static final String NAME = "COMMON.OS400ProfileDM";

	/**
	 * Both library-list methods return a UserIdentity, which need not be the object passed as
	 * intf, so keep the returned one.
	 */
	public UserIdentity loadLiblInUserIdentity(UserIdentity intf, OS400LibraryList libraryList) throws ResourceUnavailableException;
	
	public UserIdentity updateLiblInUserIdentity(UserIdentity intf, OS400LibraryList libraryList, String myJobName) throws ResourceUnavailableException;
	
	public OS400LibraryList getLocalLibraryList(UserIdentity intf) throws ResourceUnavailableException;
	
	public String getASPGroupName(UserIdentity intf) throws ResourceUnavailableException;

	public String getGroupProfileName(UserIdentity uIntf) throws ResourceUnavailableException;

	public String getJobDescriptionName(UserIdentity userIntf) throws ResourceUnavailableException;

	/**
	 * jobDescName is a name such as the one getJobDescriptionName returns for the same user.
	 */
	public String getJobDescriptionASPGroup(UserIdentity userIntf, String jobDescName) throws ResourceUnavailableException;

	public String[] getJobDescriptionLibl(UserIdentity userIntf, String jobDescName) throws ResourceUnavailableException;

	public boolean isAllObjectAuthority(UserIdentity uIntf) throws ResourceUnavailableException;

	public boolean isGroupProfileAllObjectAuthority(UserIdentity uIntf) throws ResourceUnavailableException;

	public boolean isUserSecurityOfficer(UserIdentity userIntf) throws ResourceUnavailableException;

}
