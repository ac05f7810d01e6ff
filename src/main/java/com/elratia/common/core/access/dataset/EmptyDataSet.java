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

	/** Element type of the arrays get returns; Object when not given. */
	private final Class<?> type;

	public EmptyDataSet() {
		this.type = Object.class;
	}

	/**
	 * @param type the element type, so get returns a T[] that typed callers can use
	 */
	public EmptyDataSet(Class<T> type) {
		this.type = type;
	}

	@Override
	public void close() throws DataSetException {
	}

	@Override
	public T[] get(int start, int length) throws DataSetException, BadDataArrayException {
		// Ignores start and length. It always returns an empty array and never throws.
		T[] rv = (T[]) java.lang.reflect.Array.newInstance(type, 0);
		return rv;
	}

	@Override
	public int size() throws DataSetException {
		return 0;
	}
}
