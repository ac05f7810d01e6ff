/*
 * Supplies three columns for a finder table of Recipient rows: a type icon, the name and the
 * description. Each row object is cast to Recipient, and column 0 is declared as ImageIcon so that
 * it renders an image. overrideSortFieldForColumn maps each of the three columns to a fixed sort
 * field.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.ImageIcon;

public class VendorFinderTableModel extends ProxyTableModel {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(VendorFinderTableModel.class);
	private ColumnDefinition[] columnDefs;

	private ImageIcon emailIcon = HSImages.getImage("com/elratia/common/client/images/email.png");
	private ImageIcon nonEmailIcon = HSImages.getImage("com/elratia/common/client/images/phone.png");

	public VendorFinderTableModel() {
		super(1);
		columnDefs = new ColumnDefinition[3];
		// Column widths are 60, 110 and 250, and only the description column is flagged true.
		columnDefs[0] = new ColumnDefinition(rbh.getStdMsg("type_noun"), 60, false, null);
		columnDefs[1] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 110, false, null);
		columnDefs[2] = new ColumnDefinition(rbh.getStdMsg("description"), 250, true, null);
	}

	@Override
	public Class<?> getColumnClass(int col) {
		// Declaring ImageIcon for column 0 lets the table render the icons returned by
		// getValueForColumn.
		if (col == 0) {
			return ImageIcon.class;
		} else {
			return super.getColumnClass(col);
		}
	}

	@Override
	public int getColumnCount() {
		return columnDefs.length;
	}

	@Override
	public Object getValueForColumn(Object obj, int column) {
		Recipient recipient = (Recipient) obj;
		switch (column) {
		case 0:
			int wrkType = recipient.getType();
			// type 1 is an e-mail recipient, type 0 a non e-mail one
			if (wrkType == 1) {
				return emailIcon;
			}
			if (wrkType == 0) {
				return nonEmailIcon;
			}
			// Any other type falls back to its number as text, so type 3 shows "3".
			return Integer.toString(wrkType);
		case 1:
			return recipient.getName();
		case 2:
			return recipient.getDescription();
		default:
			// A column index beyond the three defined ones shows "-".
			return "-";
		}
	}

	@Override
	public ColumnDefinition getColumnDefinition(int column) {
		return columnDefs[column];
	}

	@Override
	protected SortField overrideSortFieldForColumn(int column) {
		switch (column) {
		case 0:
			return findSortField(52);
		case 1:
			return findSortField(10101);
		case 2:
			return findSortField(20202);
		default:
			return null;
		}
	}

}
