/*
 * Backs a Swing table that edits a broadcast list of alert devices, one BroadcastListEntry per
 * row, across 14 columns: the device name, seven weekday check boxes, four HH:MM time windows, a
 * repeat limit and minutes between repeats. The constructor fixes the columns and builds the
 * TableColumnModel. getValueAt turns each entry field into a display value, and setValueAt turns
 * an edited value back into that field. New rows get their device name from a finder that fills a
 * hidden text field, and a duplicate name is turned away. Moves, removals and changed edits raise
 * the modified flag that wasModified reports.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.CommonFinders;
import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.table.AbstractOrderedTableModel;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ColumnDefinitionTableModel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.alert.BroadcastListEntry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.TimeOfDay;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Container;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BroadcastListDevicesTableModel extends AbstractOrderedTableModel implements ColumnDefinitionTableModel
{

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(BroadcastListDevicesTableModel.class.getName());
	private ColumnDefinition[] columnDefs;
	boolean modified = false;
	/**
	 * One renderer instance is shared by all seven weekday columns.
	 */
	BroadcastListDevicesTableModel.CheckBoxRenderer checkBoxRenderer = new BroadcastListDevicesTableModel.CheckBoxRenderer();
	TableColumnModel myTCM;
	/**
	 * Backing rows; the row index in the table is the index in this list.
	 */
	private ArrayList<BroadcastListEntry> BroadcastListDevicesElements = new ArrayList();
	
	/**
	 * Never shown in the table; it only carries the device name picked through the finder button
	 * during addNewEmptyRow.
	 */
	private RestrictedInputTextField nameTextField;
	private FinderButton deviceFinderButton = new FinderButton();
	
	private Container parent;
	/**
	 * Defaults copied into every new BroadcastListEntry made by this model; changing them does not
	 * touch existing rows.
	 */
	private int repeatLimit;
	private int minutesBetween;

	public int getRepeatLimit() {
		return repeatLimit;
	}

	public void setRepeatLimit(int repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	public int getMinutesBetween() {
		return minutesBetween;
	}

	public void setMinutesBetween(int minutesBetween) {
		this.minutesBetween = minutesBetween;
	}

	public BroadcastListDevicesTableModel(BasicIdentifier routingID, Container parent)
	{
		this.parent = parent;
		// The index of each definition is its model column, and getValueAt and setValueAt switch
		// on those same indexes, so a reorder or insert here must change both.
		this.columnDefs = new ColumnDefinition[14];
		columnDefs[0] = new ColumnDefinition("<html>ALERT<br>" + "Device", 100, true, null);
		columnDefs[1] = new ColumnDefinition("Mon", 30, true, this.checkBoxRenderer);
		columnDefs[2] = new ColumnDefinition("Tue", 30, true, this.checkBoxRenderer);
		columnDefs[3] = new ColumnDefinition("Wed", 30, true, this.checkBoxRenderer);
		columnDefs[4] = new ColumnDefinition("Thu", 30, true, this.checkBoxRenderer);
		columnDefs[5] = new ColumnDefinition("Fri", 30, true, this.checkBoxRenderer);
		columnDefs[6] = new ColumnDefinition("Sat", 30, true, this.checkBoxRenderer);
		columnDefs[7] = new ColumnDefinition("Sun", 30, true, this.checkBoxRenderer);
		columnDefs[8] = new ColumnDefinition("<html>Work<br>" + "From", 50, true, null);
		columnDefs[9] = new ColumnDefinition("<html>Work<br>" + "To", 50, true, null);
		columnDefs[10] = new ColumnDefinition("<html>Non-Work<br>" + "From", 74, true, null);
		columnDefs[11] = new ColumnDefinition("<html>Non-Work<br>" + "To", 74, true, null);
		columnDefs[12] = new ColumnDefinition("<html>Repeat<br>" + "Limit", 60, true, null);
		columnDefs[13] = new ColumnDefinition("<html>Repeat<br>" + "Minutes", 60, true, null);
	
		TableColumnModel tcm = new DefaultTableColumnModel();

		for (int i = 0; i < getColumnCount(); i++)
		{
			TableColumn tc = new TableColumn(i, this.columnDefs[i].getPreferredWidth(), this.columnDefs[i].getRenderer(),
					null);

			tc.setHeaderValue(this.columnDefs[i].getDisplayName());
			// Minimum width is pinned to the preferred width, so columns cannot be shrunk below
			// their set size.
			this.columnDefs[i].setMinWidth(this.columnDefs[i].getPreferredWidth());
			this.columnDefs[i].prepareColumn(tc);

			tcm.addColumn(tc);
		}

		this.myTCM = tcm;
		
		this.nameTextField = new RestrictedInputTextField();
		// The field keeps up to 10 characters and forces uppercase, so device names are stored in
		// uppercase.
		this.nameTextField.setup(10, true, RestrictedInputTextField.FORCE_UPPERCASE);
		this.deviceFinderButton.setup(this.nameTextField, CommonFinders.getDeviceFinderDef(routingID));
		
	}

	public TableColumnModel getTableColumnModel()
	{
		return this.myTCM;
	}
	
	@Override
	public void addNewEmptyRow(Object newRowData) {
		// The new entry starts with the model's current repeat defaults; only the device name is
		// set below.
		BroadcastListEntry bcl = new BroadcastListEntry(this.getRepeatLimit(), this.getMinutesBetween());	

		this.nameTextField.setText("");
		// The text field is cleared first, so any text found after the click came from this finder
		// run; an empty field means nothing was picked and no row is added.
		this.deviceFinderButton.doClick();
		
		if(this.nameTextField.getText().length() > 0)
		{	
			for (int element = 0; element < this.BroadcastListDevicesElements.size(); element++)
			{
				BroadcastListEntry bcle = this.BroadcastListDevicesElements.get(element);
				
					// The match is exact and case-sensitive; for example, with a row named PAGER1
					// already present, picking PAGER1 again shows the duplicate error and leaves
					// the table as it was.
					if(bcle.getDeviceName().equals(this.nameTextField.getText()))
					{
						JOptionPane.showMessageDialog(this.parent, rbh.getText("duplicate_device"),
								rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
						return;
					}
			}
			bcl.setDeviceName(this.nameTextField.getText());
			super.addNewEmptyRow(bcl);
		}
	}
	
	/**
	 * Appends a row with default values and no device name, then tells listeners about the one new
	 * row at the end.
	 */
	public void addEmptyRow()
	{
		int newRowNumber = this.BroadcastListDevicesElements.size();
		this.BroadcastListDevicesElements.add(new BroadcastListEntry(this.getRepeatLimit(), this.getMinutesBetween()));
		fireTableRowsInserted(newRowNumber, newRowNumber);
	}

	/**
	 * Replaces all rows with the given entries; a null or empty array leaves the table empty.
	 */
	public void setData(BroadcastListEntry[] BroadcastListDevicesElements)
	{
		this.BroadcastListDevicesElements.clear();

		if ((BroadcastListDevicesElements != null) && (BroadcastListDevicesElements.length > 0))
		{
			this.BroadcastListDevicesElements.addAll(Arrays.asList(BroadcastListDevicesElements));
		}
	}

	public void moveRows(int moveBy)
	{

		this.modified = true;
		super.moveRows(moveBy);

	}

	public List removeTableRows()
	{
		this.modified = true;
		return super.removeTableRows();

	}

	public boolean wasModified()
	{
		return this.modified;
	}
	
	public BroadcastListEntry getSelectedRow(int row) {
		// Returns the live entry, so changes to it change the row.
		return this.BroadcastListDevicesElements.get(row);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		BroadcastListEntry element = this.BroadcastListDevicesElements.get(rowIndex);

		switch (columnIndex)
		{
		case 0:
			return element.getDeviceName();
		case 1:
			return Boolean.valueOf(element.isAvailableMonday());
		case 2:
			return Boolean.valueOf(element.isAvailableTuesday());
		case 3:
			return Boolean.valueOf(element.isAvailableWednesday());
		case 4:
			return Boolean.valueOf(element.isAvailableThursday());
		case 5:
			return Boolean.valueOf(element.isAvailableFriday());
		case 6:
			return Boolean.valueOf(element.isAvailableSaturday());
		case 7:
			return Boolean.valueOf(element.isAvailableSunday());
		case 8:
			// A missing time shows as "00:00" rather than blank; in this and the three cases
			// below, that text is what an editor starts from.
			if (element.getWorkDayStartTime() != null) {
				return element.getWorkDayStartTime().toStringHHMM(":");
			}
			else
			{
				return "00:00";
			}
		case 9:
			if (element.getWorkDayEndTime() != null) {
				return element.getWorkDayEndTime().toStringHHMM(":");
			}
			else
			{
				return "00:00";
			}
		case 10:	
			if (element.getNonWorkDayStartTime() != null) {
				return element.getNonWorkDayStartTime().toStringHHMM(":");
			}
			else
			{
				return "00:00";
			}
		case 11:
			if (element.getNonWorkDayEndTime() != null) {
				return element.getNonWorkDayEndTime().toStringHHMM(":");
			}
			else
			{
				return "00:00";
			}
		case 12:
			return element.getRepeatLimit();
		case 13:
			return element.getMinutesBetween();
		default:
			return "Notdefined";	
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Compared against the display form, so for the time columns a string such as "08:30" that
		// matches the shown text does not count as a change.
		Object originalValue = getValueAt(rowIndex, columnIndex);
		
		String sValue = null;
		boolean bValue = false;
		// Only the holder that fits the incoming value's type is filled; the others keep these
		// defaults, and the one that matches the column is what gets written below.
		int iValue = 0;
		TimeOfDay tValue = null;
		
		if (!originalValue.equals(aValue)) {
			this.modified = true;
		}

		try {
			if (aValue instanceof String) 
			{
				sValue = (String) aValue;
				// time columns are edited as "HH:MM"
				if ((columnIndex > 7) && (columnIndex < 12)) {
					// Parsing is positional: "08:30" gives hh = 8 from characters 0-1 and mm = 30
					// from characters 3-4. Non-digits there raise NumberFormatException, which the
					// IllegalArgumentException handler below reports.
					int hh = Integer.valueOf(sValue.substring(0, 2));
					int mm = Integer.valueOf(sValue.substring(3, 5));
					tValue = new TimeOfDay(hh, mm, 0);
				}
			}
			else if (aValue instanceof Boolean) 
			{
				bValue = ((Boolean) aValue).booleanValue();
			}		
			else if (aValue instanceof Integer) 
			{
				iValue = ((Integer) aValue).intValue();
			}
			else if (aValue instanceof BigInteger) 
			{
				// BigInteger.intValue keeps only the low 32 bits, so values outside the int range
				// wrap.
				iValue = ((BigInteger) aValue).intValue();
			}
			else if (aValue instanceof Date) 
			{
				if ((columnIndex > 7) && (columnIndex < 12)) {
					Date d = (Date) aValue;
					// The hour and minute are read from the Date in the default time zone; seconds
					// are dropped.
					int hh = d.getHours();
					int mm = d.getMinutes();
					tValue = new TimeOfDay(hh, mm, 0);
				}
			}
			else {
				System.out.println("setValueAt aValue Unknown "+ aValue);
			}

			BroadcastListEntry BroadcastListDevicesElement = this.BroadcastListDevicesElements
					.get(rowIndex);

			if (columnIndex == 0)
			{
				BroadcastListDevicesElement.setDeviceName(sValue);
			}
			else if (columnIndex == 1)
			{
				BroadcastListDevicesElement.setAvailableMonday(bValue);
			}
			else if (columnIndex == 2)
			{
				BroadcastListDevicesElement.setAvailableTuesday(bValue);
			}
			else if (columnIndex == 3)
			{
				BroadcastListDevicesElement.setAvailableWednesday(bValue);
			}
			else if (columnIndex == 4)
			{
				BroadcastListDevicesElement.setAvailableThursday(bValue);
			}
			else if (columnIndex == 5)
			{
				BroadcastListDevicesElement.setAvailableFriday(bValue);
			}
			else if (columnIndex == 6)
			{
				BroadcastListDevicesElement.setAvailableSaturday(bValue);
			}
			else if (columnIndex == 7)
			{
				BroadcastListDevicesElement.setAvailableSunday(bValue);
			}
			else if (columnIndex == 8)
			{
				BroadcastListDevicesElement.setWorkDayStartTime(tValue);
			}
			else if (columnIndex == 9)
			{
				BroadcastListDevicesElement.setWorkDayEndTime(tValue);
			}
			else if (columnIndex == 10)
			{
				BroadcastListDevicesElement.setNonWorkDayStartTime(tValue);
			}
			else if (columnIndex == 11)
			{
				BroadcastListDevicesElement.setNonWorkDayEndTime(tValue);
			}
			else if (columnIndex == 12)
			{
				BroadcastListDevicesElement.setRepeatLimit(iValue);
			}
			else if(columnIndex == 13)
			{
				BroadcastListDevicesElement.setMinutesBetween(iValue);
			} else
			{
				// Any column index past 13 reaches here, and the dialog in the handler below
				// reports it.
				throw new IllegalArgumentException(rbh.getMsg("notValidRowNumber", new Integer(rowIndex)));
			}
		}
		catch (IllegalArgumentException ex)
		{
			// Errors are shown to the user and not rethrown, so a failed edit leaves the row's
			// earlier value in place.
			ThrowableDialog.showThrowable(null, ex.getMessage(), ex);
		}catch (ClassCastException ex){
			ThrowableDialog.showThrowable(null, ex.getMessage(), ex);
		}
	}

	@Override
	public int getRowCount()
	{
		// Row count follows the backing list, so it changes with every add and remove.
		return this.BroadcastListDevicesElements.size();
	}

	@Override
	public int getColumnCount()
	{
		return this.columnDefs.length;
	}

	/**
	 * Returns a new array, so the caller can reorder or resize it without touching the table's
	 * rows, though the entries in it are the same objects.
	 */
	public BroadcastListEntry[] getBroadcastListDevicesElements()
	{
		BroadcastListEntry[] result = new BroadcastListEntry[this.BroadcastListDevicesElements.size()];
		this.BroadcastListDevicesElements.toArray(result);
		return result;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The device name can only be set through the finder in addNewEmptyRow, not typed into the
		// cell.
		if (columnIndex == 0){
			return false;
		}

		return true;
	}

	public List getDataList()
	{
		// This is the backing list itself, not a copy, so anything that changes it changes the
		// table.
		return this.BroadcastListDevicesElements;
	}

	/**
	 * Builds an entry from the current repeat defaults, the same way addEmptyRow does, but does
	 * not add it to the table.
	 */
	public Object createNewDataObject()
	{
		BroadcastListEntry newDevice =  new BroadcastListEntry(this.getRepeatLimit(), this.getMinutesBetween());
		return newDevice;
	}

	public ColumnDefinition getColumnDefinition(int column)
	{
		return this.columnDefs[column];
	}

	/**
	 * Draws a Boolean cell as a centered check box that uses the table's normal or selection
	 * colors.
	 */
	public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
	{

		CheckBoxRenderer()
		{
			// Zero is SwingConstants.CENTER.
			setHorizontalAlignment(0);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			// A null value draws as unchecked; any non-null value is cast to Boolean.
			setSelected((value != null) && ((Boolean) value).booleanValue());

			// The same component is returned for every cell, which Swing renderers allow because
			// each cell is painted right after it is configured.
			return this;
		}
	}

}
