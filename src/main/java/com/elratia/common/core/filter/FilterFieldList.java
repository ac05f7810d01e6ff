/*
 * A filter field whose choices come from a fixed list held as two parallel arrays: the strings
 * shown to the user and the values stored in criteria, linked by index. The constructors check the
 * arrays before keeping them. getFilterCriteria validates the operator, then turns the chosen
 * display string into its stored value. getValueFromCriteria maps a stored value back to its
 * display string.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;

public class FilterFieldList extends AbstractFilterField
{
	private static final long serialVersionUID = 2962092204725244085L;

	// Types of operators allowed...
	private String operators[] = {"0", "1"};

	// Displayable items for List
	private String[] displayable = null;
	// Values for List
	private Serializable[] values = null;

	public FilterFieldList() { }

	public FilterFieldList(String filterFieldName, String filterFieldLabel, String[] displayable, Serializable[] values)
	{
		super(filterFieldName, filterFieldLabel, 5);
		// The default operators are codes 0 and 1; valid() rejects every other code even when the
		// other constructor sets a different single operator.
		this.setOperatorArray(operators);
		// Equal, non-zero lengths are required because the lookups below rely on the same index in
		// both arrays.
		validateParameters(displayable, values);
		this.values = values;
		this.displayable = displayable;
	}

	public FilterFieldList(String filterFieldName, String filterFieldLabel, String[] displayable, Serializable[] values, String operator)
	{
		super(filterFieldName, filterFieldLabel, 5);
		this.setOperatorArray(new String[] {operator});
		validateParameters(displayable, values);
		this.values = values;
		this.displayable = displayable;
	}

	private void validateParameters(String[] displayable, Serializable[] values)
	{
		// Null checks run before any length is read, and a null values array is reported before a
		// null displayable array.
		if (values == null)
			throw new NullPointerException("Values array may not be null.");
		if (displayable == null)
			throw new NullPointerException("Displayble array may not be null.");
		if (displayable.length == 0)
			throw new IllegalArgumentException("Displayble array may not be length 0.");
		if (values.length == 0)
			throw new IllegalArgumentException("Value array may not be length 0.");
		if (values.length != displayable.length)
			throw new IllegalArgumentException("Value and Displayable arrays must have the same length.");
	}

	public boolean valid(int operator, Object value)
	{
		if (operator != 0 && operator != 1)
			throw new IllegalArgumentException("Operator " + operator + " is invalid.");
		return super.valid(operator, value);
	}

	public String[] getDisplayableItems()
	{
		return displayable;
	}

	private Serializable getValueForDisplayable(String displayable)
	{
		int j = -1;
		// A linear scan where the first equal entry wins, so duplicate display strings resolve to
		// the earliest value; with displayable {"Yes","No"} and values {1,0}, "No" stops at i=1
		// and returns 0.
		for (int i = 0; i < this.displayable.length; i++)
		{
			if (this.displayable[i].equals(displayable))
			{
				j = i;
				break;
			}
		}
		return values[j];
	}

	private Serializable getDisplayableForValue(Object value)
	{
		int j = -1;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].equals(value))
			{
				j = i;
				break;
			}
		}
		return displayable[j];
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
		// The user value is cast to String here, since list choices arrive as display strings.
		Serializable actualValue = getValueForDisplayable((String)userValue);

		return new FilterCriteria(fieldName, actualValue, operator);
	}

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		// This is the reverse lookup, so with the example arrays a stored 0 comes back as "No".
		return getDisplayableForValue(criteria.getValue());
	}
}
