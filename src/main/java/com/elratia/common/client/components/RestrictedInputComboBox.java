package com.elratia.common.client.components;

import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

/**
 * A combo box that consist of an editable text field. This combo box provide
 * extended capabilities like the ability to limit the number of user input, set
 * the valid characters used in the field, and force the case.
 * <P>
 * By default, this combo box will not force the case and will not limit the
 * number of characters that the user can type.
 * <P>
 * The number of characters for the combo box is set in the constructor, the
 * setColumns(int) method, or the setup methods, so be sure to set the correct
 * size of the field to prevent big boxes or small ones.
 * <P>
 * The valid characters can be set to any number of characters. Invalid
 * characters entered by the user will be removed.
 * <P>
 * The case of the field can be forced to be uppercase, lowercase, or the case
 * of the field can be neither. If the case of the field is set to neither, the
 * text is inserted without changing its case.
 * 
 * @see RestrictedInputDocument
 */
public class RestrictedInputComboBox extends HSJComboBox implements RestrictedInputComponent {

   /**
    * Public but not final, so reassignment here would not change the document's own values used
    * for checking.
    */
   public static int FORCE_NEITHER = RestrictedInputDocument.FORCE_NEITHER;
   public static int FORCE_UPPERCASE = RestrictedInputDocument.FORCE_UPPERCASE;
   public static int FORCE_LOWERCASE = RestrictedInputDocument.FORCE_LOWERCASE;

