/*
 * Holds one filter condition: a field name, a comparison value and an integer operator code, plus
 * flags for case-insensitive matching, protection, and whether the value names another field. The
 * three-argument constructor validates the field name and then the operator before storing them.
 * The no-argument constructor and every setter store values unchecked, so a criterion filled in
 * through setters can carry an operator the constructor would reject. Subclasses override getValue
 * or isDynamicFilter to supply a value that is not fixed.
 */
package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;

public class FilterCriteria extends CommonVersionedObject implements XMLSerializable {
	private static final long serialVersionUID = -1243960848780340440L;
	
	private String fieldName;
	private Serializable value;
	private int operator;
	private boolean ignoreCase = false;
	private boolean protectedCriteria = false; 
	private String protectedText = null;
	private boolean isValueAField;
	
	public FilterCriteria() {
	}

	public FilterCriteria(String fieldName, Serializable value, int operator) {
		ValidationHelper.checkForNullAndBlank(fieldName, "Field Name");

		// Runs after the field-name check, so a blank name is reported before a bad operator; the
		// valid codes are listed in FilterFieldConstants.
		if (AbstractFilterField.isValidOperator(operator) == false)
			throw new IllegalArgumentException("Operator " + operator + " is not valid.");

		this.fieldName = fieldName;
		this.value = value;
		this.operator = operator;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	/**
	 * Same as isIgnoreCase; XMLReflector saves only get* properties, so clones and saved filters
	 * keep the flag through this one.
	 */
	public boolean getIgnoreCase() {
		return ignoreCase;
	}
	
	/**
	 * Subclasses return true to mark a criterion whose value is not fixed. DataFilter's
	 * hasDynamicFilterCriteria reads this flag, as DataFilterTest shows.
	 */
	public boolean isDynamicFilter() {
		return false;
	}

	@Override
	public String[] doNotInvoke() {
		return null;
	}

	public String getFieldName() {
		return fieldName;
	}

	public Serializable getValue() {
		return value;
	}

	public int getOperator() {
		return operator;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}
	/**
	 * Delegates to isProtectedCriteria, so a subclass that overrides that method changes both
	 * readers.
	 */
	public boolean getProtectedCriteria() {
		return isProtectedCriteria();
	}

	public boolean isProtectedCriteria() {
		return protectedCriteria;
	}

	public void setProtectedCriteria(boolean protectedCriteria) {
		this.protectedCriteria = protectedCriteria;
	}

	public String getProtectedText() {
		return protectedText;
	}
	
	public void setProtectedText(String protectedText) {
		this.protectedText = protectedText;
	}

    public boolean isValueAField() {
        return isValueAField;
    }

    public boolean getIsValueAField() {
        return isValueAField;
    }

    public void setIsValueAField(boolean isValueAField) {
        this.isValueAField = isValueAField;
    }
}
