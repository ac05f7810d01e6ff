package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Changes the password of the user named in a ConnectionInfo on the system it names.
 * @see com.elratia.common.client.access.AS400ChangePasswordActionManager
 */
public interface ChangePasswordActionManager {

    /**
     * Changes the password from the one held in userInfo to newPwd.
     */
    public abstract void changePassword(ConnectionInfo userInfo, char[] newPwd) throws ResourceUnavailableException;

}
