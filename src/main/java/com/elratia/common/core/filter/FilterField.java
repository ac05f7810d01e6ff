package com.elratia.common.core.filter;

import java.io.Serializable;

public interface FilterField extends FilterFieldConstants {
	public boolean doesFieldNameMatch(String fieldName);

	public String getDisplayName();

	/**
	 * @param operator
	 * @param value
	 * @return Returns true if the return of getMassagedValue is valid based on the given operator
	 */
	public boolean valid(int operator, Object value);

	/**
	 * @param val
	 * @return Returns a massaged value, which is valid as long as valid returns true 
	 */
	public Object getMassagedValue(Object val);
	
	public String[] getOperatorArray();

	/**
	 * Builds a criterion for this field; getValueFromCriteria is intended to read the value back
	 * out of it.
	 */
	public FilterCriteria getFilterCriteria(int operator, Serializable value);

	public Serializable getValueFromCriteria(FilterCriteria criteria);
	
	public int getStringCase();
	
	public int getUIType();
	
	/**
	 * Sets the FilterFieldEditDecorator for this FilterField.
	 * 
	 * @param decorator The FilterFieldEditDecorator for this FilterField.
	 */
	public void setFilterFieldEditDecorator(FilterFieldEditDecorator decorator);
	
	/**
	 * 
	 * @return Returns the FilterFieldEditDecorator(s) for this FilterField.
	 */
	public FilterFieldEditDecorator getFilterFieldEditDecorator();
}
