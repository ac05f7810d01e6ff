package com.elratia.common.core.network;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.Properties;

/**
 * Actions on packet elements.
 */
public interface PacketElementAM extends IAbstractManager
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketElementAM";

    /**
     * @return the properties the element's payload describes itself with, or null if it has none
     */
    public Properties getPacketElementProperties(PacketElement packetElement)
        throws ResourceUnavailableException, ActionFailedException;
}
