package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;

/**
 * Exception that indicates the DataSet has been closed.
 * 
 *
 */
public class DataSetClosedException extends DataSetException {
	/**
	 * Thrown when rows are requested from a closed set. CachingDataSet also marks itself closed on
	 * seeing it.
	 */
	public DataSetClosedException(String msg) {
		super(msg);
	}

	public DataSetClosedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
