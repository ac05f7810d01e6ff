/*
 * Declares the data-manager contract for alert recipients and devices. It covers lookup of one
 * recipient by pager name, a filtered and sorted recipient DataSet, proxy arrays of two-way
 * devices, devices and vendors, and get, copy, validate, save and delete of AlertDevice records
 * keyed by device name.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

public interface RecipientDM extends IAbstractManager, SortableDataSetProducer {

    public static final String MANAGER_NAME = "COMMON.RecipientDM";

    public abstract Recipient getRecipient(String pagerName) throws NoDataException, ResourceUnavailableException;

    public abstract DataSet getRecipientList(DataFilter filter, SortField defaultSortField) throws ResourceUnavailableException;

    public abstract Proxy[] getPage2WayDevicesAsProxies();

    public abstract Proxy[] getDevicesAsProxies();

    public abstract Proxy[] getVendorAsProxies();

    public abstract AlertDevice get(String deviceName) throws ResourceUnavailableException, DataException;

    public abstract AlertDevice getCopy(String deviceName) throws ResourceUnavailableException, DataException;

    /**
     * validateForSave1 and validateForSave2 take the same device. They declare only
     * ResourceUnavailableException, unlike save, which also declares DataException.
     */
    public abstract void validateForSave1(AlertDevice device) throws ResourceUnavailableException;

    public abstract void validateForSave2(AlertDevice device) throws ResourceUnavailableException;

    public abstract void save(AlertDevice device) throws ResourceUnavailableException, DataException;

    public abstract void delete(String deviceName) throws ResourceUnavailableException, NoDataException, NotDeletedException;
}
