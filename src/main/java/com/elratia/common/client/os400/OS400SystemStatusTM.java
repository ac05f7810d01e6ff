/*
 * Presents an array of system pool objects as a read-only table with five columns: pool
 * identifier, pool size, reserved size, name and description. The constructor builds one column
 * definition per heading, with a fixed preferred width that also becomes its minimum, and a
 * matching column model that callers fetch through getTableColumnModel and install on their table.
 * getValueForColumn turns each row object into its cell value, converting the two sizes into
 * two-decimal figures.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SystemPoolProxy;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class OS400SystemStatusTM extends DataSetTableModel {
	public static final int COL_SYSTEM_POOL = 0;
	public static final int COL_POOL_SIZE = 1;
	public static final int COL_RESERVED_SIZE = 2;
	public static final int COL_POOL_NAME = 3;
	public static final int COL_POOL_DESC = 4;
	
	/**
	 * Shared by all instances; the static block fixes it to exactly two fraction digits.
	 */
	private static final NumberFormat TWO_DECIMALS = NumberFormat.getNumberInstance();
	
	private TableColumnModel myTCM = null;
	
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(OS400SystemStatusTM.class.getName());

	/**
	 * Its length fixes the column count, and the COL_ constants index into it.
	 */
	public static final String[] headings =
	{
		rbh.getText("col_pool"),
		rbh.getText("col_size"),
		rbh.getText("col_res_size"),
		rbh.getText("col_pool_name"),
		rbh.getText("col_desc")
	};

	private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(
			SwingConstants.LEFT);
	private MixedColumnRenderer rightrenderer = new MixedColumnRenderer(
			SwingConstants.RIGHT);

	/**
	 * Sized from the headings, so each COL_ index has exactly one definition.
	 */
	private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

	static {
		TWO_DECIMALS.setMinimumFractionDigits(2);
		TWO_DECIMALS.setMaximumFractionDigits(2);
	}
	
	public OS400SystemStatusTM(ArrayDataSet ads) {
		super.setDataSet(ads);
		super.setUseAsynchronousFetch(true);

		columnDefs[COL_SYSTEM_POOL] = new ColumnDefinition(headings[COL_SYSTEM_POOL], 80, true, leftrenderer);
		columnDefs[COL_POOL_SIZE] = new ColumnDefinition(headings[COL_POOL_SIZE], 80, true, rightrenderer);
		columnDefs[COL_RESERVED_SIZE] = new ColumnDefinition(headings[COL_RESERVED_SIZE], 110, true, rightrenderer);
		columnDefs[COL_POOL_NAME] = new ColumnDefinition(headings[COL_POOL_NAME], 100, true, leftrenderer);
		columnDefs[COL_POOL_DESC] = new ColumnDefinition(headings[COL_POOL_DESC], 270, true, leftrenderer);

		// finally, build up the table column model (from top to bottom, left to right)
		DefaultTableColumnModel tcm = new DefaultTableColumnModel();
		TableColumn col;

		// Creates five columns, each bound to model index i so the view order matches the COL_
		// constants.
		for (int i = 0; i < getColumnCount(); i++) {
			col = new TableColumn(i, columnDefs[i].getPreferredWidth(),
					columnDefs[i].getRenderer(), null);
			col.setHeaderValue(columnDefs[i].getDisplayName());
			// The minimum width is set equal to the preferred width before prepareColumn receives
			// the column, e.g. 80 for the pool column.
			columnDefs[i].setMinWidth(columnDefs[i].getPreferredWidth());
			columnDefs[i].prepareColumn(col);
			tcm.addColumn(col);
		}

		myTCM = tcm;
	}
	
	public TableColumnModel getTableColumnModel() {

		return myTCM;
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public java.lang.String getColumnName(int col) {
		return headings[col];
	}

	public int getColumnCount() {
		return headings.length;
	}

	public OS400SystemPoolProxy getRow(int index) {
		return (OS400SystemPoolProxy) getSafely(index,
				OS400SystemPoolProxy.class);
	}
	
	public Object getValueForColumn(Object value, int col) {
		// A missing row shows the no-data text in every column instead of failing on the cast
		// below.
		if (value == null){
			return rbh.getText("no_data");
		}

		OS400SystemPoolProxy oss = (OS400SystemPoolProxy) value;

		switch (col) {
			case COL_SYSTEM_POOL:
				return new Integer(oss.getPoolIdentifier());
			case COL_POOL_SIZE:
				return formatKBToMB(oss.getPoolSize());
			case COL_RESERVED_SIZE:
				return formatKBToMB(oss.getReservedSize());
			case COL_POOL_NAME:
				return oss.getPoolName();
			case COL_POOL_DESC:
				return oss.getPoolDescription();
		}
		// Reached only for a column index outside 0 to 4.
		return "-";
	}
	
	private String formatKBToMB(int kbUnitsValue){
		// Divides by 1000 through the .001 factor and keeps two decimals, e.g. 2048 gives 2.048,
		// printed as "2.05" with the default locale's separators.
		return TWO_DECIMALS.format(((double)kbUnitsValue) * .001);
	}
	
	public void setValueAt(Object value, int row, int column) {
		// Matches isCellEditable, which always returns false, so any write attempt fails.
		throw new UnsupportedOperationException("setValueAt() is not supported.");
	}

	protected SortField overrideSortFieldForColumn(int col) {
		return null;
	}

	public ColumnDefinition getColumnDefinition(int col) {
		return columnDefs[col];
	} 
	
	protected int getDefaultBlockSize() {

		return 100;
	}

	protected int getDefaultMaxEntries() {

		return -1;
	}
}
