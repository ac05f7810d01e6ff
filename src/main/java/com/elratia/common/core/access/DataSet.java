package com.elratia.common.core.access;

/**
 * A data set interface that allows paging through a set of data objects.
 */
public interface DataSet<T>
{
	/**
	 * Returns the size of the data set. This is the total number of items or
	 * elements that are in the data set.
	 *
	 * @return the total number of items or elements in the set.
	 * @throws DataSetException if a problem is encountered during processing.
	 */
	int size() throws DataSetException;

	/**
	 * Returns an array of data objects for a given range within the data set.
	 *
	 * @param fromIndex the first item which should be returned.
	 * @param toIndex the last item which should be returned.
	 * @return an array containing the data for the items specified in the
	 * request.
	 * @throws DataSetException if a problem is encountered during processing.
	 * @throws BadDataArrayException if items in the range fail validation.
	 */
	T[] get(int fromIndex, int toIndex) throws DataSetException, BadDataArrayException;

	/**
	 * Closes the data set and frees up resources it is holding.
	 *
	 * @throws DataSetException if a problem is encountered during processing.
	 */
	void close() throws DataSetException;
}
