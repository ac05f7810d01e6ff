package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;

/**
 * This interface must be implemented by a class that will be working with DataSets.
 * Two of the most common examples of these kind of classes are Models and Views.
 * The reason for this interface is that there are times when these types of objects
 * must be reused and for cases like that, they must provide a generic reference
 * hook that allows the en-mass closing of DataSets.
 *
 */
public interface DataSetConsumer<T> {
    /**
     * Set the new DataSet. <em>The old DataSet is not closed here.</em>
     *
     * @param ds The new data set.
     */
    public void setDataSet(DataSet<T> ds);

    /**
     * Close the DataSet(s) internalized within.
     */
    public void closeDataSet();
}
