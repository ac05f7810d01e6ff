/*
 * A filter field for a size value that carries a unit code. valid only checks that the value is a
 * String and, when the field is required, that it is non-empty; otherwise it returns true.
 * Criteria values are read back as text.
 */
package com.elratia.common.core.filter;

import java.io.Serializable;

public class FilterField_ByteSize extends AbstractFilterField
{

    private int uom;
	// Determine if this value is required
	private boolean requiredValue = true;

	// Types of operators allowed...
	private String intOperators[] = {"0", "1", "2", "3", "4", "5"};

    public FilterField_ByteSize(String name, String field_name, boolean reqval, int uom)
    {
		super(name, field_name, 6);
		this.setOperatorArray(intOperators);
		// This replaces whatever field name the superclass stored, so the second argument serves
		// as both the label passed up and the field name.
		this.fieldName = field_name;
        this.uom = uom;
		this.requiredValue = reqval;
    }

    public String getDisplayName()
	{
		return displayName;
	}

    public int getUOM()
	{
		return uom;
	}

	public boolean valid(int operator, Object value)
	{
		if (value instanceof String)
		{
			String strValue = (String)value;
			if (strValue.length() == 0)
			{
				if (this.requiredValue)
					throw new IllegalArgumentException("required_value: " + this.getDisplayName());
				else
					value = FilterFieldLong.ZERO;
			}

		}
		else
			throw new IllegalArgumentException(value + " was not passed as a String data type");

		return true;
	}

	public int getStringCase()
    {
        return 0;
    }

    public String toString()
    {
        return getDisplayName();
    }

	public Serializable getValueFromCriteria(FilterCriteria criteria)
	{
		// The stored value is returned as its toString text, matching the String input that valid
		// expects.
		return criteria.getValue().toString();
	}

}
