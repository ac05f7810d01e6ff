package com.elratia.common.core.access.dataset;

import com.elratia.common.core.filter.FilterField;

/**
 * This interface represents anything that can produce a DataSet and has the
 * ability to filter data with filters that are not based on a set list of
 * available fields.
 * 
 *
 */
public interface FilterableDataSetProducer<T> extends DataSetProducer<T> {
	/**
	 * Get the fields that can currently be filtered with.
	 * 
	 * @return The filter fields as an array of FilterField objects.
	 */
	public FilterField[] getFilterFields();
}
