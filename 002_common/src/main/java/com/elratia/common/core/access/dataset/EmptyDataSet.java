package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

/**
 * This implementation of DataSet does not contain any data.
 * 
 *
 */
public class EmptyDataSet<T> implements DataSet<T> {

	public EmptyDataSet() {
	}

	@Override
	public void close() throws DataSetException {
	}

	@Override
	public T[] get(int start, int length) throws DataSetException, BadDataArrayException {
		// Ignores start and length. It always returns an empty array and never throws.
		T[] rv = (T[]) new Object[0];
		return rv;
	}

	@Override
	public int size() throws DataSetException {
		return 0;
	}
}
