/*
 * Declares the client data manager: lookups of one client or its proxy by key, which declare
 * NoDataException and ResourceUnavailableException, plus client lists narrowed by a DataFilter and
 * ordered by a SortField.
 */
package com.elratia.common.core.client;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

public interface ClientDM extends IAbstractManager, SortableDataSetProducer {

	/**
	 * Types 0 to 2 match the type0 to type2 labels in ClientResources; 3 and -1 have no entry
	 * there, so getTypeAsString shows them as plain numbers.
	 */
	public static final int TYPE_WINDOWS = 0;
	public static final int TYPE_UNIX = 1;
	public static final int TYPE_LINUX = 2;
	public static final int TYPE_UNIX_AND_LINUX = 3;
    public static final int TYPE_WINDOWS_AND_OTHERS = -1;

	public static final String MANAGER_NAME = "COMMON.ClientDM";

	ClientProxy getClientProxy(String key) throws NoDataException, ResourceUnavailableException;
    DataSet getClientList(DataFilter filter, SortField sort_field) throws ResourceUnavailableException;
    String getMsgFileLibrary();
	Client getClient(String key) throws NoDataException, ResourceUnavailableException;
    String getLegacyClientCount(int type);
}
