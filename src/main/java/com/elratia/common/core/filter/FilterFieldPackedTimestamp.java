package com.elratia.common.core.filter;

import com.elratia.common.core.util.Convert;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A timestamp filter field stored as a Long parsed from the whole Convert date string.
 */
public class FilterFieldPackedTimestamp extends AbstractFilterField
{
	private static final long serialVersionUID = 661743396774416631L;

	// Types of operators allowed...
	private String operators[] = {"0", "1", "2", "3", "4", "5"};

	public FilterFieldPackedTimestamp() { }

	public FilterFieldPackedTimestamp(String filterFieldName, String filterFieldLabel)
	{
		super(filterFieldName, filterFieldLabel, 4);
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

		return new FilterCriteria(fieldName, getTimestampAsLong(cal), operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		// Despite the name, this holds the packed Convert date string digits, not epoch
		// milliseconds.
		Long milliseconds = (Long)criteria.getValue();
		Calendar cal = Convert.getDate(milliseconds.toString());
		return cal.getTime();
	}

	public static Long getTimestampAsLong(Calendar cal)
	{
		String value = Convert.getDateString(cal);
		// The whole string must parse as a long, so it may hold digits only.
		Long val = Long.valueOf(value);
		return val;
	}
}
