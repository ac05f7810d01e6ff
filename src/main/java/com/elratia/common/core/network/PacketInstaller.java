package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Feedback;

/**
 * An entity which installs packets.
 */
public interface PacketInstaller
{
    /**
     * Requests the installer to install the packet.
     * 
     * @param request The PacketDistributionRequest describing the packet.
     * @param packetBeforeImageDM Manager for the before images of the packet distribution.
     * @return The Feedback resulting from the installation.
     */
    public Feedback process(PacketDistributionRequest request, PacketDistributionBeforeImageDM packetBeforeImageDM)
        throws PacketProcessException;
}
