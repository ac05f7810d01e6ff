/*
 * Keeps every joined row, which gives the same join result as setting no row filter.
 */
package com.elratia.common.core.access.dataset;

public class MergeRowFilter implements JoinedRowFilter {

	/* (non-Javadoc)
	 * @see com.elratia.common.core.access.dataset.JoinedRowFilter#keep(com.elratia.common.core.access.dataset.JoinedDataSet, java.lang.Object[])
	 */
	public boolean keep(JoinedDataSet activeDataSet, Object[] currentRowValues) {
		return true;
	}

}
