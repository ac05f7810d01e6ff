package com.elratia.common.core.schedule;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Interface describing a class that provides things like lists of reserved
 * command variables, or their descriptions.
 * 
 *
 */
public interface ReservedCommandVariableDM extends IAbstractManager, DataSetProducer {
	/**
	 * Registry key for this manager, separate from the AM key so the two interfaces can be
	 * resolved on their own.
	 */
	public static final String MANAGER_NAME = "COMMON.ReservedCommandVariableDM";

	/**
	 * Gets proxy values for reserved variables.
	 * 
	 * @return proxy values for reserved variables
	 * @throws ResourceUnavailableException if the variables aren't available
	 */
	public DataSet getProxyList() throws ResourceUnavailableException;

	/**
	 * Redeclared from DataSetProducer so the ResourceUnavailableException contract appears on this
	 * interface.
	 */
	@Override
	public DataSet getDataSet(UserIdentity user, DataFilter dFilter, SortField sortBy) throws ResourceUnavailableException;

}
