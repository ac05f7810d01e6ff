package com.elratia.common.core.filter;

/**
 * This is used to add custom editing functionality to a FilterField.
 */
public interface FilterFieldEditDecorator {
    /**
     *
     * @param field The filter field to validate.
     * @param operator The operator to use in validation.
     * @param value The value to validate.
     * @return If a filter field is for editing, return true if valid, false
     * otherwise. This should return true for anything not editable.
     * @throws IllegalArgumentException If the criteria is invalid for the
     * filter field.
     */
    public boolean validateValue(FilterField field, int operator, Object value) throws IllegalArgumentException;

    /**
     * This method gives the opportunity to alter a value.
     *
     * @param field The filter field to validate.
     * @param value The value to validate.
     * @return The massaged value.
     */
    public Object massageValue(FilterField field, Object value);
}
