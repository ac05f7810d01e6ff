/*
 * Contract that finds a UserIdentity from a prototype identity and a profile name, registered
 * under NAME; failure surfaces as ActionFailedException.
 */
package com.elratia.common.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;

public interface UserIdentityAM extends IAbstractManager
{

	static public final String NAME = "COMMON.UserIdentityAM";

	public UserIdentity findIdentity(UserIdentity prototype, String profileName) throws ActionFailedException;
}
