/*
 * Adapts a NumberSpinner as a Swing table cell editor: each edit loads the cell's value into one
 * shared spinner and returns that spinner, and the committed value is read back from it, with zero
 * as a fallback.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.NumberSpinner;

import java.awt.Component;
import java.math.BigInteger;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class NumericSpinnerCellEditor extends AbstractCellEditor implements TableCellEditor {
    private NumberSpinner editor;

    public NumericSpinnerCellEditor(String fieldName, int maxValue, int minValue, int value, int stepSize, boolean setColumn) {
        // Arguments go to the spinner as initial value, minimum, maximum and step, an order that
        // differs from this constructor's own.
        editor = new NumberSpinner(fieldName, value, minValue, maxValue, stepSize, setColumn);

        editor.setBorder(null);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        setCellEditorValue(value);

        return editor;
    }

    public void setCellEditorValue(Object value) {
        editor.setValue(value);
        editor.invalidate();

        // Focus is requested on a later event-dispatch turn, after the table has had the chance to
        // add the returned spinner.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editor.requestFocus();
                }
            });
    }

    public Object getCellEditorValue() {
        Object returnValue = null;

        try {
            returnValue = editor.getValue();
        } catch (RuntimeException re) {
            if (returnValue == null) {
                returnValue = new BigInteger("0");
            }
        }

        return returnValue;
    }

    public JComponent getEditor() {
        return editor;
    }
}
