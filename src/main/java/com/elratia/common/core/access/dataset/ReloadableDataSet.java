package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * The ReloadableDataSet interface specifies a mechanism by which
 * a data set's users can command the data set to reload its data.
 *
 */
public interface ReloadableDataSet<T> extends DataSet<T> {

	/**
	 * The reload method allows users of a dataset to perform
	 * an in-place reload of a data set.
	 * <br>
	 * If the data set throws any exceptions, the data set is probably
	 * still broken in some way and should not be used.
	 *
	 * @return the number of records in this data set
	 * @throws DataSetException if a problem occurs during this operation
	 * @throws ResourceUnavailableException thrown if some underlying
	 * resource is unavailable.
	 */
	int reload() throws DataSetException, ResourceUnavailableException;
}
