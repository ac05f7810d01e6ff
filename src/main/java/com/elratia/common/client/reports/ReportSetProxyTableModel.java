/*
 * Supplies the name, description and application columns that the report set finder shows for each
 * ReportSetProxy row. Each column is mapped to a sort field id, which is found through the
 * ProxyTableModel base.
 */
package com.elratia.common.client.reports;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.reports.ReportSetProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

public class ReportSetProxyTableModel extends ProxyTableModel {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ReportSetProxyTableModel.class);
	private ColumnDefinition[] columnDefs;

	public ReportSetProxyTableModel() {
		super(0);
		// The array order must match the case numbers in getValueForColumn and
		// overrideSortFieldForColumn, since all three use the same column index.
		columnDefs = new ColumnDefinition[3];

		columnDefs[0] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 110, false, null);
		columnDefs[1] = new ColumnDefinition(rbh.getStdMsg("description"), 250, true, null);
		columnDefs[2] = new ColumnDefinition(rbh.getStdMsg("application"), 100, false, null);
	}

	@Override
	public int getColumnCount() {
		return this.columnDefs.length;
	}

	@Override
	public Object getValueForColumn(Object object, int col) {
		ReportSetProxy curRow = (ReportSetProxy) object;
		switch (col) {
		case 0:
			return curRow.getName();
		case 1:
			return curRow.getDescription();
		case 2:
			return curRow.getApplication();
		default:
			// Indexes past 2 give a dash placeholder instead of throwing, whereas
			// getColumnDefinition's array lookup throws ArrayIndexOutOfBoundsException for them.
			return "-";
		}
	}

	/**
	 * Overriden method so we can return the embedded ColumnDefinition intsance for the given
	 * column.
	 *
	 * @param col
	 *            the column to return the ColumnDefinition for
	 *
	 * @return the desired ColumnDefinition
	 */
	@Override
	public ColumnDefinition getColumnDefinition(int col) {
		return this.columnDefs[col];
	}

	@Override
	protected SortField overrideSortFieldForColumn(int column) {

		switch (column) {
		case 0:
			return this.findSortField(10101);
		case 1:
			return this.findSortField(20202);
		case 2:
			return this.findSortField(1004);
		}

		// Any column other than 0 to 2 gets null instead of a looked-up sort field.
		return null;
	}

}
