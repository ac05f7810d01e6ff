package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Feedback;

/**
 * A Manager interface for the PacketDistributionHistory object.
 */
public interface PacketDistributionHistoryDM extends IAbstractManager, DataSetProducer
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDistributionHistoryDM";

    /**
     * Returns a PacketDistributionHistory with the specified key.
     * 
     * @param key The key of the PacketDistributionHistory to retrieve.
     * @return The retrieved PacketDistributionHistory.
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public PacketDistributionHistory get(ObjectID key)
        throws DataException, ResourceUnavailableException;

    /**
     * Returns all PacketDistributionHistory objects in the database.
     * 
     * @return The retrieved list.
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public PacketDistributionHistory[] getList()
        throws DataException, ResourceUnavailableException;

    /**
     * Returns all PacketDistributionHistory objects referencing the specified PacketDistribution
     * 
     * @param packetDistributionOID The key to use to retrieve the list by PacketDistribution.
     * @return The retrieved list.
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public PacketDistributionHistory[] getListByPacketDistribution(ObjectID packetDistributionOID)
        throws DataException, ResourceUnavailableException;

    /**
     * Creates a PacketDistributionHistory with the supplied information.
     * 
     * @param occurrenceCode The type of event to list.
     * @param userName The user to list.
     * @throws ResourceUnavailableException
     */
    public void logEntry(int occurrenceCode, String userName)
        throws ResourceUnavailableException;

    /**
     * Creates a PacketDistributionHistory with the supplied information.
     * 
     * @param occurrenceCode The type of event to list.
     * @param throwable The throwable to use to generate the description
     * @throws ResourceUnavailableException
     */
    public void logThrowable(int occurrenceCode, Throwable throwable)
        throws ResourceUnavailableException;

    /**
     * Creates a PacketDistributionHistory with the supplied information.
     * 
     * @param occurrenceCode The type of event to list.
     * @param feedback The feedback to use to generate the description
     * @throws ResourceUnavailableException
     */
    public void logFeedback(int occurrenceCode, Feedback feedback)
        throws ResourceUnavailableException;

    /**
     * Save the supplied object.
     * 
     * @param data The PacketDistributionHistory object to save.
     * @return The saved object.
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public PacketDistributionHistory save(PacketDistributionHistory data)
        throws DataException, ResourceUnavailableException;

    /**
     * Delete the supplied object and all its dependents.
     * 
     * @param data The PacketDistributionHistory objects to delete.
     * @throws DataException
     * @throws ResourceUnavailableException
     */
    public void delete(PacketDistributionHistory data)
        throws DataException, ResourceUnavailableException;
}
