/*
 * A filter field for date-time values that accepts only java.util.Date instances, subclasses
 * included, with six operator codes. The operator array is protected so subclasses can reuse it.
 */
package com.elratia.common.core.filter;

import java.util.Date;

public class FilterFieldTimestamp extends AbstractFilterField
{
	private static final long serialVersionUID = -346975156097091232L;

	// types of operators allowed.
	protected String operators[] = {"0", "1", "2", "3", "4", "5"};

	public FilterFieldTimestamp() { }

	public FilterFieldTimestamp(String filterFieldName, String filterFieldLabel, int filterFieldType)
	{
		super(filterFieldName, filterFieldLabel, filterFieldType);
		this.setOperatorArray(operators);
	}

	public boolean valid(int operator, Object value)
	{
		// A null value also fails instanceof and is rejected.
		if (!(value instanceof Date))
			throw new IllegalArgumentException("Not a valid date object.");

		return super.valid(operator, value);
	}

}
