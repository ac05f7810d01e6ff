/*
 * Registry-named contract for listing user names for a privileged identity, narrowed by a
 * restricting pattern; backend failure surfaces as ResourceUnavailableException.
 */
package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

public interface IUserListManager extends IAbstractManager
{

	static public final String NAME = "COMMON.UserListManager";

	public String[] getUsers(UserIdentity privileged, String restrictPattern) throws ResourceUnavailableException;
}
