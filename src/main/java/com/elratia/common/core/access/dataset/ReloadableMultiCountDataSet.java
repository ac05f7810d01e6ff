package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * A reloadable data set that can report several record counts.
 *
 */

public interface ReloadableMultiCountDataSet<T> extends ReloadableDataSet<T> {

	/**
	 * Queries a data set for its counts, in the sense of size(). As
	 * this data set may be a rollup of the data provided by an
	 * underlying data set, multiple values may be counted for each record.
	 * */
	public int[] getCounts() throws DataSetException, ResourceUnavailableException;
}
