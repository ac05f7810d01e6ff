/*
 * Identity lookup that ignores the name hint and always answers with the identity it was given.
 */
package com.elratia.common.server.access.basic;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.UserIdentityAM;
import com.elratia.common.core.util.ValidationHelper;

public class NullUserIdentityAM extends AbstractManager implements UserIdentityAM {

	public NullUserIdentityAM() {
		setName("COMMON.UserIdentityAM");
	}
	
	/**
	 * Rejects a null identity first and returns the same instance for any hint, including null.
	 */
	public UserIdentity findIdentity(UserIdentity currentIdentity, String nameHint) {
		ValidationHelper.checkForNull("User Identity", currentIdentity);
		return currentIdentity;
	}

}
