/*
 * Edits time-of-day cells of a table through one reused time spinner, converting between "HH:mm"
 * text and the spinner's time. The table calls getTableCellEditorComponent to load a cell's text
 * into the spinner, then getCellEditorValue to read the edited time back. The key handling and the
 * editNext/editPrev methods move editing with Enter, Tab and Shift-Tab. Those moves only cover
 * columns 1 and 2, so the editor assumes a two-column time layout. Each move reads the editing
 * position before stopping the current edit and then starts editing the target cell on the same
 * table.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.timespinner.TimeSpinner;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

public class TimeCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static Logger logger = Logger.getLogger(TimeCellEditor.class);

    /**
     * One spinner instance serves every cell, so its state is overwritten on each new edit rather
     * than kept per row.
     */
    private TimeSpinner editor;

    /**
     * The table whose editing position is read and changed by the navigation methods and the key
     * listener.
     */
    private HSJTable mytable;

    public TimeCellEditor(HSJTable dtable) {
        editor = new TimeSpinner();
        mytable = dtable;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        setCellEditorValue(value);
        // Set the initial time in the time component.

        return editor;
    }

    /*
    Expects an "HH:mm" string; anything else clears the time.
     */
    public void setCellEditorValue(Object value) {
        // Stays null for any non-String value or unparseable text, and a null time is what clears
        // the spinner.
        Date d = null;
        if (value instanceof String) {
            String input = (String) value;
            // The "HH" pattern reads hours 0 to 23, so only the time-of-day
            // fields of the parsed date are set.
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                // For example, "09:30" parses to 9:30 on the default epoch date in the default
                // time zone, while "9h30" throws and leaves d null.
                d = sdf.parse(input);
            } catch (ParseException e) {
                logger.error("setCellEditorValue parse exception ",e);
            }
        }
        editor.setTime(d);

        // The spinner is marked for relayout before focus is requested.
        editor.invalidate();
        SwingUtilities.invokeLater(new Runnable() // Request focus once pending UI events are processed.
        {
            public void run() {
                editor.requestFocus();
            }
        });
    }

    public Object getCellEditorValue() // return the correct type of data for further processing.
    {
        // The spinner's time is returned as is, a RuntimeException while reading it yields
        // BigInteger zero, and a ParseException is logged and yields null.
        java.lang.Object returnValue = null;
        try {
            returnValue = editor.getTime();
        } catch (RuntimeException re) {
            if (returnValue == null) {
                returnValue = new BigInteger("0");
            }
        } catch (ParseException e) {
            logger.error("getCellEditorValue parse exception ",e);
        }

        return returnValue;

    }

    public JComponent getEditor() {
        return editor;
    }

    /**
     * Enter moves to the next row, Tab moves forward, Shift-Tab moves back and Escape cancels; a
     * key is consumed only when the move reports success.
     */
    private void setupKeyListener() {
        // Without this, the focus system would take Tab and Shift-Tab for focus traversal and they
        // would never reach the key listener.
        mytable.setFocusTraversalKeysEnabled(false);

        mytable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent keyEvent) {
                System.out.println("editor key listener " + keyEvent);
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        if ((mytable instanceof HSJTable)) {
                            if (editNextRow())
                                keyEvent.consume();
                        }
                        break;

                    case KeyEvent.VK_TAB:
                        boolean hungry = false;
                        if (mytable instanceof HSJTable) {
                            if (keyEvent.isShiftDown())
                                hungry = editPrevCell();
                            else
                                hungry = editNextCell();
                        }
                        if (hungry)
                            keyEvent.consume();
                        break;

                    case KeyEvent.VK_ESCAPE:
                        keyEvent.consume();
                        TimeCellEditor.this.cancelCellEditing();
                        // Focus goes back to the table so keys keep arriving after the edit is
                        // cancelled.
                        mytable.requestFocusInWindow();
                        break;
                }

            }
        });
    }

    /**
     * Delegates to AbstractCellEditor, which notifies the registered listeners that editing
     * stopped and returns true.
     */
    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }

    public boolean editNextCell() {
        // The position is captured first because stopping the edit ends the table's editing
        // session.
        int curRow = mytable.getEditingRow();
        int curColumn = mytable.getEditingColumn();
        stopCellEditing();
        // Column 1 goes to column 2 on the same row, and column 2 goes to column 1 on the next
        // row; editCellAt returns false past the last row.
        if (curColumn == 1) {
            return mytable.editCellAt(curRow, 2);
        } else if (curColumn == 2) {
            return mytable.editCellAt(curRow + 1, 1);
        }
        return false;
    }

    public boolean editNextRow() {
        int curRow = mytable.getEditingRow();
        int curColumn = mytable.getEditingColumn();
        stopCellEditing();
        // On the last row no cell below exists, so addRowAt runs and true is returned so the Enter
        // key is consumed.
        if (curRow + 1 == mytable.getRowCount()) {
            addRowAt(mytable.getRowCount() - 1);
            return true;
        } else {
            return mytable.editCellAt(curRow + 1, curColumn);
        }
    }

    public boolean editPrevCell() {
        int curRow = mytable.getEditingRow();
        int curColumn = mytable.getEditingColumn();
        stopCellEditing();
        // This mirrors editNextCell: column 1 goes to column 2 on the previous row, and column 2
        // goes back to column 1 on the same row.
        if (curColumn == 1) {
            return mytable.editCellAt(curRow - 1, 2);
        } else if (curColumn == 2) {
            return mytable.editCellAt(curRow, 1);
        }
        return false;

    }

    public void addRowAt(int insertPoint) {
        // Stops editing and returns focus to the table.
        stopCellEditing();
        mytable.requestFocusInWindow();        
    }
}
