package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.WindowUtil;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractOrderedTableModel extends AbstractTableModel
{
   private static final ResourceBundleHandler rbh =
                                              ResourceBundleHandler.getHandler(AbstractOrderedTableModel.class);

   private JTable table = null;
   private boolean readOnly = false;

   public AbstractOrderedTableModel(JTable table, boolean setAsModel)
   {
      super();

      setTable(table, setAsModel);
   }

   public AbstractOrderedTableModel()
   {
      super();
   }

   protected void setTable(JTable table, boolean setAsModel)
   {
      // The table can be set only once; a second call throws even with the same table.
      if (this.table != null)
         throw new IllegalStateException(rbh.getText("table_property_set_once_only"));
      this.table = table;

      if (setAsModel)
         table.setModel(this);
   }

   // ******************************************
   // METHODS THAT CLIENTS MUST OVERRIDE
   // ******************************************

   /**
    *  Return the backing list for the table.
    */
   public abstract List getDataList();

   /**
    *  Create and return a new data object.
    */
   public abstract Object createNewDataObject();

   // ******************************************
   // OVERRIDABLE METHODS
   // ******************************************

   protected int getMaxRows()
   {
      // -1 means no limit on rows.
      return -1;
   }

   // ******************************************
   // PRIVATE METHODS
   // ******************************************

   private static int calculateLastRowIndex(int startRow, int numRows)
   {
      return startRow + numRows - 1;
   }

   private static List removeSectionFromList(int startRow, int numRows, List list)
   {
      List listSection = list.subList(startRow, startRow + numRows);
      List removedSection = new ArrayList(listSection);
      listSection.clear();
      return removedSection;
   }

   // ******************************************
   // PUBLIC METHODS
   // ******************************************

   /**
    *  Inserts the given object after the current selection (or at the end
    *  of the list if nothing is selected), selects the new row and starts
    *  editing its second column.
    */
   public void addNewEmptyRow(Object newObj)
   {
      // Determine the current selection. If none, then use end of
      // list. If selection exists, place new element after selection.
      int currentSelection = table.getSelectionModel().getMaxSelectionIndex();
      int rowToInsert;
      // No selection appends at the end; using the view row count assumes view and list hold the
      // same rows.
      if (currentSelection == -1)
      {
         rowToInsert = table.getRowCount();
      }
      else
      {
         rowToInsert = currentSelection + 1;
      }

      // The list is changed before the event fires so listeners see the new row.
      getDataList().add(rowToInsert, newObj);

      fireTableRowsInserted(rowToInsert, rowToInsert);

      // Select only the new cell (rowcol) and give that cell focus.
      table.getSelectionModel().setSelectionInterval(rowToInsert, rowToInsert);
      // Column 1 is the column that gets selected and edited in the new row.
      table.changeSelection(rowToInsert, 1, false, false);
      table.requestFocusInWindow();

      // Start editing the cell.
      table.editCellAt(rowToInsert, 1);
      TableUtilities.scrollToSelectedRows(table);

      // Edit may not start, so there may be no editor component to focus.
      if (table.getEditorComponent() != null)
         table.getEditorComponent().requestFocus();
   }

   /**
    *  This method replaces the data item at a given row index with the
    *  given data object.
    *
    *  @returns   the object originally occupying the row.
    */
   public Object setRow(int row, Object newObj)
   {
      Object replaced = getDataList().set(row, newObj);
      fireTableRowsUpdated(row, row);
      return replaced;
   }

   /**
    *  Removes the selected rows and returns the removed objects.
    *  If there are other rows after the selection, the row after the deleted rows is selected
    *  and brought into view. If there is no row after the selection, then the row
    *  previous to the ones being deleted is selected and brought into view.
    *
    *  @return the removed objects.
    */
   public List removeRows()
   {
      // Assumes one contiguous selection; with nothing selected startRow is -1 and subList throws.
      int startRow = table.getSelectedRow();
      int numRowsToDelete = table.getSelectedRowCount();

      int lastRowToBeRemoved = calculateLastRowIndex(startRow, numRowsToDelete);

      // Determine what row to select next.
      int row = lastRowToBeRemoved + 1; // select cell below last cell about to be deleted.
      // Example: 10 rows, rows 7 to 9 selected; row 10 is past the end, so row 6 is chosen.
      if (row > table.getRowCount() - 1)
      {
         row = startRow - 1; // select cell above first cell deleted.
      }

      // If there is another element select it first so the view moves.
      if (row >= 0)
         table.getSelectionModel().setSelectionInterval(row, row);

      // Remove the element(s).
      List list = removeSectionFromList(startRow, numRowsToDelete, getDataList());

      fireTableRowsDeleted(startRow, lastRowToBeRemoved);

      // Now insure the new row is selected and ready for edits.
      if (row >= 0)
      {
         // After deletion the selected view index has shifted down by the number removed, so it is
         // read back.
         row = table.getSelectedRow();
         table.getSelectionModel().setSelectionInterval(row, row);
      }
      table.requestFocus();
      TableUtilities.scrollToSelectedRows(table);
      return list;
   }

   public List removeTableRows()
   {
      final ArrayList removedItems = new ArrayList();

      // Selected rows are read in construct and removed in finished; the list is filled only in
      // finished.
      class removeWorker extends SwingWorkerTarget
      {
         int[] rows;
         int minSelected;

         public void construct()
         {
            rows = table.getSelectedRows();
            minSelected = table.getSelectionModel().getMinSelectionIndex();
         }

         public void finished()
         {
            if (rows.length > 0)
            {
               //remove the items from the backing list.
               removedItems.addAll(removeSelectedRows(getDataList(), rows));
               int numRows = table.getRowCount();
               if (minSelected < numRows)
               {
                  table.getSelectionModel().setSelectionInterval(minSelected, minSelected);
               }
               else if (numRows > 0)
               {
                  table.getSelectionModel().setSelectionInterval(numRows - 1, numRows - 1);
               }
               table.requestFocus();
            }
         }
      }

      //now do some async on the swing worker thread.
      Window w = WindowUtil.getCurrent();
      if (w instanceof HSWindow)
      {
         HSWindow hsw = (HSWindow) w;
         hsw.suspendAndRun(new removeWorker());
      }
      else
      {
         //not a hsw, so just start the swing worker directly, no
         //disabling of windows since we do not have an hsw.
         removeWorker rem = new removeWorker();
         rem.startOnSwingWorker();
      }
      // Returned at once, so it may still be empty when the caller first looks; it is filled
      // later.
      return removedItems;
   }

   public List removeSelectedRows(List backingList, int[] rows)
   {
      List removedItems = new ArrayList();
      // Removes from the highest index down so earlier indexes stay valid.
      for (int rowindex = rows.length - 1; rowindex >= 0; rowindex--)
      {
         Object ob = backingList.get(rows[rowindex]);
         removedItems.add(ob);
         // Removal is by index, so with equal objects the selected row itself is removed.
         backingList.remove(rows[rowindex]);

         // Fire rows deleted.
         fireTableRowsDeleted(rows[rowindex], rows[rowindex]);
      }
      return removedItems;
   }

   /**
    *  Moves the selected rows by the given delta and keeps them selected.
    */
   public void moveRows(int delta)
   {
      // Do nothing if no need to move.
      if (delta == 0)
         return;

      int startRow = table.getSelectedRow();
      int rowCount = table.getSelectedRowCount();

      int lastSelectedRow = calculateLastRowIndex(startRow, rowCount);

      List selectedSection = removeSectionFromList(startRow, rowCount, getDataList());

      // delta is not bounds-checked; a move past either end throws after the rows have been taken
      // out of the list.
      int newStartRow = startRow + delta;

      int newLastSelectedRow = calculateLastRowIndex(newStartRow, rowCount);

      getDataList().addAll(newStartRow, selectedSection);

      // Example: rows 2 to 3 moved by +1 updates rows 2 to 4; moved by -1 it updates rows 1 to 3.
      if (delta > 0)
         fireTableRowsUpdated(startRow, newLastSelectedRow);
      else
         fireTableRowsUpdated(newStartRow, lastSelectedRow);

      table.getSelectionModel().setSelectionInterval(newStartRow, newLastSelectedRow);
      TableUtilities.scrollToSelectedRows(table);
   }

   public void hookUpEnabledButtonsListener(final Action addButton,
                                            final Action removeButton,
                                            final Action moveUpButton,
                                            final Action moveDownButton,
                                            final Action editButton,
                                            final int maxNumberOfRows)
   {
      ListSelectionListener listener = new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (readOnly)
            {
               addButton.setEnabled(false);
               removeButton.setEnabled(false);
               moveUpButton.setEnabled(false);
               moveDownButton.setEnabled(false);
               if (editButton != null)
                  editButton.setEnabled(false);
            }
            else
            {
               refreshAddRemoveAndMoveRowActionsState(addButton,
                                                      removeButton,
                                                      moveUpButton,
                                                      moveDownButton,
                                                      editButton,
                                                      maxNumberOfRows,
                                                      null);
            }
         }
      };

      table.getSelectionModel().addListSelectionListener(listener);
      // A null event sets the button state right away, before any selection change.
      listener.valueChanged(null);

      // Listens to the table's current model, which may not be this one if setAsModel was false.
      table.getModel().addTableModelListener(new TableModelListener()
      {
         public void tableChanged(TableModelEvent tme)
         {
            if (tme.getType() == TableModelEvent.DELETE)
            {
               refreshAddRemoveAndMoveRowActionsState(addButton,
                                                      removeButton,
                                                      moveUpButton,
                                                      moveDownButton,
                                                      editButton,
                                                      maxNumberOfRows,
                                                      tme);
            }
         }
      });
   }

   private void refreshAddRemoveAndMoveRowActionsState(final Action addButton,
                                                       final Action removeButton,
                                                       final Action moveUpButton,
                                                       final Action moveDownButton,
                                                       final Action editButton,
                                                       final int maxNumberOfRows,
                                                       TableModelEvent deletionOnlyEvent)
   {
      int firstSelectedRow = table.getSelectedRow();
      // With no selection this gives -1 and -2, which turns off move up, move down and remove.
      int lastSelectedRow = firstSelectedRow + table.getSelectedRowCount() - 1;

      // The maxNumberOfRows argument, not getMaxRows, limits adding; a negative value leaves add
      // as it is.
      if (maxNumberOfRows >= 0)
         addButton.setEnabled(table.getRowCount() < maxNumberOfRows);

      moveUpButton.setEnabled(firstSelectedRow > 0);

      int rowCount = table.getRowCount();

      // Subtract out any rows reported as deleted by the event.
      if (deletionOnlyEvent != null)
      {
         if (deletionOnlyEvent.getType() == TableModelEvent.DELETE)
         {
            // The table may still count the deleted rows during the event, so they are subtracted.
            rowCount -= (deletionOnlyEvent.getLastRow() - deletionOnlyEvent.getFirstRow() + 1);
         }
      }

      moveDownButton.setEnabled(lastSelectedRow >= 0 && lastSelectedRow < rowCount - 1);
      removeButton.setEnabled(!table.getSelectionModel().isSelectionEmpty());

      if (editButton != null)
         editButton.setEnabled(table.getSelectedRowCount() == 1);
   }

   public boolean isReadOnly()
   {
      return readOnly;
   }

   public void setReadOnly(boolean readOnly)
   {
      this.readOnly = readOnly;
   }
}
