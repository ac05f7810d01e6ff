package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.FilterableDataSetProducer;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Data manager for packet distributions that is both filterable and sortable; the integer
 * constants below are the filter indices accepted by getFilter.
 */
public interface PacketDistributionDM extends IAbstractManager, FilterableDataSetProducer, SortableDataSetProducer
{
    /**
     * Name of this manager to be used in indexing.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketDistributionDM";

    // ----------------------------------------------------------
    // Filter indices go in here.
    // ----------------------------------------------------------

    /**
     * ALL means that no filter restrictions are specified.
     * The numerical value of this constant must always be 0.
     */
    public final static int ALL = 0;
    /**
     * Each index is the previous one plus one, starting from ALL = 0, so indices 0 through 5 are
     * contiguous and NUM_FILTERS (TODAYS + 1 = 6) is their count. Inserting or reordering a
     * constant shifts every later value, and the trailing numeric comments must then be updated by
     * hand.
     */
    public final static int COMPLETED = ALL + 1;                 // 1
    public final static int NOT_COMPLETED = COMPLETED + 1;       // 2
    public final static int FAILED = NOT_COMPLETED + 1;          // 3
    public final static int IN_PROCESS = FAILED + 1;             // 4
    /**
     * NUM_FILTERS is derived from TODAYS, so appending a filter without re-basing NUM_FILTERS on
     * the new last index leaves the count one short, for example 6 instead of 7.
     */
    public final static int TODAYS = IN_PROCESS + 1;             // 5

    // ----------------------------------------------------------
    // Add new filter indices here. Start where the previous list
    // left off and set the first one = (LAST + 1) and each
    // following value equal to the previous one + 1.
    // ----------------------------------------------------------


    // CAUTION: in order to get this right the first time, you MUST
    // remember to update this constant to reflect how many filters
    // you have.
    public final static int NUM_FILTERS = TODAYS + 1;


    /**
     * Deletes the supplied PacketDistribution and related records.
     */
    public abstract void delete(PacketDistribution data)
        throws ResourceUnavailableException, DataException;

    /**
     * Returns a single PacketDistribution with the specified key.
     */
    public abstract PacketDistribution get(ObjectID key)
        throws ResourceUnavailableException, DataException;

    /**
     * Returns all PacketDistribution objects in the database.
     */
    public abstract PacketDistribution[] getList()
        throws ResourceUnavailableException, DataException;

    /**
     * Returns all PacketDistribution objects referencing the specified Packet.
     */
    public abstract PacketDistribution[] getListByPacket(ObjectID packetOID)
        throws ResourceUnavailableException, DataException;


    /**
     * Returns a dataset of all PacketDistribution objects referencing the specified Packet.
     * Optionally sorted by sort field.
     */
    public DataSet getDataSetByPacket(ObjectID packetOID, SortField sortField)
    throws ResourceUnavailableException, DataException;


    /**
     * Returns all PacketDistribution objects referencing active distributions for the specified ProductIID
     */
    public PacketDistribution[] getListByProduct(ProductIID productIID)
        throws ResourceUnavailableException, DataException;


    /**
     *  Returns all PacketDistributions with exactly the specified status
     */
    public abstract PacketDistribution[] getListByStatus(int status)
        throws ResourceUnavailableException, DataException;


    /**
     *  Returns all PacketDistributions with the status being before (or after) a specified status.
     */
    public abstract PacketDistribution[] getListByStatus(int status, boolean isBeforeStatus)
        throws ResourceUnavailableException, DataException;


    /**
     * Returns the DataFilter with the specified index that should be applied to
     * requests for PacketDistribution objects.
     */
    public DataFilter getFilter(int indexNumber);


    /**
     * Returns an array of all the DataFilters that can be applied to
     * requests for PacketDistribution objects.
     */
    public DataFilter[] getFilters();


    /**
     * Returns the default filter.
     */
    public DataFilter getDefaultFilter();


    /**
     * Saves the supplied PacketDistribution and related records.
     */
    public abstract PacketDistribution save(PacketDistribution data)
        throws ResourceUnavailableException, DataException;


    /**
     * Returns the most current Status of the specified Packet.
     */
    public int getCurrentPacketStatus(ObjectID packetOID)
        throws ResourceUnavailableException, DataException;


    /**
     * Replaces references to the old ProductIID with the new ProductIID.
     */
    public void updateProductIID(ProductIID oldProductIID, ProductIID newProductIID)
        throws ResourceUnavailableException;

}
