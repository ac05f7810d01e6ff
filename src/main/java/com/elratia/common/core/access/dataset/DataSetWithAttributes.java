package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

/**
 * This specialized DataSet provides the ability to store name-value
 * pairs. The values are stored in memory only and are not persisted
 * across invocations of the DataSet (i.e. from one JVM to another).
 * Any clean-up and release of resources is also the responsibility
 * of the DataSet.
 * 
 *
 */
public interface DataSetWithAttributes<T> extends DataSet<T> {
	/**
	 * Set a name-value pair associated with the DataSet.
	 * @param name The name of the attribute or property.
	 * @param value The associated value.
	 * @throws DataSetException If any error occurs.
	 */
	public void setAttribute(String name, Object value) throws DataSetException;

	/**
	 * Get the value associated with the named attribute or property.
	 * @param name The name of the attribute or property.
	 * @return The associated value.
	 * @throws DataSetException If any error occurs.
	 */
	public Object getAttribute(String name) throws DataSetException;

	/**
	 * This method causes the DataSet to remove all attributes or
	 * properties.
	 * @throws DataSetException If any error occurs.
	 */
	public void clearAttributes() throws DataSetException;
}
