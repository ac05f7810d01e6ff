/*
 * Adds Up and Down arrow handling on top of a cell editor's key listener, so the user can move
 * from the cell being edited to the one above or below. Only key events that the superclass leaves
 * unconsumed are checked against the arrow strokes. A successful move stops editing, returns focus
 * to the table and selects the cell in the same column one row away, and then the event is
 * consumed.
 */
package com.elratia.common.client.components.table;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class CompositeCellEditorKeyListener extends SimpleCellEditorTabListener
{
    public CompositeCellEditorKeyListener(JTable table, TableCellEditor editor, JComponent component)
    {
        super(table, editor, component);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // The superclass gets the event first; if it consumes it, the arrow handling is skipped.
        super.processKeyEvent(e);
        if (!e.isConsumed())
        {
            KeyStroke currentStroke = KeyStroke.getKeyStrokeForEvent(e);
            if (KeyStroke.getKeyStroke("UP").equals(currentStroke))
            {
                if (goPrevRowCell())
                {
                    e.consume();
                }
            }
            else if (KeyStroke.getKeyStroke("DOWN").equals(currentStroke))
            {
                if (goNextRowCell())
                {
                    e.consume();
                }
            }
        }
    }

    public boolean goPrevRowCell()
    {
        int row = table.getEditingRow();
        int col = table.getEditingColumn();
        // At row 0 there is no row above, so this returns false and the Up key event stays
        // unconsumed.
        if (row > 0)
        {
            // Editing stops before the selection moves, and the table takes focus back from the
            // editor component.
            stopEditing();
            table.requestFocusInWindow();
            table.changeSelection(row - 1, col, false, false);
            return true;
        }
        return false;
    }

    public boolean goNextRowCell()
    {
        int row = table.getEditingRow();
        int col = table.getEditingColumn();
        // With 5 rows, editing row 4 returns false, because 4 is not less than 4.
        if (row < table.getRowCount() - 1)
        {
            stopEditing();
            table.requestFocusInWindow();
            table.changeSelection(row + 1, col, false, false);
            return true;
        }
        return false;
    }
}
