package com.elratia.common.core.network;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;

import java.sql.Timestamp;

/**
 * Actions on packets as a whole.
 */
public interface PacketAM extends IAbstractManager
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketAM";

    /**
     * @return whether the install date/time of the packet may still be changed
     */
    public boolean isCanChangeInstallDateTime(Packet packet)
        throws ActionFailedException;

    /**
     * isCanChangeInstallDateTime tells whether this change may still be made.
     * PacketActionException covers a change that is not allowed or that fails.
     */
    public void changeInstallDateTime(Packet packet, Timestamp installDateTime, UserIdentity userIdentity)
        throws PacketActionException, ActionFailedException;
}
