package com.elratia.common.core.alert;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.UserProgramCallException;
import com.elratia.common.core.alert.security.SecuredObjectProxy;
import com.elratia.common.core.alert.security.UserAuthority;
import com.elratia.common.core.busobj.UserIdentity;

public interface AlertSecurityDM extends IAbstractManager {
    
    /**
     * This is the name under which the manager implementation is registered and looked up.
     */
    public static final String NAME = "COMMON.AlertSecurityDM";
    
    /**
     * Gets the authority for the specified user on the specified
     * secured object
     * 
     * @param identity the identity of the user checking for authority
     * @param secObj the object to check authority for
     * @return an instance of the UserAuthority class describing the
     *   permissions of the given object for the given user
     * @throws com.elratia.common.core.access.ResourceUnavailableException if the authority cannot be retrieved
     * @throws com.elratia.common.core.access.UserProgramCallException if calling the remote program fails
     */
    UserAuthority getObjectAuthority(UserIdentity identity, SecuredObjectProxy secObj) throws ResourceUnavailableException, UserProgramCallException;
    /**
     * This checks the user's authority on one named device rather than on a secured object. It
     * raises the same failures as getObjectAuthority.
     */
    UserAuthority getDeviceAuthority(UserIdentity identity, String deviceName) throws ResourceUnavailableException, UserProgramCallException;
}
