/*
 * A Swing combo box for entering an object name qualified by a library, shown as text such as
 * "QGPL/FOO", with a drop-down of preset special values. The constructor installs an
 * OS400ObjectComboBoxEditor, and every name getter and setter passes through to that editor's
 * OS400ObjectTextField. The setup overloads all end in the one taking OS400ObjectSpecialValue:
 * plain strings and qualified names are first turned into type-1 values, which replace the whole
 * editor text. The last overload optionally sizes the box, sets editability and appends the values
 * as list items, so each call adds more items.
 */
package com.elratia.common.client.components.os400;

import com.elratia.common.as400.busobj.OS400QualifiedObjectName;

import javax.swing.JComboBox;

public class OS400ObjectComboBox extends JComboBox
{
   public OS400ObjectComboBox()
   {
      super();
      jbInit();
      // Must stay an OS400ObjectComboBoxEditor: getEditorTextField casts getEditor() to that
      // class, so any other editor makes the name methods throw ClassCastException.
      setEditor(new OS400ObjectComboBoxEditor());
   }

   public void setup(boolean calculateColumns,
                     boolean allowEdits,
                     String[] specialValues)
   {
      // Each string is used as the whole display text; no library split is attempted.
      setup(calculateColumns, allowEdits, createFullSpecialValues(specialValues));
   }

   public void setup(boolean calculateColumns,
                     boolean allowEdits,
                     OS400QualifiedObjectName[] specialValues)
   {
      // Library "QGPL" with object "FOO" gives "QGPL/FOO"; a null or empty library gives just
      // "FOO".
      int specialValuesLength = specialValues.length;
      OS400ObjectSpecialValue[] theSpecialValues = new OS400ObjectSpecialValue[specialValuesLength];
      for (int idx=0; idx < specialValuesLength; idx++)
      {
         String objName = specialValues[idx].getObjectName();
         String libName = specialValues[idx].getLibrary();
         if (libName != null && libName.length() > 0)
            objName = libName + OS400ObjectTextField.LIB_NAME_SEPARATOR + objName;
         // Type 1: the value replaces the whole text of the editor.
         theSpecialValues[idx] = new OS400ObjectSpecialValue(objName, 1);
      }
      setup(calculateColumns, allowEdits, theSpecialValues);
   }

   public void setup(boolean calculateColumns,
                     boolean allowEdits,
                     OS400ObjectSpecialValue[] specialValues)
   {
      if (calculateColumns)
         setColumns();

      setEditable(allowEdits);

      // Items are appended to whatever the list already holds.
      addOS400Items(specialValues);
   }

   private void setColumns()
   {
      // Library name length + separator + object name length.
      int maxNumChars = 10 +
                                            OS400ObjectTextField.LIB_NAME_SEPARATOR.length() +
                                            10;
      if (maxNumChars > 0)
      {
         // Ten 'm' characters, the separator and ten more make a 21-character prototype of a wide
         // glyph, so the box is measured to fit the longest qualified name; invalidate makes
         // layout take the new size.
         StringBuffer buffer = new StringBuffer(maxNumChars);
         for (int idx=0; idx < maxNumChars; idx++)
            buffer.append('m');

         setPrototypeDisplayValue(buffer);
         invalidate();
      }
   }

   private OS400ObjectSpecialValue[] createFullSpecialValues(String[] specialValues)
   {
      int specialValuesLength = specialValues.length;
      OS400ObjectSpecialValue[] theSpecialValues = new OS400ObjectSpecialValue[specialValuesLength];
      for (int idx=0; idx < specialValuesLength; idx++)
      {
         String objectName = specialValues[idx];
         theSpecialValues[idx] = new OS400ObjectSpecialValue(objectName, 1);
      }
      return theSpecialValues;
   }

   private void addOS400Items(OS400ObjectSpecialValue[] specialValues)
   {
      // Wrapping lets the list show SpecialValueItem.toString and lets the editor's setItem tell a
      // chosen special value from typed text.
      for (int idx=0; idx < specialValues.length; idx++)
         addItem(new OS400ObjectComboBoxEditor.SpecialValueItem(specialValues[idx]));
   }

   public void setQualifiedName(String libName, String objectName)
   {
      getEditorTextField().setQualifiedName(libName, objectName);
   }

   public void setLibraryAndObjectName(OS400QualifiedObjectName qualName)
   {
      getEditorTextField().setLibraryAndObjectName(qualName);
   }

   public void setLibraryName(String libraryName)
   {
      getEditorTextField().setLibraryName(libraryName);
   }

   public void setObjectName(String objectName)
   {
      getEditorTextField().setObjectName(objectName);
   }

   public String getObjectName()
   {
      return getEditorTextField().getObjectName();
   }

   public String getLibraryName()
   {
      return getEditorTextField().getLibraryName();
   }

   public OS400QualifiedObjectName getQualifiedName()
   {
      // Library and object are each parsed from the current editor text at call time.
      return new OS400QualifiedObjectName(getLibraryName(), getObjectName());
   }

   private void jbInit()
   {
   }

   private OS400ObjectTextField getEditorTextField()
   {
      return ((OS400ObjectComboBoxEditor) getEditor()).getTextField();
   }
}
