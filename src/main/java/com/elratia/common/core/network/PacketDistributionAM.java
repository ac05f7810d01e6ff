package com.elratia.common.core.network;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.UserIdentity;

import java.sql.Timestamp;

/**
 * This interface contains methods which can be used for instructing the Manager
 * to perform specific tasks.
 */
public interface PacketDistributionAM extends IAbstractManager
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDistributionAM";

    /**
     * A dependent manager will make one of these calls in order to be
     * notified whenever requested.
     */
    public void setThreadToNotify(IWakeup wakeupThread);

    /**
     * Unlike the other actions here, install takes no UserIdentity and declares no
     * PacketActionException, so its callers need only handle ActionFailedException.
     */
    public void install(PacketDistribution packetDistribution)
        throws ActionFailedException;

    public void reverse(PacketDistribution packetDistribution, UserIdentity userIdentity)
        throws PacketActionException, ActionFailedException;

    /**
     * Declares the same checked exceptions as reverse, so a caller can meet a
     * PacketActionException here before attempting the reverse itself.
     */
    public void validateForReverse(PacketDistribution packetDistribution)
        throws PacketActionException, ActionFailedException;

    public void changeInstallDateTime(PacketDistribution packetDistribution, Timestamp installDateTime, UserIdentity userIdentity)
        throws PacketActionException, ActionFailedException;

    public void resend(PacketDistribution packetDistribution, UserIdentity userIdentity)
        throws PacketActionException, ActionFailedException;
}
