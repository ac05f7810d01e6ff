package com.elratia.common.client.util;

import com.elratia.common.core.busobj.UserIdentity;

/**
 * Holds the identity of the user signed on to this client, shared by
 * every screen that calls a data manager.
 */
public class CurrentUser {

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final CurrentUser instance = new CurrentUser();

    /**
     * Volatile so an identity set on one thread is seen by screens on any other thread.
     */
    private volatile UserIdentity identity;

    private CurrentUser() {
    }

    /**
     * @return The one CurrentUser of this client.
     */
    public static CurrentUser getInstance() {
        return instance;
    }

    /**
     * @return The identity of the signed-on user, or null before logon.
     */
    public UserIdentity getIdentity() {
        return identity;
    }

    /**
     * @param identity The identity of the signed-on user.
     */
    public void setIdentity(UserIdentity identity) {
        this.identity = identity;
    }
}
