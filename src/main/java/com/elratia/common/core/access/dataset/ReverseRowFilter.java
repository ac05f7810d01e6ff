/*
 * Inverts another row filter, keeping exactly the rows that filter would drop.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.util.ValidationHelper;

public class ReverseRowFilter implements JoinedRowFilter {

	private JoinedRowFilter rowFilter;
	
	
	public ReverseRowFilter(JoinedRowFilter filter) {
		ValidationHelper.checkForNull("Row Filter", filter);
		this.rowFilter = filter;
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.core.access.dataset.JoinedRowFilter#keep(com.elratia.common.core.access.dataset.JoinedDataSet, java.lang.Object[])
	 */
	public boolean keep(JoinedDataSet activeDataSet, Object[] currentRowValues) {
		// The inner filter gets the same arguments, and only its answer is negated.
		return !rowFilter.keep(activeDataSet, currentRowValues);
	}

}
