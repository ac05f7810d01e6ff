package com.elratia.common.core.filter;

import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

/**
 * A timestamp field whose criteria carry a java.sql.Time instead of the Date supplied.
 */
public class FilterFieldSQLTime extends FilterFieldTimestamp
{
	private static final long serialVersionUID = -7433698073762539663L;

	public FilterFieldSQLTime() { }

	public FilterFieldSQLTime(String filterFieldName, String filterFieldLabel, int filterFieldType)
	{
		super(filterFieldName, filterFieldLabel, filterFieldType);
		// The inherited operators array is applied again after the superclass constructor has
		// already set it.
		this.setOperatorArray(operators);
	}

	/**
	 * This will be the actual filter criteria returned to the caller.
	 *
	 * @param operator - Filter field operator.
	 * @param userValue - Actual value supplied by the user
	 */
	public FilterCriteria getFilterCriteria(int operator, Serializable userValue)
	{
		// Check for valid value by calling this method valid()
		this.valid(operator, userValue);
		// A java.sql.Time is built from the full epoch milliseconds, so the date part stays inside
		// the value.
		Time actualValue = new Time(((Date)userValue).getTime());
		return new FilterCriteria(fieldName, actualValue, operator);
	}
}
