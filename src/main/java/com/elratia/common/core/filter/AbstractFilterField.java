package com.elratia.common.core.filter;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;

import java.io.Serializable;
import java.util.Comparator;

public abstract class AbstractFilterField extends CommonVersionedObject implements FilterField {

  private static final long serialVersionUID = 6078500816837643907L;

  public static final Comparator<FilterField> DISPLAY_NAME_COMPARATOR = new FilterFieldComparator();

  protected String fieldName;
  protected String displayName;
  protected String[] operatorNames;
  protected int uiType;

  protected AbstractFilterField() {
  }

  protected FilterFieldEditDecorator filterFieldEditDecorator = null;

  /**
   * Constructs filter field
   *
   * @param displayName
   *          the display name
   * @param fieldName
   *          the field name
   * @param uiType
   *          the ui type
   */
  public AbstractFilterField(String displayName, String fieldName, int uiType) {

    // A null name throws NullPointerException and a blank or whitespace-only name throws
    // IllegalArgumentException.
    this.checkForNullAndBlank(fieldName, "Field Name");
    this.checkForNullAndBlank(displayName, "Display Name");
    if (!isUITypeValid(uiType)) {
      throw new IllegalArgumentException("UIType is not valid.");
    }
    this.fieldName = fieldName;
    this.displayName = displayName;
    this.uiType = uiType;
  }

  private void checkForNullAndBlank(String string, String description) throws IllegalArgumentException, NullPointerException {
    if (string == null) {
      throw new NullPointerException(description + " may not be null.");
    } else if (string.trim().length() == 0) {
      throw new IllegalArgumentException(description + " may not be blank.");
    }
  }

  /**
   * Gets the operators as a String[]
   *
   * @return the operators as a string array
   */
  @Override
  public String[] getOperatorArray() {
    return operatorNames;
  }

  /**
   * Sets the operator array
   *
   * @param operators
   *          the operators
   */
  protected void setOperatorArray(String[] operators) {
    if (operators == null)
      throw new NullPointerException("Operator array may not be null.");
    operatorNames = operators;
  }

  /**
   * determines if the field name matches this filter name
   *
   * @param fieldNameToMatch
   *          the field name
   * @return true if the names match, otherwise false
   */
  @Override
  public boolean doesFieldNameMatch(String fieldNameToMatch) {
    // Both names are trimmed, so " name " matches "name"; a null argument throws
    // NullPointerException.
    return fieldNameToMatch.trim().equals(fieldName.trim());
  }

  /**
   * get the display name
   *
   * @return the display name
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * converts the field to a string
   *
   * @return the display name
   */
  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
   * determines if the object equals this filter field
   *
   * @param really
   *          the object
   * @return true if the object equals the filter field, otherwise false
   */
  @Override
  public boolean equals(Object really) {

    // Equality looks at display name and the superclass state only; fieldName, uiType and the
    // operators are not compared.
    if (really == null || (!(really instanceof AbstractFilterField))) {
      return false;
    }

    AbstractFilterField that = (AbstractFilterField) really;
    return super.equals(really) && Equal.isEqual(this.displayName, that.displayName);
  }

  /**
   * returns the string case
   *
   * @return string case
   */
  @Override
  public int getStringCase() {
    return 0;
  }

  /**
   * gets the filter criteria
   *
   * @param operator
   *          the operator to use
   * @param value
   *          the value to use
   * @return a filter criteria object
   */
  @Override
  public FilterCriteria getFilterCriteria(int operator, Serializable value) {
    // The result of valid is ignored here, so a criteria object is built even when the decorator
    // rejects the value.
    valid(operator, value);
    return new FilterCriteria(fieldName, value, operator);
  }

  /**
   * get a value from a filter criteria
   *
   * @param criteria
   *          the criteria to handle
   * @return the value from the criteria
   */
  @Override
  public Serializable getValueFromCriteria(FilterCriteria criteria) {
    return criteria.getValue();
  }

  /**
   * get the ui type
   *
   * @return the ui type
   */
  @Override
  public int getUIType() {
    return this.uiType;
  }

  // Valid UI types are the codes 0 through 6.
  protected boolean isUITypeValid(int uiType) {
    // Accepts 0 to 6 inclusive; the constructor throws IllegalArgumentException for anything else.
    return uiType == 0 ||
        uiType == 1 ||
        uiType == 2 ||
        uiType == 3 ||
        uiType == 4 ||
        uiType == 5 ||
        uiType == 6;
  }

  /**
   * get whether a specified operator is valid
   *
   * @param operator
   *          the operator code
   * @return true if the operator is one of the codes 0 through 11, otherwise
   *         false
   */
  public static boolean isValidOperator(int operator) {
    // Accepts 0 to 11 inclusive; the order of the tests has no effect.
    return operator == 0 ||
        operator == 1 ||
        operator == 2 ||
        operator == 3 ||
        operator == 4 ||
        operator == 5 ||
        operator == 6 ||
        operator == 9 ||
        operator == 7 ||
        operator == 8 ||
        operator == 10 ||
        operator == 11;
  }

  /**
   * Set the FilterFieldEditDecorator on this filter field.
   *
   * @see com.elratia.common.core.filter.FilterField#setFilterFieldEditDecorator(com.elratia.common.core.filter.FilterFieldEditDecorator)
   */
  @Override
  public void setFilterFieldEditDecorator(FilterFieldEditDecorator decorator) {
    this.filterFieldEditDecorator = decorator;
  }

  /**
   * @see com.elratia.common.core.filter.FilterField#getFilterFieldEditDecorator()
   */
  @Override
  public FilterFieldEditDecorator getFilterFieldEditDecorator() {
    return this.filterFieldEditDecorator;
  }

  // Internal comparator class.
  static class FilterFieldComparator implements Comparator<FilterField> {

    /**
     * Compares two filter fields
     *
     * @param ff1
     *          field 1
     * @param ff2
     *          field 2
     */
    @Override
    public int compare(FilterField ff1, FilterField ff2) {

      String displayName1 = ff1.getDisplayName();
      String displayName2 = ff2.getDisplayName();

      if (displayName1 == null) {
        if (displayName2 == null) {
          // They are both equal.
          return 0;
        }

        // A null display name sorts after any non-null name.
        return 1;
      }

      // If only the second name is null, compareTo throws NullPointerException.
      return displayName1.compareTo(displayName2);
    }

  }


  /**
   * @see com.elratia.common.core.filter.FilterField#valid(int, java.lang.Object)
   */
  @Override
  public boolean valid(int operator, Object value) {
    // With no decorator every operator and value is accepted.
    if (this.filterFieldEditDecorator != null) {
      return this.filterFieldEditDecorator.validateValue(this, operator, value);
    } else {
      return true;
    }
  }

  /**
   * @see com.elratia.common.core.filter.FilterField#getMassagedValue(java.lang.Object)
   */
  @Override
  public Object getMassagedValue(Object valueIn) {
    // With no decorator the value is returned unchanged.
    if (filterFieldEditDecorator != null) {
      return filterFieldEditDecorator.massageValue(this, valueIn);
    } else {
      return valueIn;
    }
  }

}
