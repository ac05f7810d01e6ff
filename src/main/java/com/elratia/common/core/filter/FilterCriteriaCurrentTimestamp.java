/*
 * A criterion whose getValue ignores the stored value and returns a new java.util.Date for the
 * current moment on every call, so comparisons use the time of evaluation.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;
import java.util.Calendar;

public class FilterCriteriaCurrentTimestamp extends FilterCriteria {
	private static final long serialVersionUID = 3412235501235991394L;

	public FilterCriteriaCurrentTimestamp() {
		super();
	}

	public FilterCriteriaCurrentTimestamp(String field, Serializable value, int operator) {
		super(field, value, operator);
	}


	@Override
	public Serializable getValue() {
		return Calendar.getInstance().getTime();
	}

}
