/*
 * Adds a cursor to CachingDataSet. The position starts at -1, before the first row; next,
 * previous, absolute and relative move it and report whether it lies between -1 and size()-1, and
 * get() reads the row under it.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

public class DataSetList<T> extends CachingDataSet<T> {
	private int position = -1;

	public DataSetList(DataSet<T> ds) throws DataSetException {
		super(ds);
	}

	public DataSetList(DataSet<T> ds, int blockSize, int maxEntries) throws DataSetException {
		super(ds, blockSize, maxEntries);
	}

	public boolean absolute(int offset) throws DataSetException {
		position = offset;

		return isPointerPositionValid();
	}

	public T get() throws DataSetException, BadDataException {
		if (position < 0)
			throw new DataSetException("The position is in an invalid position (-1)");

		return get(position);
	}

	/**
	 * Once closed, size() returns -1, so every position reports false.
	 */
	private boolean isPointerPositionValid() throws DataSetException {
		if (position >= -1 && position < size())
			return true;
		return false;
	}

	public boolean next() throws DataSetException {
		position++;

		return isPointerPositionValid();
	}

	public boolean previous() throws DataSetException {
		position--;

		// Stepping back to -1 reports false here, although absolute(-1) reports true.
		if (position < 0)
			return false;
		return isPointerPositionValid();
	}

	public boolean relative(int offset) throws DataSetException {
		return absolute(offset + position);
	}
}
