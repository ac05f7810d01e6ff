package com.elratia.common.core.filter;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.Serializable;

/**
 * A String filter field checked against length, required and embedded-blank rules set by the
 * constructor.
 */
public class FilterFieldString extends AbstractFilterField
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FilterFieldString.class.getName());

	private static final long serialVersionUID = -365670212517419364L;

	// Types of operators allowed...
	private String stringOperators[] = {"0", "1", "2", "3", "4", "5", "6", "10", "9", "11"};

	/**
	 * The marker a user enters to mean a blank value.
	 */
	public static final String EMPTY_STRING = "*BLANK";

	// Max length of the String field
	private int maxLength = 0;
	// Determine if this value is required
	private boolean requiredValue = false;
	// Allow the use of embedded spaces in the input
	private boolean allowEmbeddedBlanks;
	// Valid upper, lower or mixed case
	private int stringCase = 0;
	//Default this to false
	private boolean caseInsensitive = false;

	public FilterFieldString() { }

	/**
	 * Constructor
	 *
	 * @param filterFieldName - Field name from the database schema
	 * @param filterFieldLabel - Label to be displayed to user
	 * @param maxLength - Maximum length of the String field
	 * @param requiredValue - Is the value field required?
	 * @param allowEmbeddedBlanks - Allow embedded blanks
	 * @param stringCase - Value is UPPER, lower or mixed case
	 * @param caseInsensitive - Value is case insensitive
	 */
	public FilterFieldString(String filterFieldName, String filterFieldLabel, int maxLength, boolean requiredValue,
					boolean allowEmbeddedBlanks, int stringCase, boolean caseInsensitive)
	{
		super(filterFieldName, filterFieldLabel, 0);
		this.setOperatorArray(stringOperators);
		this.maxLength = maxLength;
		this.requiredValue = requiredValue;
		this.allowEmbeddedBlanks = allowEmbeddedBlanks;
		this.stringCase = stringCase;
		this.setCaseInsensitive(caseInsensitive);
	}

	/**
	 * Constructor
	 *
	 * @param filterFieldName - Field name from the database schema
	 * @param filterFieldLabel - Label to be displayed to user
	 * @param maxLength - Maximum length of the String field
	 * @param requiredValue - Is the value field required?
	 * @param allowEmbeddedBlanks - Allow embedded blanks
	 * @param stringCase - Value is UPPER, lower or mixed case
	 */
	public FilterFieldString(String filterFieldName, String filterFieldLabel, int maxLength, boolean requiredValue,
					boolean allowEmbeddedBlanks, int stringCase)
	{
		this(filterFieldName, filterFieldLabel, maxLength, requiredValue, allowEmbeddedBlanks, stringCase, false);
	}

	/**
	 * Constructor
	 *
	 * @param filterFieldName - Field name from the database schema
	 * @param filterFieldLabel - Label to be displayed to user
	 * @param maxLength - Maximum length of the String field
	 * @param requiredValue - Is the value field required?
	 * @param allowEmbeddedBlanks - Allow embedded blanks
	 * @param stringCase - Value is UPPER, lower or mixed case
	 * @param operators - Operators allowed for this field
	 */
	public FilterFieldString(String filterFieldName, String filterFieldLabel, int maxLength, boolean requiredValue,
	   boolean allowEmbeddedBlanks, int stringCase, String[] operators)
	{
		// Unlike the other constructors, this one leaves caseInsensitive false and uses the
		// caller's operator list.
		super(filterFieldName, filterFieldLabel, 0);
		this.setOperatorArray(operators);
		this.maxLength = maxLength;
		this.requiredValue = requiredValue;
		this.allowEmbeddedBlanks = allowEmbeddedBlanks;
		this.stringCase = stringCase;
	}

	/**
	 * Validate the value based on arguments passed with constructor
	 * @param operator - An operator from the list of ones used for the field
	 * @param value - The value used in combination with the field and operator
	 * @return true is returned if no exception is thrown.
	 * @throws IllegalArgumentException is thrown if the value is not valid.
	 */
	public boolean valid(int operator, Object value)
	{
		// The null check below can never be true, because instanceof already excludes null; a null
		// value reaches the else branch and throws.
		Object retVal = null;
		if (value instanceof String)
		{
			String strVal = (String)value;
			if (strVal == null)
				strVal = "";
			// Trimming applies to the checks only; the untrimmed value is what goes into the
			// criteria.
			strVal = strVal.trim();
			if (requiredValue && strVal.length() == 0)
				throw new IllegalArgumentException(rbh.getMsg("require_value", this.displayName));
			// Only ordinary spaces count as embedded blanks; tabs pass.
			if (!allowEmbeddedBlanks && strVal.indexOf(" ") > -1)
				throw new IllegalArgumentException(rbh.getMsg("no_embedded_spaces", this.displayName));
			// The length limit uses the trimmed text, so padding around a value does not count
			// against maxLength.
			if (strVal.length() > maxLength)
				throw new IllegalArgumentException(rbh.getMsg("exceed_max", this.displayName, String.valueOf(maxLength)));

			return super.valid(operator, value);
		}
		else
			throw new IllegalArgumentException(this.displayName + " value was not passed as a String.");
	}

	public int getStringCase()
	{
		return stringCase;
	}

	public boolean isValueRequired()
	{
		return requiredValue;
	}

	public boolean isAllowsEmbeddedSpaces()
	{
		return allowEmbeddedBlanks;
	}

	/**
	 * This will be the actual filter criteria returned to the caller.
	 *
	 * @param operator - Filter field operator.
	 * @param userValue - Actual value the user selected.
	 */
	public FilterCriteria getFilterCriteria(int operator, Serializable userValue)
	{
		// Check for valid value by calling this method valid()
		this.valid(operator, userValue);
		FilterCriteria fc = new FilterCriteria(fieldName, userValue, operator);
		// This is how the case-insensitive setting reaches the criteria; without it the comparison
		// is case sensitive.
		fc.setIgnoreCase(caseInsensitive);
		return fc;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public boolean isCaseInsensitive(){
		return this.caseInsensitive;
	}
}
