package com.elratia.common.core.filter;

import com.elratia.common.core.util.Convert;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A time filter field stored as a Long built from the six time digits of the Convert date string.
 */
public class FilterFieldPackedTime extends AbstractFilterField
{
	private static final long serialVersionUID = -4663058852004712370L;

	// Types of operators allowed...
	private String operators[] = {"0", "1", "2", "3", "4", "5"};

	public FilterFieldPackedTime() { }

	public FilterFieldPackedTime(String filterFieldName, String filterFieldLabel)
	{
		super(filterFieldName, filterFieldLabel, 3);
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

		return new FilterCriteria(fieldName, getTimeAsLong(cal), operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		Long nbr = (Long)criteria.getValue();
		String time = nbr.toString();
		// Long.toString drops leading zeros, so 93000 for 09:30:00 is padded back to 093000.
		if (time.length() < "hhmmss".length())
		{
			int diff = "hhmmss".length() - time.length();
			// Gaps of 1 to 5 are padded, so times such as 0 for midnight become six digits too.
			switch (diff)
			{
				case 1:
					time = "0" + nbr.toString();
					break;
				case 2:
					time = "00" + nbr.toString();
					break;
				case 3:
					time = "000" + nbr.toString();
					break;
				case 4:
					time = "0000" + nbr.toString();
					break;
				case 5:
					time = "00000" + nbr.toString();
					break;
			}
		}
		// The time is attached to a fixed seven-digit date prefix, so only the time of day in the
		// returned Date means anything.
		Calendar cal = Convert.getDate("1010101" + time);
		return cal.getTime();
	}

	public static Long getTimeAsLong(Calendar cal)
	{
		// cut out the time portion and discard the first 7 digits, which hold the date
		String value = Convert.getDateString(cal).substring(7, 13);
		Long val = Long.valueOf(value);
		return val;
	}
}
