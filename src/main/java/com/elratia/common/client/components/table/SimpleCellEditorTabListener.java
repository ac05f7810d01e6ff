/*
 * Moves a JTable's cell editor with the keyboard: TAB and shift-TAB commit the current edit and
 * open the next or previous editable cell, wrapping across rows, while ENTER only commits.
 * processKeyEvent picks the action from the selected row and column, and editNextCell and
 * editPrevCell search from the editing row and column. At the last cell TAB hands focus out of the
 * table, and at row 0, column 1 shift-TAB hands it back. stopEditing, which calls the supplied
 * editor, runs before any move.
 */
package com.elratia.common.client.components.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class SimpleCellEditorTabListener extends KeyAdapter
{
   protected TableCellEditor cellEditor;
   protected JTable          table = null;
   protected JComponent      editorComp;

   public SimpleCellEditorTabListener(JTable table, TableCellEditor cellEditor, JComponent editorComp)
   {
      this.table = table;
      this.editorComp = editorComp;
      this.cellEditor = cellEditor;
   }

   public void keyPressed(KeyEvent event)
   {
      processKeyEvent(event);
   }

   public void keyTyped(KeyEvent event)
   {
      processKeyEvent(event);
   }

   protected void processKeyEvent(KeyEvent event)
   {
      int selCol = table.getSelectedColumn();
      int selRow = table.getSelectedRow();
      int colCount = table.getColumnCount();
      int rowCount = table.getRowCount();

      // Get the key stroke for the given event.
      KeyStroke event_stroke = KeyStroke.getKeyStrokeForEvent(event);

      // The three strokes parsed here are key-pressed strokes, so events that reach this method
      // through keyTyped match none of them. TAB and shift-TAB are consumed so the table's own
      // traversal does not also act; ENTER is left unconsumed.
      if (KeyStroke.getKeyStroke("TAB").equals(event_stroke)) {
         if (selRow == (rowCount - 1) && selCol == (colCount - 1)) {
            stopEditing();
            table.transferFocus();
         } else {
            editNextCell();
         }
         event.consume();
      } else if (KeyStroke.getKeyStroke("shift TAB").equals(event_stroke)) {
         if (selRow == 0 && selCol == 1) {
            stopEditing();
            table.transferFocusBackward();
         } else {
            editPrevCell();
         }
         event.consume();
      } else if (KeyStroke.getKeyStroke("ENTER").equals(event_stroke)) {
         stopEditing();
      }
   }

   public boolean editNextCell()
   {
      // Row and column are read before stopEditing, which can end the table's edit session and
      // reset them.
      int row = table.getEditingRow();
      int col = table.getEditingColumn();
      int colCount = table.getColumnCount();

      stopEditing();

      for (int x = col + 1; x < colCount; x++) {
         if (table.isCellEditable(row, x)) {
            table.changeSelection(row, x, false, false);
            return table.editCellAt(row, x);
         }
      }

      // Wraps to the next row. For example, editing (2, 2) in a three-column table finds no column
      // to the right, so the first editable cell of row 3 is opened. Returns false if nothing
      // editable is found.
      for (int x = 0; x < colCount; x++) {
         if (table.isCellEditable(row + 1, x)) {
            table.changeSelection((row + 1), x, false, false);
            return table.editCellAt(row + 1, x);
         }
      }

      return false;
   }

   public boolean editPrevCell()
   {
      int row = table.getEditingRow();
      int col = table.getEditingColumn();
      int colCount = table.getColumnCount();

      stopEditing();

      for (int x = col - 1; x >= 0; x--) {
         if (table.isCellEditable(row, x)) {
            table.changeSelection(row, x, false, false);
            return table.editCellAt(row, x);
         }
      }

      for (int x = colCount - 1; x >= 0; x--) {
         // The row > 0 guard keeps the search off row -1 when the edit started on the first row.
         if (row > 0 && table.isCellEditable(row - 1, x)) {
            table.changeSelection(row - 1, x, false, false);
            return table.editCellAt(row - 1, x);
         }
      }

      return false;
   }

   public void stopEditing()
   {
      // A null editor makes every commit a no-op; the moves still happen.
      if (cellEditor != null) {
         cellEditor.stopCellEditing();
      }
   }
}
