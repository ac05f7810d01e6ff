/*
 * Resolves a user identity by asking the current identity itself for the one matching a name hint.
 */
package com.elratia.common.server.access.basic;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.UserIdentityAM;
import com.elratia.common.core.util.ValidationHelper;

public class BasicUserIdentityAM extends AbstractManager implements UserIdentityAM {

	public BasicUserIdentityAM() {
		setName("COMMON.UserIdentityAM");
	}
	
	/**
	 * The current identity must not be null; the hint is passed unchanged to its getIdentity.
	 */
	public UserIdentity findIdentity(UserIdentity currentIdentity, String nameHint) {
		ValidationHelper.checkForNull("User Identity", currentIdentity);
		return currentIdentity.getIdentity(nameHint);
	}

}
