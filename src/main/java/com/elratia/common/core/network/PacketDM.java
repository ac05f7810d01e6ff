package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Data manager for packet headers and, through them, their elements and distributions.
 */
public interface PacketDM extends IAbstractManager
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDM";

    /**
     * Looks up a single packet by its object id.
     */
    public Packet get(ObjectID oid)
        throws DataException, ResourceUnavailableException;

    /**
     * Returns every packet header as an array.
     */
    public Packet[] getList()
        throws ResourceUnavailableException, DataException;

    /**
     * Saves the packet, then its elements and distributions.
     */
    public Packet save(Packet packet)
        throws DataException, ResourceUnavailableException;

    /**
     * Deletes the packet with its elements and distributions.
     */
    public void delete(Packet packet)
        throws ResourceUnavailableException, DataException;

    /**
     * Builds a data set for the given user, limited by the filter and ordered by the sort field.
     * The element type is left open.
     */
    public DataSet<?> getDataSet(UserIdentity userID, DataFilter filter, SortField sort)
        throws DataSetException, ResourceUnavailableException;

    /**
     * Replaces references to the old ProductIID with the new ProductIID.
     */
    public void updateProductIID(ProductIID oldProductIID, ProductIID newProductIID)
        throws ResourceUnavailableException;

    /**
     * @return the display name of the packet (it is not stored)
     */
    public String getPacketName(Packet packet)
        throws ResourceUnavailableException, DataException;
}
