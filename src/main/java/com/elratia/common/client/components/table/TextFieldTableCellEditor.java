package com.elratia.common.client.components.table;

import com.elratia.common.client.components.RestrictedInputTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor built on a length-limited text field; the cell value comes back as the field's
 * text.
 */
public class TextFieldTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
   private RestrictedInputTextField editor = new RestrictedInputTextField();

   public TextFieldTableCellEditor(int maxLength)
   {
      editor.setBorder(null);
      editor.setMaxTextLength (maxLength,false);
   }

   public Component getTableCellEditorComponent(JTable table,
                                                Object value,
                                                boolean isSelected,
                                                int row,
                                                int column)
   {
      editor.invalidate();
      // A null value clears the reused field, so the last edited text does not show in an empty
      // cell.
      if (value != null) {
         editor.setText(value.toString());
      } else {
         editor.setText("");
      }
      
      // request focus later, once the editor has been placed in the table.
      SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
            editor.requestFocus();
         }
      });
      return editor;
   }

   public Object getCellEditorValue()
   {
      return editor.getText();
   }
   
   public JComponent getEditorComponent()
   {
      return editor;
   }
}
