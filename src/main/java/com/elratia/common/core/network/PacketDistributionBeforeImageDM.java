/*
 * Declares storage access for before images: fetching one by ObjectID or many at once, saving,
 * deleting and checking existence, with data sets available through DataSetProducer. Reads and
 * writes can throw DataException as well as ResourceUnavailableException.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;

public interface PacketDistributionBeforeImageDM extends IAbstractManager, DataSetProducer
{
    /**
     * Key under which this manager is indexed.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDistributionBeforeImageDM";
    
    public abstract PacketDistributionBeforeImage get(ObjectID key)
        throws ResourceUnavailableException, DataException;

    public abstract PacketDistributionBeforeImage[] getList()
        throws ResourceUnavailableException, DataException;

    /**
     * Takes the packet as an ObjectID, while each image stores its packet OID as a plain int.
     */
    public abstract PacketDistributionBeforeImage[] getListByPacket(ObjectID packetOID)
        throws ResourceUnavailableException, DataException;
    
    public abstract PacketDistributionBeforeImage save(
            PacketDistributionBeforeImage data)
            throws ResourceUnavailableException, DataException;

    public abstract void delete(PacketDistributionBeforeImage data)
        throws ResourceUnavailableException, DataException;

    /**
     * Declares only ResourceUnavailableException, unlike get, save and delete.
     */
    public void updateProductIID(ProductIID oldProductIID, ProductIID newProductIID)
        throws ResourceUnavailableException;

    /**
     * Checks to see if an object with the specified ObjectID exists in the database.
     * 
     * @param key
     */
    public boolean isInDatabase(ObjectID key)
        throws ResourceUnavailableException;

}
