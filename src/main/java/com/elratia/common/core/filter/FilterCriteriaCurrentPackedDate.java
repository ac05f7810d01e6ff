/*
 * A criterion whose getValue ignores the stored value. On each call it returns
 * FilterFieldPackedDate.getDateAsLong of a Calendar for the current moment, so comparisons use the
 * date at evaluation time.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.Calendar;

public class FilterCriteriaCurrentPackedDate extends FilterCriteria {
	private static final long serialVersionUID = 2892581953640981477L;

	public FilterCriteriaCurrentPackedDate() {
		super();
	}

	public FilterCriteriaCurrentPackedDate(String field, Serializable value, int operator) {
		super(field, value, operator);
	}

	@Override
	public Serializable getValue() {
		return FilterFieldPackedDate.getDateAsLong(Calendar.getInstance());
	}

}
