/*
 * A criterion whose getValue returns FilterFieldPackedTimestamp.getTimestampAsLong of the current
 * moment on every call. Its four-argument constructor joins two column names into a single field
 * name, so date column D and time column T give the field name D*1000000+T.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.Calendar;

public class FilterCriteriaCurrentPackedTwoFieldTimestamp extends FilterCriteria {
	private static final long serialVersionUID = 1641296251912234371L;

	public FilterCriteriaCurrentPackedTwoFieldTimestamp() {
		super();
	}

	public FilterCriteriaCurrentPackedTwoFieldTimestamp(
			String dateField, String timeField, Serializable value, int operator) {
		super(dateField + "*1000000+" + timeField, value, operator);
	}

	@Override
	public Serializable getValue() {
		return FilterFieldPackedTimestamp.getTimestampAsLong(Calendar.getInstance());
	}
	


}
