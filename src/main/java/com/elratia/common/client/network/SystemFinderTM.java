/*
 * Read-only Swing table model that shows one row per RuntimeNodeProxy, with columns for system
 * name, address and description. SystemFinderDialog hands it its node array through setData, and
 * the table then reads cells through getValueAt.
 */
package com.elratia.common.client.network;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.network.RuntimeNodeProxy;

import javax.swing.table.AbstractTableModel;

public class SystemFinderTM extends AbstractTableModel {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SystemFinderTM.class);

	private String[] headings = {
		rbh.getStdMsg("system_name"),
		rbh.getStdMsg("address_noun"),
		rbh.getStdMsg("description")
	};

	/**
	 * COL_HOST shows the system name and COL_SYSTEM shows the address; all three indexes match the
	 * order of headings.
	 */
	public static final int COL_HOST = 0;
	public static final int COL_SYSTEM = 1;
	public static final int COL_DESCRIPTION = 2;

	private RuntimeNodeProxy[] data = null;

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public String getColumnName(int column) {
		return headings[column];
	}

	@Override
	public int getRowCount() {
		// Before setData is called, or after it is given null, the table has zero rows.
		if (data == null) {
			return 0;
		}
		return data.length;
	}

	@Override
	public int getColumnCount() {
		return headings.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (data == null) {
			return null;
		}

		switch (column) {
		case COL_HOST:
			return data[row].getSystemName();
		case COL_SYSTEM:
			return data[row].getAddress();
		case COL_DESCRIPTION:
			return data[row].getSystemDescription();
		}

		// Returned for any column index outside the three defined ones.
		return "column not defined";

	}

	void setData(RuntimeNodeProxy[] data) {
		this.data = data;
		// Tells listening tables that every row may have changed, so they redraw from the new
		// array.
		fireTableDataChanged();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Cells can never be edited because isCellEditable is always false, so this setter is not
		// expected to be called.
		throw new RuntimeException("Table model is not updatable.");
	}

}
