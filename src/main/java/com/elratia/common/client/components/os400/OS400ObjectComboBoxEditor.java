/*
 * A combo box editor whose text component is an OS400ObjectTextField that borrows the border of
 * the look and feel's default combo editor. getSelectedItem returns the raw text, so the combo's
 * value after editing or choosing is always a String. setItem maps null, a String or a
 * SpecialValueItem onto the text; special values of type 2 or 3 replace only the library or object
 * part. SpecialValueItem supplies list display text, marking the untouched part with "...".
 */
package com.elratia.common.client.components.os400;

import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

class OS400ObjectComboBoxEditor extends BasicComboBoxEditor
{
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectComboBoxEditor.class);

   protected OS400ObjectComboBoxEditor()
   {
      super();
      // Replaces the protected editor field of BasicComboBoxEditor; getTextField's cast depends on
      // this assignment.
      this.editor = new BorderlessOS400ObjectTextField();
   }

   /**
    * The String is returned, not a SpecialValueItem, even when a special value was chosen.
    */
   public Object getSelectedItem()
   {
      return editor.getText();
   }

   public void setItem(Object anObject)
   {
      // Null clears the text; an unknown special value type or any other class throws
      // RuntimeException with a message from the resource bundle.
      if (anObject == null)
         editor.setText("");
      else if (anObject instanceof String)
         editor.setText((String) anObject);
      else if (anObject instanceof SpecialValueItem)
      {
         SpecialValueItem specialValueItem = (SpecialValueItem) anObject;
         OS400ObjectSpecialValue specialValue = specialValueItem.getSpecialValue();
         // With text "OLD/FOO", a type-2 value "QGPL" yields "QGPL/FOO" with the object part
         // selected; a type-3 value "BAR" yields "OLD/BAR" with the library selected.
         int type = specialValue.getType();
         String value = specialValue.getValue();
         // 1: whole text, 2: library name only, 3: object name only.
         if (type == 1)
            getTextField().setText(value);
         else if (type == 2)
            getTextField().setLibraryName(value);
         else if (type == 3)
            getTextField().setObjectName(value);
         else
            throw new RuntimeException(rbh.getText("unrecognized_special_value"));
      }
      else
         throw new RuntimeException(rbh.getMsg("unexpected_class", anObject.getClass()));
   }

   public OS400ObjectTextField getTextField()
   {
      return (OS400ObjectTextField) editor;
   }

   private static class BorderlessOS400ObjectTextField extends OS400ObjectTextField
   {
      protected BorderlessOS400ObjectTextField()
      {
         super();
         determineBorder();
      }

      /**
       * Runs again after a look-and-feel change, so the border is recopied each time.
       */
      public void updateUI()
      {
         super.updateUI();
         determineBorder();
      }

      private void determineBorder()
      {
         // A throwaway combo box exposes the current default editor border; the cast assumes its
         // editor component is a JTextField.
         JComboBox tmpCombo = new JComboBox();
         JTextField tmpEditor = (JTextField) tmpCombo.getEditor().getEditorComponent();
         setBorder(tmpEditor.getBorder());
      }

      public void setText(String text)
      {
         // Skipping an identical value avoids a document remove and insert, which would fire
         // events and reset the caret.
         if (getText().equals(text))
            return;
            
         super.setText(text);
      }
   }

   protected static class SpecialValueItem
   {
      /**
       * Display suffix "/..." marks a value that sets only the library.
       */
      private static final String JUST_LIBRARY_DISPLAY_CRUFT =
                                                  OS400ObjectTextField.LIB_NAME_SEPARATOR + "...";
      private static final String JUST_OBJECT_DISPLAY_CRUFT =
                                                  "..." + OS400ObjectTextField.LIB_NAME_SEPARATOR;

      private OS400ObjectSpecialValue specialValue;

      public SpecialValueItem(OS400ObjectSpecialValue specialValue)
      {
         this.specialValue = specialValue;
      }

      public String toString()
      {
         // Type 2 "QGPL" shows as "QGPL/..."; type 3 "FOO" shows as ".../FOO".
         String value = specialValue.getValue();
         if (specialValue.getType() == 1)
            return value;
         else if (specialValue.getType() == 2)
            return addLibraryDisplayCruft(value);
         else if (specialValue.getType() == 3)
            return addObjectDisplayCruft(value);
         else
            throw new RuntimeException(rbh.getText("unrecognized_special_value"));
      }

      public OS400ObjectSpecialValue getSpecialValue()
      {
         return specialValue;
      }

      private String addLibraryDisplayCruft(String value)
      {
         return value + JUST_LIBRARY_DISPLAY_CRUFT;
      }

      private String addObjectDisplayCruft(String value)
      {
         return JUST_OBJECT_DISPLAY_CRUFT + value;
      }
   }
}
