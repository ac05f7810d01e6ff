/*
 * Edits a table cell as a right-aligned, borderless RestrictedInputTextField that accepts digits
 * only, so the value is a non-negative whole number. The field width comes from the digit count of
 * the given upper range, and getCellEditorValue turns the text back into an Integer.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.RestrictedInputTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class NumericTextFieldCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private RestrictedInputTextField editor;
	private static final String NUMERIC_CHARACTERS = "1234567890";

	public NumericTextFieldCellEditor(int cellHighRange)
	{
		super();
		// The width is the digit count of the high range, so 999 gives 3.
		int colWidth = Integer.toString(cellHighRange).length();
		editor = new RestrictedInputTextField();
		editor.setup(colWidth, false, RestrictedInputTextField.FORCE_NEITHER, NUMERIC_CHARACTERS);
		editor.setBorder(null);
		editor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		editor.invalidate();
		// Focus is requested later on the event thread, after the table has installed the editor
		// component.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				editor.requestFocus();
			}
		});
		// The cell value must be non-null, because toString is called on it.
		editor.setText(value.toString());
		return editor;
	}

	public Object getCellEditorValue()
	{
		String returnVal = editor.getText();

		if (returnVal.trim().length() == 0)
		{
			// Blank text is read as 0 rather than rejected.
			return new Integer(0);
		}
		else
		{
			// A string of digits larger than the int range makes Integer.valueOf throw
			// NumberFormatException.
			return Integer.valueOf(returnVal);
		}
	}

	public JComponent getEditorComponent()
	{
		return editor;
	}
}
