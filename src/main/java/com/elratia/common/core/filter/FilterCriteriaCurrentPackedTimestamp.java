/*
 * A criterion whose getValue ignores the stored value. On each call it returns
 * FilterFieldPackedTimestamp.getTimestampAsLong of a Calendar for the current moment, so
 * comparisons use the moment of evaluation.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.Calendar;

public class FilterCriteriaCurrentPackedTimestamp extends FilterCriteria {
	private static final long serialVersionUID = -4733367787244715384L;

	public FilterCriteriaCurrentPackedTimestamp() {
		super();
	}
	
	public FilterCriteriaCurrentPackedTimestamp(String field, Serializable value, int operator) {
		super(field, value, operator);
	}
	
	@Override
	public Serializable getValue() {
		return FilterFieldPackedTimestamp.getTimestampAsLong(Calendar.getInstance());
	}

}
