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

/**
 * A table model that allows rows to be added, removed and moved about.
 */
public abstract class AbstractOrderedTableModel extends AbstractTableModel
{

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractOrderedTableModel.class);

	private JTable table = null;

	// This is the list of data that was removed from the table model. If the caller wishes to
	// use these items to 'undo' the deletion (e.g. table has a Cancel button) they are collected
	// together here.
	private List removedItems = new ArrayList();

	/**
	 * Determines whether users will be allowed to add, remove, move or edit rows.
	 */
	private boolean readOnly = false;

	// Default constructor just in case an implementer needs one.
	public AbstractOrderedTableModel()
	{
	}

	/**
	 * Constructor. Saves the passed table for later use. JTable.setModel(this) is invoked if alsoSetModel is true.
	 */
	public AbstractOrderedTableModel(JTable table, boolean alsoSetModel)
	{
		setTable(table, alsoSetModel);
	}

	/**
	 * Set the table associated with this model. The table can be set once only. A runtime exception is thrown if this method is called a second
	 * time. If alsoSetModel is true then this method will also call JTable.setModel(this) on the passed table.
	 */
	protected void setTable(JTable table, boolean alsoSetModel)
	{
		// Once set the table is fixed, since the selection listeners are bound to it.
		if (this.table != null)
		{
			throw new IllegalStateException(rbh.getText("table_property_set_once_only"));
		}

		this.table = table;

		if (alsoSetModel)
		{
			table.setModel(this);
		}
	}

	/**
	 * Returns the actual List of data used by this model. An absolutely non-null List must be returned, otherwise fatal errors will result.
	 */
	public abstract List getDataList();

	/**
	 * Construct an empty data object that can be used as a default row for the table.
	 */
	public abstract Object createNewDataObject();

	/**
	 * Returns the maximum number of rows supported by this table or -1 if no such limit is imposed.
	 */
	protected int getMaxRows()
	{
		// Rows are unlimited by default; subclasses override this to set a limit.
		return -1;
	}

	// Calculates the last row number in a range given the first and number of rows.
	private static int calculateLastRowIndex(int firstRow, int numberOfRows)
	{
		return firstRow + numberOfRows - 1;
	}

	// Removes a section of the rows list and returns the data removed.
	private static List removeSectionFromList(int firstIndex, int numberOfItems, List rowData)
	{
		// This is the end index, exclusive, for subList, not the last row.
		int lastItemIndex = firstIndex + numberOfItems;

		List itemsToRemove = rowData.subList(firstIndex, lastItemIndex);
		List removedItems = new ArrayList(itemsToRemove);

		// Clearing the subList view removes those rows from the backing list, so the copy above
		// has to be made first.
		itemsToRemove.clear();

		return removedItems;
	}

	/**
	 * Inserts the passed data object as a new row after the current selection (or at the end if nothing is selected) and starts editing it.
	 * 
	 * @param newRowData
	 */
	public void addNewEmptyRow(Object newRowData)
	{
		int selectionIndex = table.getSelectionModel().getMaxSelectionIndex();

		int insertingPosition;
		if (selectionIndex == -1)
		{
			insertingPosition = table.getRowCount();
		}
		else
		{
			insertingPosition = selectionIndex + 1;
		}
		// Uses the table's row count, so the data list and the table must hold the same rows.
		getDataList().add(insertingPosition, newRowData);
		fireTableRowsInserted(insertingPosition, insertingPosition);

		table.getSelectionModel().setSelectionInterval(insertingPosition, insertingPosition);
		// Column 1 gets the edit, so the model needs at least two columns.
		table.changeSelection(insertingPosition, 1, false, false);
		table.requestFocusInWindow();

		// The editor exists only after editCellAt, so it takes focus after this.
		table.editCellAt(insertingPosition, 1);

		TableUtilities.scrollToSelectedRows(table);

		// Set focus directly to editor so user can start typing.
		if (table.getEditorComponent() != null)
		{
			table.getEditorComponent().requestFocus();
		}
	}

	/**
	 * Replaces the specified row in the table and returns the row that was replaced.
	 */
	public Object setRow(int rowNumber, Object data)
	{
		Object oldData = getDataList().set(rowNumber, data);
		fireTableRowsUpdated(rowNumber, rowNumber);
		return oldData;
	}

	/**
	 * Removes all selected rows, consecutive or not, from the underlying list and updates the display accordingly. The removal runs on a swing
	 * worker; the returned list is the collection of removed items.
	 */
	public List removeTableRows()
	{
		SwingWorkerTarget target = new SwingWorkerTarget()
		{
			int[] rows;
			int minSelected;

			@Override
			public void construct()
			{
				// Selection is read in construct so finished works from the rows selected when the
				// worker started, even if the selection has changed since.
				rows = table.getSelectedRows();
				minSelected = table.getSelectionModel().getMinSelectionIndex();
			}

			@Override
			public void finished()
			{
				// With nothing selected nothing is removed and selection and focus stay as they
				// were.
				if (rows.length > 0)
				{
					int rowCount = 0;

					// The removed rows are added to the shared undo list, so it keeps growing
					// across calls until the caller clears it.
					removedItems.addAll(removeSelectedRows(getDataList(), rows));
					rowCount = table.getRowCount();

					// Reselect the row that moved into the lowest removed index; if the tail of
					// the table went, fall back to the new last row. An emptied table keeps no
					// selection.
					if (minSelected < rowCount)
					{
						table.getSelectionModel().setSelectionInterval(minSelected, minSelected);
					}
					else if (rowCount > 0)
					{
						table.getSelectionModel().setSelectionInterval(rowCount - 1, rowCount - 1);
					}

					table.requestFocus();
				}
			}
		};

		Window parent = WindowUtil.getCurrent();
		// An HSWindow runs the worker through its own suspend call; any other window starts it
		// directly.
		if (parent instanceof HSWindow)
		{
			((HSWindow) parent).suspendAndRun(target);
		}
		else
		{
			target.startOnSwingWorker();
		}

		// This is the shared undo list, which may not yet hold this call's rows if the worker has
		// not finished.
		return removedItems;
	}

	/**
	 * Invoked when the user presses the Remove button on the table. Removes the consecutive selected rows from the underlying list and updates the
	 * display accordingly.
	 */
	public List removeRows()
	{
		int firstRowIndex = table.getSelectedRow();
		int numberOfRows = table.getSelectedRowCount();
		int lastRowIndex = AbstractOrderedTableModel.calculateLastRowIndex(firstRowIndex, numberOfRows);
		int rowAfterDeletionArea = lastRowIndex + 1;

		// When the block reaches the last row there is no row after it, so the row above the block
		// is used; removing every row leaves -1 and no selection.
		if (rowAfterDeletionArea > table.getRowCount() - 1)
		{
			rowAfterDeletionArea = firstRowIndex - 1;
		}

		// If the row after the deletion range was valid then select it.
		if (rowAfterDeletionArea >= 0)
		{
			// The new selection is set before the delete, so the event shifts it: e.g. rows 2-3 of
			// 6 removed, row 4 selected, and it becomes row 2 afterwards.
			table.getSelectionModel().setSelectionInterval(rowAfterDeletionArea, rowAfterDeletionArea);
		}

		// Remove the rows from the data list and inform the table there was a change.
		List removedItems = AbstractOrderedTableModel.removeSectionFromList(firstRowIndex, numberOfRows, getDataList());
		fireTableRowsDeleted(firstRowIndex, lastRowIndex);

		// Put the selection onto the row where the deletion range once was.
		if (rowAfterDeletionArea >= 0)
		{
			int row = table.getSelectedRow();
			// Collapses whatever the delete event left selected down to a single row.
			table.getSelectionModel().setSelectionInterval(row, row);
		}

		table.requestFocus();

		TableUtilities.scrollToSelectedRows(table);

		return removedItems;
	}

	public List removeSelectedRows(List allRows, int[] rows)
	{
		List itemsRemoved = new ArrayList();

		// Goes from the highest index down so each removal leaves the lower indexes still to be
		// used where they were.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			Object itemToRemove = allRows.get(rows[i]);
			itemsRemoved.add(itemToRemove);

			// Removes by index, so the selected row itself is the one removed even where equal
			// items appear more than once.
			allRows.remove(rows[i]);
			fireTableRowsDeleted(rows[i], rows[i]);
		}

		return itemsRemoved;
	}

	/**
	 * Invoked when the user presses one of the Move Up or Move Down buttons on the table. Moves any selected rows up or down within the underlying list.
	 */
	public void moveRows(int moveBy)
	{
		if (moveBy != 0)
		{
			int firstRowIndex = table.getSelectedRow();
			int numberOfRows = table.getSelectedRowCount();
			int lastRowIndex = AbstractOrderedTableModel.calculateLastRowIndex(firstRowIndex, numberOfRows);

			// The block is taken out first, so newFirstRowIndex counts positions in the shortened
			// list; moveBy must keep it between 0 and the remaining size.
			List removedItems = AbstractOrderedTableModel.removeSectionFromList(firstRowIndex, numberOfRows, getDataList());

			int newFirstRowIndex = firstRowIndex + moveBy;
			int newLastRowIndex = AbstractOrderedTableModel.calculateLastRowIndex(newFirstRowIndex, numberOfRows);

			getDataList().addAll(newFirstRowIndex, removedItems);
			// Only the rows between the old and new places change, e.g. rows 2-3 moved by +1
			// refresh rows 2 to 4.
			if (moveBy > 0)
			{
				fireTableRowsUpdated(firstRowIndex, newLastRowIndex);
			}
			else
			{
				fireTableRowsUpdated(newFirstRowIndex, lastRowIndex);
			}

			table.getSelectionModel().setSelectionInterval(newFirstRowIndex, newLastRowIndex);
			TableUtilities.scrollToSelectedRows(table);
		}
	}

	/**
	 * Convenience method to configure the actions of the table so they toggle their enabled state depending on whether the add, remove and move rows
	 * actions are currently runnable. The edit and copy actions may be null.
	 */
	public void hookUpEnabledButtonsListener(final Action addButton, final Action removeButton, final Action moveUpButton, final Action moveDownButton, final Action editButton, final Action copyButton, final int maxNumberOfRows)
	{
		// Monitors changes to the row selection to change button state.
		ListSelectionListener listSelectionListener = new ListSelectionListener()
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
					{
						editButton.setEnabled(false);
					}
					if (copyButton != null)
					{
						copyButton.setEnabled(false);
					}
				}
				else
				{
					refreshAddRemoveAndMoveRowActionsState(addButton, removeButton, moveUpButton, moveDownButton, editButton, copyButton, maxNumberOfRows, null);
				}
			}
		};

		table.getSelectionModel().addListSelectionListener(listSelectionListener);
		// Called once with a null event so the actions start in the right state before any
		// selection changes.
		listSelectionListener.valueChanged(null);

		// Monitors changes to the number of rows in the table to change the state of the button.
		table.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only deletes refresh here; inserts and updates are left to the selection
				// listener.
				if (e.getType() == TableModelEvent.DELETE)
				{
					refreshAddRemoveAndMoveRowActionsState(addButton, removeButton, moveUpButton, moveDownButton, editButton, copyButton, maxNumberOfRows, e);
				}
			}
		});
	}

	private void refreshAddRemoveAndMoveRowActionsState(Action addAction, Action removeAction, Action moveUpAction, Action moveDownAction, Action editAction, Action copyAction, int maxNumberOfRows, TableModelEvent e)
	{
		int topRowIndex = table.getSelectedRow();
		// A contiguous selection is assumed; with nothing selected this gives -1 and -2, so move
		// up and move down both end up off.
		int bottomRowIndex = topRowIndex + table.getSelectedRowCount() - 1;

		// Health warning: do not change this test, or order of tests, without testing changes to table very
		// carefully.

		// If a row limit is given, the add button is enabled only while
		// we haven't reached the max rows yet.
		if (maxNumberOfRows >= 0)
		{
			// Add is left untouched when no limit (a negative value) is given.
			boolean addButtonEnabled = table.getRowCount() < maxNumberOfRows;
			addAction.setEnabled(addButtonEnabled);
		}

		// The move up button is off for the top row/group of rows.
		boolean moveUpActionEnabled = topRowIndex > 0;
		moveUpAction.setEnabled(moveUpActionEnabled);

		// If the table model is telling us that there are about to be rows
		// deleted then be sure not to base any calculations on the row count.
		int totalRows = table.getRowCount();
		if ((e != null) && (e.getType() == TableModelEvent.DELETE))
		{
			// Subtracts the deleted span so the count matches the table once the delete is
			// applied, e.g. 10 rows and a delete of rows 3-4 gives 8.
			totalRows = totalRows - ((e.getLastRow() - e.getFirstRow()) + 1);
		}

		// The move down button is off for the bottom row/group of rows.
		boolean moveDownActionEnabled = ((bottomRowIndex >= 0) && (bottomRowIndex < (totalRows - 1)));
		moveDownAction.setEnabled(moveDownActionEnabled);

		// The remove button is off if no rows are selected.
		boolean removeActionEnabled = !(table.getSelectionModel().isSelectionEmpty());
		removeAction.setEnabled(removeActionEnabled);

		// The edit action should only be enabled when one row is selected.
		if (editAction != null)
		{
			boolean editActionEnabled = (table.getSelectedRowCount() == 1);
			editAction.setEnabled(editActionEnabled);
		}

		// The copy action should only be enabled when one row is selected.
		if (copyAction != null)
		{
			boolean copyActionEnabled = (table.getSelectedRowCount() == 1);
			copyAction.setEnabled(copyActionEnabled);
		}
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void addRemovedItems(Object oldData)
	{
		removedItems.add(oldData);
	}

	public List getRemovedItems()
	{
		return removedItems;
	}

}
