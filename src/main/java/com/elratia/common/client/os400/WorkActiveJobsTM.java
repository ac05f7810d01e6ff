/*
 * Shows active jobs as a read-only table, where each row object is cast to OS400ActiveJobProxy and
 * getValueForColumn turns it into one display value per column. The constructor builds one
 * ColumnDefinition per heading, and the COL_ constants index the headings, the column definitions,
 * and both switch statements. For an ended job, getValueForColumn returns an empty string in most
 * columns. overrideSortFieldForColumn maps a column to a numbered sort field, and the last two
 * methods set the block size used for loading.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;

public class WorkActiveJobsTM extends DataSetTableModel {
	/**
	 * Column indexes from 0 to 9; they must stay in the same order as the headings array, because
	 * both arrays are indexed by these constants.
	 */
	private static final int COL_SBS = 0;
	private static final int COL_NAME = 1;
	private static final int COL_USER = 2;
	private static final int COL_NUMBER = 3;
	private static final int COL_TYPE = 4;
	private static final int COL_STATUS = 5;
	private static final int COL_TMP_STORAGE = 6;
	private static final int COL_CPU_TIME = 7;
	private static final int COL_PRIORITY = 8;
	private static final int COL_FUNCTION = 9;

	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(WorkActiveJobsTM.class.getName());

	/**
	 * Ten headings, so columnDefs has length 10, and getColumnCount reports that length.
	 */
	private String[] headings = {rbh.getText("Subsystem"),
			rbh.getText("Job_Name"), rbh.getText("User"),
			rbh.getText("Number"), rbh.getText("Type"), rbh.getText("Status"),
			rbh.getText("Temp_Storage_(MB)"), rbh.getText("CPU_Time_(MS)"),
			rbh.getText("Run_Priority"), rbh.getText("Function") };

	private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

	private MixedColumnRenderer renderer;
	/**
	 * Passed to the MixedColumnRenderer in the constructor.
	 */
	private int align = SwingConstants.RIGHT;

	/**
	 * Replaces the raw "MSGW" status only when the proxy also reports that a message reply is
	 * waiting.
	 */
	private final static String REAL_MSGW = rbh
			.getText("MSGW_REPLY");

	public WorkActiveJobsTM(CachingDataSet o) {
		super(o);
		// The renderer is created with right alignment and a pad number of 3.
		renderer = new MixedColumnRenderer(align);
		renderer.setPadNumber(3);

		// Every one of the ten slots is filled below, though not in index order; the subsystem
		// column is the widest at 180.
		columnDefs[COL_NAME] = new ColumnDefinition(headings[COL_NAME], 100,
				true, null);
		columnDefs[COL_USER] = new ColumnDefinition(headings[COL_USER], 100,
				true, null);
		columnDefs[COL_TYPE] = new ColumnDefinition(headings[COL_TYPE], 120,
				true, null);
		columnDefs[COL_STATUS] = new ColumnDefinition(headings[COL_STATUS], 100,
				true, null);
		columnDefs[COL_NUMBER] = new ColumnDefinition(headings[COL_NUMBER], 80,
				true, null);
		columnDefs[COL_TMP_STORAGE] = new ColumnDefinition(
				headings[COL_TMP_STORAGE], 130, true, null);
		columnDefs[COL_CPU_TIME] = new ColumnDefinition(
				headings[COL_CPU_TIME], 120, true, null);
		columnDefs[COL_PRIORITY] = new ColumnDefinition(
				headings[COL_PRIORITY], 120, true, null);
		columnDefs[COL_FUNCTION] = new ColumnDefinition(
				headings[COL_FUNCTION], 120, true, null);
		columnDefs[COL_SBS] = new ColumnDefinition(headings[COL_SBS], 180,
				true, null);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public int getColumnCount() {
		return columnDefs.length;
	}

	/**
	 * For a job whose status is "ENDED", this returns an empty string for subsystem, type, temp
	 * storage, CPU time, priority and function, but still shows name, user, number and status.
	 */
	public Object getValueForColumn(Object o, int col) {
		OS400ActiveJobProxy proxy = (OS400ActiveJobProxy) o;
		switch (col) {
			case COL_SBS:
				if (isJobDead(proxy)) {
					return "";
				} else {
					return proxy.getSubsystemName();
				}
			case COL_NAME:
				return proxy.getJobName();
			case COL_USER:
				return proxy.getJobUser();
			case COL_NUMBER:
				return proxy.getJobNumber();
			case COL_TYPE:
				if (isJobDead(proxy)) {
					return "";
				} else {
					// Combines the type code with its text form, joined by ": ".
					return proxy.getJobType() + ": "
							+ proxy.getJobTypeAsString();
				}
			case COL_STATUS:
				String status = proxy.getActiveJobStatus();
				// A job in "MSGW" with no reply waiting keeps the plain "MSGW" text.
				if (status.equals("MSGW") && proxy.isMessageReplyWaiting()) {
					status = REAL_MSGW; // show that a reply is awaited
				}
				return status;
			case COL_TMP_STORAGE:
				if (isJobDead(proxy)) {
					return "";
				} else {
					// Numbers are boxed as Long or Integer, while ended jobs get a String, so
					// these columns can hold either type.
					return new Long(proxy.getTempStorageUsed());
				}
			case COL_CPU_TIME:
				if (isJobDead(proxy)) {
					return "";
				} else {
					return new Long(proxy.getCpuTimeUsed());
				}
			case COL_PRIORITY:
				if (isJobDead(proxy)) {
					return "";
				} else {
					return new Integer(proxy.getRunPriority());
				}
			case COL_FUNCTION:
				if (isJobDead(proxy)) {
					return "";
				} else {
					return proxy.getFunctionAsString();
				}
		}
		// Reached only for a column index outside 0 to 9.
		return rbh.getText("Unknown_column");
	}

	/**
	 * A null proxy counts as ended; otherwise only an exact, case-sensitive "ENDED" status does.
	 */
	private boolean isJobDead(OS400ActiveJobProxy p) {
		if (p == null) {
			return true;
		} else {
			return p.getActiveJobStatus().equals("ENDED");
		}
	}

	public OS400ActiveJobProxy getRow(int row) {
		return (OS400ActiveJobProxy) getSafely(row, OS400ActiveJobProxy.class);
	}

	public void setValueAt(Object arg0, int arg1, int arg2) {
		// The table is read-only, and isCellEditable returns false for every cell.
		throw new UnsupportedOperationException(rbh.getText("setValueAt"));
	}

	// maps table columns to the proxy's comparable field numbers
	protected SortField overrideSortFieldForColumn(int column) {
		// For example, the subsystem column (0) sorts by field 9 and the number column (3) by
		// field 2; the function column has no case and gets null.
		switch (column) {
			case COL_SBS :
				return findSortField(9);
			case COL_NUMBER :
				return findSortField(2);
			case COL_NAME :
				return findSortField(1);
			case COL_PRIORITY :
				return findSortField(7);
			case COL_USER :
				return findSortField(3);
			case COL_STATUS:
				return findSortField(6);
			case COL_TYPE:
				return findSortField(4);
			case COL_CPU_TIME:
				return findSortField(8);
			case COL_TMP_STORAGE:
				return findSortField(5);
		}
		return null;
	}

	public ColumnDefinition getColumnDefinition(int index) {
		// No bounds check, so an index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		return columnDefs[index];
	}

	protected int getDefaultBlockSize() {
		// Rows are requested 100 at a time.
		return 100;
	}

	protected int getDefaultMaxEntries() {
		return -1;
	}
}
