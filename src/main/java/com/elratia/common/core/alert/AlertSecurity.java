package com.elratia.common.core.alert;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.UserProgramCallException;
import com.elratia.common.core.alert.security.SecuredObjectProxy;
import com.elratia.common.core.alert.security.UserAuthority;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.network.ProductIID;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Looks up and caches user authorities on ALERT secured objects.
 */
public class AlertSecurity {

    public static final int SO_TYPE_EDITABLE = 1;
    public static final int SO_TYPE_USE = 2;
    public static final int SO_TYPE_MSGCTRS = 4;

    @SuppressWarnings("unused")
    private static final Logger logger = Logger.getLogger(AlertSecurity.class);
    public static final SecuredObjectProxy SEC_OBJ_DIRECTORY_MENU = new SecuredObjectProxy("RBA226", "DIRECTORY MENU", SO_TYPE_EDITABLE,
            "Alert Device/Broadcast Functions");

    /**
     * The lazy creation in getInstance is unsynchronized, so concurrent first calls may each build
     * an instance with its own cache.
     */
    private static AlertSecurity sec = null;

    private HashMap<String, UserAuthority> authorityMap = new HashMap<String, UserAuthority>();

    /**
     * Constructor is Private since this is a singleton
     */
    private AlertSecurity() {
    }

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @return AlertSecurity instance
     */
    public static AlertSecurity getInstance() {

        if (sec == null) {
            sec = new AlertSecurity();
        }

        return sec;
    }

    /**
     * Flush our cached permission data
     */
    public void clearCache() {
        // Entries never expire on their own. Call this after authorities change, or stale results
        // stay cached.
        authorityMap.clear();
    }

    /**
     * Obtains the authorities for the given object. The product master gets
     * full authority; other results are cached per identifier, user and object.
     *
     * @param secObj the secured object to check
     * @param identity the user identity of the user performing the action
     * @param id the identifier of the system to check against
     * @return UserAuthority instance
     * @throws ResourceUnavailableException if the UserAuthority cannot be returned
     */
    public UserAuthority getObjectAuthority(SecuredObjectProxy secObj, UserIdentity identity,
            BasicIdentifier id) throws ResourceUnavailableException {

        // The product master is never looked up or cached. It always gets a fresh full-authority
        // object.
        if (id.equals(ProductIID.PRODUCT_MASTER_PIID)) {
            UserAuthority uAut = new UserAuthority();

            uAut.setChange(true);
            uAut.setDelete(true);
            uAut.setAdd(true);
            uAut.setUse(true);
            uAut.setExclude(false);
            return uAut;
        }

        // The key joins the three names with no separator, so different combinations of parts
        // could produce the same key string.
        String key = id.toString() + identity.getName() + secObj.getName();
        UserAuthority userAut = authorityMap.get(key);

        if (userAut == null) {

            AlertSecurityDM dm = CommonMRHelper.getAlertSecurityDM(id);

            // A null result is cached too, but a null is then looked up again on every call
            // because get() returns null for it.
            try {
                userAut = dm.getObjectAuthority(identity, secObj);
            } catch (UserProgramCallException e) {
                throw new ResourceUnavailableException(e.getMessage(), e);
            }

            authorityMap.put(key, userAut);
        }

        return userAut;
    }
}
