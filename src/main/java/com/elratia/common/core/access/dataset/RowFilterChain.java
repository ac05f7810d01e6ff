/*
 * Combines up to three row filters: the primary decides first, then an optional filter re-decides
 * the rows it kept and another optional filter re-decides the rows it dropped.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.util.ValidationHelper;

public class RowFilterChain implements JoinedRowFilter {

	private JoinedRowFilter primaryRowFilter;
	private JoinedRowFilter optionalKeepRowFilter;
	/**
	 * Is consulted only for rows the primary drops; when it is null, those rows stay dropped.
	 */
	private JoinedRowFilter optionalTossRowFilter;
	
	public RowFilterChain(JoinedRowFilter primaryRowFilter, JoinedRowFilter optionalKeepFilter,
			JoinedRowFilter optionalTossRowFilter) {
		
		ValidationHelper.checkForNull("Primary filter", primaryRowFilter);
		this.primaryRowFilter = primaryRowFilter;
		this.optionalKeepRowFilter = optionalKeepFilter;
		this.optionalTossRowFilter = optionalTossRowFilter;
	}
	
	/* (non-Javadoc)
	 * @see com.elratia.common.core.access.dataset.JoinedRowFilter#keep(com.elratia.common.core.access.dataset.JoinedDataSet, java.lang.Object[])
	 */
	public boolean keep(JoinedDataSet activeDataSet, Object[] currentRowValues) {
		boolean keep = primaryRowFilter.keep(activeDataSet, currentRowValues);
		
		// The second filter's answer replaces the first rather than combining with it. For
		// example, if the primary keeps a row and the keep filter rejects it, the result is false.
		if (keep) {
			if (optionalKeepRowFilter != null) {
				keep = optionalKeepRowFilter.keep(activeDataSet, currentRowValues);
			}
		} else {
			if (optionalTossRowFilter != null) {
				keep = optionalTossRowFilter.keep(activeDataSet, currentRowValues);
			}
		}
		
		return keep;
	}
}
