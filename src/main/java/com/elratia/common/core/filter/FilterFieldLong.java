package com.elratia.common.core.filter;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.Serializable;

/**
 * A numeric filter field whose input arrives as a String and is stored in criteria as a Long.
 */
public class FilterFieldLong extends AbstractFilterField
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FilterFieldLong.class.getName());

	private static final long serialVersionUID = -109609222107060787L;

	public static final String ZERO = "0";

	// Types of operators allowed...
	private String[] intOperators = {"0", "1", "2", "3", "4", "5"};

	// Largest value accepted
	private long maxValue = 0;

	// Determine if this value is required
	private boolean requiredValue;

	public FilterFieldLong() { }

	/**
	 * Constructor
	 *
	 * @param filterFieldName - Field name from the database schema
	 * @param filterFieldLabel - Label to be displayed to user
	 * @param maxValue - Maximum value
	 * @param requiredValue - Is this field required?
	 */
	public FilterFieldLong(String filterFieldName, String filterFieldLabel, long maxValue, boolean requiredValue)
	{
		super(filterFieldName, filterFieldLabel, 1);
		this.setOperatorArray(intOperators);
		this.maxValue = maxValue;
		this.requiredValue = requiredValue;
	}

	public boolean valid(int operator, Object value)
	{
		// Conversion happens before the range check, so blank, non-numeric or non-String input
		// fails here first.
		long numval = this.convertValue(value).longValue();
		// Only an upper bound is checked; negative numbers pass whatever maxValue is.
		if (numval > maxValue)
			throw new IllegalArgumentException(rbh.getMsg("exceed_max", this.displayName, String.valueOf(maxValue)));
		return super.valid(operator, value);
	}

	private Long convertValue(Object value)
	{
		Object numTemp = null;
		if (value instanceof String)
		{
			String strValue = (String)value;
			// An empty string is treated as 0 when not required; whitespace-only text is not
			// trimmed and fails parsing.
			if (strValue.length() == 0)
			{
				if (this.requiredValue)
					throw new IllegalArgumentException(rbh.getMsg("require_value", this.displayName));
				else
					strValue = ZERO;
			}

			try
			{
				numTemp = Long.valueOf(strValue);
			}
			catch (Exception e)
			{
				// Any parse failure, including a value beyond the long range, is reported as not a
				// whole number.
				String msg = rbh.getMsg("must_be_whole", this.displayName, String.valueOf(maxValue));
				throw new IllegalArgumentException(msg);
			}
			return (Long)numTemp;
		}
		else
			throw new IllegalArgumentException(value + " was not passed as a String data type");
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
		// The value is parsed a second time because valid returns only a boolean.
		long actualValue = this.convertValue(userValue).longValue();

		return new FilterCriteria(fieldName, Long.valueOf(actualValue), operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		return criteria.getValue().toString();
	}
}
