/*
 * A criterion whose getValue ignores the stored value. On each call it returns
 * FilterFieldPackedTime.getTimeAsLong of a Calendar for the current moment, so comparisons use the
 * time at evaluation time.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.Calendar;

public class FilterCriteriaCurrentPackedTime extends FilterCriteria {
	private static final long serialVersionUID = 7988091677207427169L;

	public FilterCriteriaCurrentPackedTime() {
		super();
	}

	public FilterCriteriaCurrentPackedTime(String field, Serializable value, int operator) {
		super(field, value, operator);
	}

	@Override
	public Serializable getValue() {
		return FilterFieldPackedTime.getTimeAsLong(Calendar.getInstance());
	}

}
