/*
 * Shows one job's library list as a read-only two-column table of a type label and a library name.
 * Rows run in a fixed order: each system library, then the product library, then the current
 * library, then each user library. A type label appears only on the first row of each group. Until
 * setOs400Job supplies a job the model reports no rows, and each new job refreshes the whole
 * table.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class JobLibraryTM extends AbstractTableModel {

	private final static Logger logger = Logger.getLogger(JobLibraryTM.class);

	private OS400Job os400Job;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobLibraryTM.class.getName());

	private final static String[] headers = new String[] { //
	rbh.getText("Type"), //
			rbh.getText("Library") //
	};

	/**
	 * Group labels by position in the row layout: 0 system, 1 product, 2 current, 3 user.
	 */
	private final static String[] library = new String[] { //
	rbh.getText("System_libraries"), //
			rbh.getText("Product_library"), //
			rbh.getText("Current_library"), //
			rbh.getText("User_libraries") //
	};

	public static final int COL_DESCRIPTION = 0;
	public static final int COL_VALUE = 1;

	private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];
	private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
	private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);

	public JobLibraryTM() {
		columnDefs[COL_DESCRIPTION] = new ColumnDefinition(getColumnName(COL_DESCRIPTION), 160, true,
				greyBarLeftRenderer);
		columnDefs[COL_VALUE] = new ColumnDefinition(getColumnName(COL_VALUE), 160, true, greyBarLeftRenderer);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public String getColumnName(int column) {
		return headers[column];
	}

	/**
	 * The 2 covers the single product library row and the single current library row, so 3 system
	 * and 2 user libraries give 3 + 2 + 2 = 7 rows.
	 */
	public int getRowCount() {
		if (os400Job == null) {
			return 0;
		}

		String[] systemLibraryList = os400Job.getSystemLibraryList();
		String[] userLibraryList = os400Job.getUserLibraryList();

		int size = systemLibraryList.length + userLibraryList.length + 2; // Plus 2 new 'folder' rows

		return size;
	}

	public int getColumnCount() {
		return headers.length;
	}

	/**
	 * With 3 system and 2 user libraries, rows 0 to 2 are system, 3 is product, 4 is current and 5
	 * to 6 are user, and the type column is filled only on rows 0, 3, 4 and 5. Any exception is
	 * logged and rethrown as a RuntimeException with a localized message naming the row and
	 * column.
	 */
	public Object getValueAt(int row, int column) {

		try {
			if (os400Job == null)
				return ""; // table not initialized yet

			String[] systemLibraryList = os400Job.getSystemLibraryList();
			String[] userLibraryList = os400Job.getUserLibraryList();

			switch (column) {
			case (COL_DESCRIPTION): {
				if (row < systemLibraryList.length) {
					if (row == 0) {
						return library[0];
					} else {
						return ""; // skip full blank
					}
				}

				if (row == systemLibraryList.length) {
					return library[1];
				} else if (row == systemLibraryList.length + 1) {
					return library[2];
				} else if (row > systemLibraryList.length + 1) {
					if (row == systemLibraryList.length + 2) {
						return library[3];
					} else {
						return "";
					}
				}
				break;
			}

			case (COL_VALUE): {
				if (row < systemLibraryList.length) {
					return systemLibraryList[row];
				}
				if (row == systemLibraryList.length) {
					return os400Job.getProductLibrary();
				} else if (row == systemLibraryList.length + 1) {
					return os400Job.getCurrentLibrary();
				} else if (row > systemLibraryList.length + 1) {
					// Subtracting the system, product and current rows gives the user list index,
					// so row 5 with 3 system libraries reads index 0.
					int adjustedRow = row - (systemLibraryList.length + 2);
					return userLibraryList[adjustedRow];
				}
				break;
			}
			default: {
				String s = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
				logger.error(s);
				break;
			}
			}
			return null;
		} catch (Exception e) {
			logger.error("Table Model error. getValueAt (" + row + "/" + column + ")", e);
			String msg = rbh.getMsg("table_model_error", String.valueOf(row), String.valueOf(column));
			throw new RuntimeException(msg, e);
		}
	}

	public void setValueAt(Object aValue, int row, int columnIndex) {
		throw new RuntimeException("Table model is not updatable.");
	}

	/**
	 * Returns the model's own array, so an entry a caller replaces changes what this model
	 * reports.
	 */
	public ColumnDefinition[] getColumnDef() {
		return columnDefs;
	}

	/**
	 * Makes attached tables re-query the row count and every cell for the new job.
	 */
	public void setOs400Job(OS400Job os400Job) {
		ValidationHelper.checkForNull("OS400Job", os400Job);
		this.os400Job = os400Job;
		this.fireTableDataChanged();
	}
}
