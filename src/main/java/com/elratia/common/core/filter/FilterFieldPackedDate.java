package com.elratia.common.core.filter;

import com.elratia.common.core.util.Convert;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A date filter field stored as a Long built from the first seven digits of the Convert date
 * string.
 */
public class FilterFieldPackedDate extends AbstractFilterField
{
	private static final long serialVersionUID = -2498837073432416675L;

	// Types of operators allowed...
	private String operators[] = {"0", "1", "2", "3", "4", "5"};

	public FilterFieldPackedDate() { }

	public FilterFieldPackedDate(String filterFieldName, String filterFieldLabel)
	{
		super(filterFieldName, filterFieldLabel, 2);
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
		return new FilterCriteria(fieldName, getDateAsLong(cal), operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		String date = ((Long)criteria.getValue()).toString();
		// Six zeros are appended to restore a full date-and-time string with midnight as the time.
		Calendar cal = Convert.getDate(date + "000000");
		return cal.getTime();
	}

	public static Long getDateAsLong(Calendar cal)
	{
		// cut out the date portion and discard anything past day
		String value = Convert.getDateString(cal).substring(0, 7);
		Long val = Long.valueOf(value);
		return val;
	}
}
