package com.elratia.common.client.components;

import java.util.Set;

/**
 * Shared setup contract for text inputs backed by a RestrictedInputDocument.
 */
public interface RestrictedInputComponent
{
    /**
     * Set the valid characters for this field. All invalid characters typed into
     * the field and any string that contains any combination of invalid
     * characters will be removed.
     *
     * @param validCharacters
     *           a Set of characters represented by a string
     */
   public void setValidCharacters(Set<Character> validCharacters);

    /**
     * Set the valid characters for this field from a string. All invalid
     * characters typed into the field and any string that contains any
     * combination of invalid characters will be removed.
     *
     * @param validCharacters
     *           a String containing list of valid characters
     */
   public void setValidCharacters(String validCharacters);

   /**
    * Set the forced case for this field.
    *
    * @param forcedCase
    *           the case setting for this field
    */
   public void setForcedCase(int forcedCase);

   /**
    * Set the maximum limit for the number of characters allowed in this field.
    *
    * @param maxTextLength
    *           the number of characters allowed in the field
    * @param setColumns
    *           true to set the number of columns for display to match the
    *           character length, false to allow the widget to determine the
    *           number of columns automatically
    */
   public void setMaxTextLength(int maxTextLength, boolean setColumns);

   /**
    * Sets a set of characters that should remain even if they are not valid given other parameters to this object.
    */
   public void setFormattingCharacters(Set<Character> formattingCharacters);
}
