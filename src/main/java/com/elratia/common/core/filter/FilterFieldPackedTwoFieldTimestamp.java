package com.elratia.common.core.filter;

import com.elratia.common.core.util.Convert;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A timestamp field that the database keeps in two columns, filtered as one combined expression.
 */
public class FilterFieldPackedTwoFieldTimestamp extends AbstractFilterField
{
	private static final long serialVersionUID = 1472449125915044957L;

	// Types of operators allowed...
	private String operators[] = {"0", "1", "2", "3", "4", "5"};

	public FilterFieldPackedTwoFieldTimestamp() { }

	public FilterFieldPackedTwoFieldTimestamp(String filterFieldName, String leftFieldName, String rightFieldName)
	{
		// this is a 2 field combo that makes a single timestamp. The client
		// programmer has to make sure he passes a valid filter field name.
		// The format will be final field name = lhs field * 1000000 + rhs field
		super(filterFieldName, leftFieldName + "*1000000+" + rightFieldName, 4);
		this.setOperatorArray(operators);
	}

	public boolean valid(int operator, Object value)
	{
		if (!(value instanceof Date))
			throw new IllegalArgumentException("Not a valid date object.");
		return super.valid(operator, value);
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

		Date date = (Date)userValue;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// The packed value is built the same way as FilterFieldPackedTimestamp so both field types
		// compare alike.
		return new FilterCriteria(fieldName, FilterFieldPackedTimestamp.getTimestampAsLong(cal), operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		// Despite the name, this holds the packed Convert date string digits, not epoch
		// milliseconds.
		Long milliseconds = (Long)criteria.getValue();
		Calendar cal = Convert.getDate(milliseconds.toString());
		return cal.getTime();
	}
}
