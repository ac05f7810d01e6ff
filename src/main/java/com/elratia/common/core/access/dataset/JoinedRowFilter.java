/*
 * Decides whether each joined row, holding one value per nested data set, is kept.
 */
package com.elratia.common.core.access.dataset;

public interface JoinedRowFilter {

	boolean keep(JoinedDataSet activeDataSet, Object[] currentRowValues);
}
