package com.elratia.common.core.access.dataset;

import com.elratia.common.core.filter.SortField;

/**
 * A producer that can also list the fields it is able to sort by.
 */
public interface SortableDataSetProducer<T> extends DataSetProducer {


	/**
	 * This method will return an array of SortField objects which correctly identify
	 * the valid columns which can be sorted on for this DataSetProducer.
	 * @return an array of SortField objects which represent the fields available to sort on for the DSP.
	 */
	public SortField[] getSortFields();
}
