/*
 * Data-manager contract for recipients. It looks up one Recipient by name, returns a DataSet list
 * narrowed by a DataFilter and ordered by a SortField, and returns getPage2WayDevicesAsProxies
 * results as a Proxy array. It also inherits SortableDataSetProducer.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

public interface RecipientDM extends IAbstractManager, SortableDataSetProducer {
	public static final String MANAGER_NAME = "COMMON.RecipientDM";

	public Recipient getRecipient(String recipientName) throws NoDataException, ResourceUnavailableException;

	public DataSet getRecipientList(DataFilter filter, SortField sort) throws ResourceUnavailableException;

	/**
	 * Unlike the other two methods, it declares no checked exceptions.
	 */
	public Proxy[] getPage2WayDevicesAsProxies();
}
