package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * This interface represents anything that can produce a DataSet. Implementers
 * of this interface need to be careful, however, because the method may
 * potentially be called multiple times.  If this happens, the DataSetProducer
 * should probably return a new DataSet for each call.
 * 
 *
 */
public interface DataSetProducer<T> {
	/**
	 * @param user The UserIdentity to use to retrieve the DataSet.
	 * @param filter The filter to filter the data with.
	 * @param order The order to sort the data by.
	 * @return A DataSet.
	 * @throws DataSetException If any error occurs while getting this DataSet.
	 */
	public DataSet<T> getDataSet(UserIdentity user, DataFilter filter, SortField order) throws DataSetException,
			ResourceUnavailableException;
}
