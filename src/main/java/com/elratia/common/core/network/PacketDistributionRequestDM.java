package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * A DataManager interface for the PacketDistributionRequest object.
 */
public interface PacketDistributionRequestDM extends IAbstractManager
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDistributionRequestManagerDM";

    /**
     * Save the supplied object.
     * 
     * @param data The object to save.
     * @return The object that was stored.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketDistributionRequest save(PacketDistributionRequest data)
        throws ResourceUnavailableException, DataException;

    /**
     * Delete the supplied object and all its dependents.
     * 
     * @param data The object to delete.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void delete(PacketDistributionRequest data)
        throws ResourceUnavailableException, DataException;
}