   /**
    * Create a new RestrictedInputComboBox.
    */
   public RestrictedInputComboBox() {
      super();

      // Redundant with init, which already installs a new RestrictedInputDocument; this one
      // replaces it.
      init();
      // Create a new restricted input document with a default number of columns
      getEditorTextField().setDocument(new RestrictedInputDocument());
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           an array of objects to insert into the combo box
    * 
    * @see #addItems(Object[])
    * @see #setColumns(int)
    */
   public RestrictedInputComboBox(Object[] items) {
      super(items);

      init();
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           a list of objects to load into the combo box
    * 
    * @see #setColumns(int)
    */
   public RestrictedInputComboBox(List items) {
      // Throws NullPointerException if items is null, unlike addItems, which accepts null.
      super(items.toArray());

      init();
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           a list of objects to load into the combo box
    * @param maxLength
    *           the maximum number of characters allowed in the combo box
    * @param setColumns
    *           true to set the number of columns for the combo box, false to
    *           allow the box to determine its own length
    * 
    * @see #setup(int, boolean)
    * @see #addItems(Object[])
    */
   public RestrictedInputComboBox(List items, int maxLength, boolean setColumns) {
      this(items);

      // Calls init a second time after this(items), replacing the document, so any settings made
      // before this point are lost.
      init();
      // Applied after the final document is installed, so the limits are kept.
      setup(maxLength, setColumns);
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           an array of objects to load into the combo box
    * @param maxLength
    *           the maximum number of characters allowed in the combo box
    * @param setColumns
    *           true to set the number of columns for the combo box, false to
    *           allow the box to determine its own length
    * 
    * @see #setup(int, boolean)
    * @see #addItems(Object[])
    */
   public RestrictedInputComboBox(Object[] items, int maxLength, boolean setColumns) {
      this(items);

      init();
      setup(maxLength, setColumns);
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           a list of objects to load into the combo box
    * @param maxLength
    *           the maximum number of characters allowed in the combo box
    * @param setColumns
    *           true to set the number of columns for the combo box, false to
    *           allow the box to determine its own length
    * @param forcedCase
    *           the case restraint for the combo box
    * 
    * @see #setup(int, boolean, int)
    * @see #addItems(Object[])
    */
   public RestrictedInputComboBox(List items, int maxLength, boolean setColumns, int forcedCase) {
      this(items);

      init();
      setup(maxLength, setColumns, forcedCase);
   }

   /**
    * Create a new RestrictedInputComboBox with the specified items.
    * 
    * @param items
    *           an array of objects to load into the combo box
    * @param maxLength
    *           the maximum number of characters allowed in the combo box
    * @param setColumns
    *           true to set the number of columns for the combo box, false to
    *           allow the box to determine its own length
    * @param forcedCase
    *           the case restraint for the combo box
    * 
    * @see #setup(int, boolean, int)
    * @see #addItems(Object[])
    */
   public RestrictedInputComboBox(Object[] items, int maxLength, boolean setColumns, int forcedCase) {
      this(items);

      init();
      setup(maxLength, setColumns, forcedCase);
   }

   /**
    * Initialize the field with a restricted input document.
    */
   private void init() {
      // jbInit is empty; the document swap below is the real work.
      jbInit();

      // Every combo editor is given a restricted document; getRestrictedDocument casts on this
      // assumption.
      getEditorTextField().setDocument(new RestrictedInputDocument());
   }

   /**
    * Add the items from the specified array to the combo box.
    * 
    * @param items
    *           the array of items to add
    */
   public void addItems(Object[] items) {
      // Null is ignored, and each item is added in array order.
      if (items != null) {
         for (int i = 0; i < items.length; i++) {
            addItem(items[i]);
         }
      }
   }

   /**
    * Do the initial UI work for this.
    */
   private void jbInit() {
   }

   /**
    * Set the valid characters for this field. All invalid characters typed into
    * the field and any string that contains any combination of invalid
    * characters will be removed.
    * 
    * @param validCharacters
    *           a Set of characters represented by a string
    */
   public void setValidCharacters(Set<Character> validCharacters) {
      setCharacterSet(validCharacters, RestrictedInputDocument.VALID_CHARSET);
   }

   /**
    * Set the valid characters for this field from a string. All invalid
    * characters typed into the field and any string that contains any
    * combination of invalid characters will be removed.
    * 
    * @param validCharacters
    *           a String containing list of valid characters
    */
   public void setValidCharacters(String validCharacters) {
      setCharacterSet(RestrictedInputDocument.makeCharacterSet(validCharacters),
            RestrictedInputDocument.VALID_CHARSET);
   }

   /**
    * Set the character set of characters that this field will handle. The set of
    * valid characters can contain as many characters as necessary.
    * <P>
    * All invalid characters typed into the field and any string that contains
    * any combination of invalid characters will be removed.
    * <P>
    * The set type is defined by the static fields in this class. The type of
    * set can be {@link RestrictedInputDocument#VALID_CHARSET} or
    * {@link RestrictedInputDocument#INVALID_CHARSET}.
    * 
    * @param characterSet
    *           a Set of characters representing the character set
    * @param setType
    *           the type of the set
    * 
    * @see #setup(int, boolean, int)
    */
   public void setCharacterSet(Set<Character> characterSet, int setType) {
      getRestrictedDocument().setCharacterSet(characterSet, setType);
   }

   /**
    * Set the forced case for this field.
    * 
    * @param forcedCase
    *           the case setting for this field
    */
   public void setForcedCase(int forcedCase) {
      getRestrictedDocument().setForcedCase(forcedCase);
   }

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
   public void setMaxTextLength(int maxTextLength, boolean setColumns) {
      getRestrictedDocument().setMaxTextLength(maxTextLength);

      if (setColumns) {
         // The display width is tied to the text limit only when asked; a length of 0 or less is
         // ignored by setColumns.
         setColumns(maxTextLength);
      }
   }

   /**
    * Get the document object for this combo box.
    * 
    * @return the document for the field. This is definitely a
    *         RestrictedInputDocument object
    */
   protected RestrictedInputDocument getRestrictedDocument() {
      // Safe cast only because init always installs a RestrictedInputDocument on the editor.
      return (RestrictedInputDocument) getEditorTextField().getDocument();
   }

   /**
    * Get the text field component for this combo box.
    * 
    * @return the text component object that is the edit field for this combo
    *         box
    */
   protected JTextField getEditorTextField() {
      // Assumes the editor component is a JTextField; another editor would throw
      // ClassCastException.
      return (JTextField) getEditor().getEditorComponent();
   }

   /**
    * Set the number of columns for display. This will override only the visible
    * display of the number of columns this field will show. The field will
    * still accept the required number of characters (see
    * {@link #setMaxTextLength(int,boolean)} which includes the number of
    * columns).
    * 
    * @param columns
    *           the number of columns for display in this field
    */
   public void setColumns(int columns) {
      // Zero or negative values are ignored and leave the current width.
      if (columns > 0) {
         StringBuffer sb = new StringBuffer(columns);

         // Fill up the string to prevent the prototype display value from
         // reverting to checking the list contents.
         for (int i = 0; i < columns; i++) {
            // A string of width-sized 'm' characters, for example 5 gives "mmmmm", fixes the width
            // regardless of the items in the list.
            sb.append('m');
         }

         setPrototypeDisplayValue(sb);
         invalidate();
      }
   }

   /**
    * Painlessly set up the constraints for this field. The field will not force
    * the case of the characters and no character set will be set. All other
    * settings will be the defaults.
    * 
    * @param maxTextLength
    *           the number of characters for the field
    * @param setColumns
    *           true to set the number of columns to match the maximum length so
    *           the field will display the all the characters entered, false to
    *           allow the field to define the number of columns automatically
    * 
    * @see #setup(int, boolean, int)
    */
   public void setup(int maxTextLength, boolean setColumns) {
      // A null Set leaves any existing character set in place instead of clearing it.
      setup(maxTextLength, setColumns, RestrictedInputDocument.FORCE_NEITHER, (Set) null);
   }

   /**
    * Painlessly set up some constraints for this field. The field will not
    * specify the character set that this document will use. All other
    * settings will be the defaults.
    * 
    * @param maxTextLength
    *           the number of characters for the field
    * @param setColumns
    *           true to set the number of columns to match the maximum length so
    *           the field will display the all the characters entered, false to
    *           allow the field to define the number of columns automatically
    * @param forcedCase
    *           the case of the field
    * 
    * @see #setup(int, boolean, int)
    */
   public void setup(int maxTextLength, boolean setColumns, int forcedCase) {
      setup(maxTextLength, setColumns, forcedCase, (Set) null);
   }

   /**
    * Painlessly set args for this field.
    * 
    * @param maxTextLength
    *           the number of characters for the field
    * @param setColumns
    *           true to set the number of columns to match the maximum length so
    *           the field will display the all the characters entered, false to
    *           allow the field to define the number of columns automatically
    * @param forcedCase
    *           the case of the field
    * @param characterSet
    *           a string of the character set or null to not set the character
    *           set will be set
    * 
    * @see #setup(int, boolean, int, Set)
    */
   public void setup(int maxTextLength, boolean setColumns, int forcedCase, String characterSet) {
      Set set = null;

      if (characterSet != null) {
         // Only a non-null string builds a set; null leaves the current character set unchanged.
         set = RestrictedInputDocument.makeCharacterSet(characterSet);
      }

      setup(maxTextLength, setColumns, forcedCase, set);
   }

   /**
    * Painlessly set some constraints for this field.
    * 
    * @param maxTextLength
    *           the number of characters for the field
    * @param setColumns
    *           true to set the number of columns to match the maximum length so
    *           the field will display the all the characters entered, false to
    *           allow the field to define the number of columns automatically
    * @param forcedCase
    *           the case of the field
    * @param characterSet
    *           a set of the character set or null to not set the character set
    *           will be set
    */
   public void setup(int maxTextLength, boolean setColumns, int forcedCase, Set<Character> characterSet) {
      // Length is set before case and characters, although the three settings do not depend on one
      // another.
      setMaxTextLength(maxTextLength, setColumns);
      setForcedCase(forcedCase);

      // Set the character list only if it exists
      if (characterSet != null)
         setValidCharacters(characterSet);
   }

   /**
    * These characters are kept by the filter and are not counted toward the maximum length.
    */
   public void setFormattingCharacters(Set<Character> characters) {
      getRestrictedDocument().setFormattingCharacters(characters);
   }
}
