/*
 * Manual demo that shows fifteen mixed values in one table column: strings, Integers and
 * FormattedNumbers using formats with one, two and five fraction digits. The values are wrapped in
 * an ArrayDataSet and shown in a SortableTable through the inner ObjectTableModel, which renders
 * them with a MixedColumnRenderer. The table sits in an HSJDialog owned by a JFrame, and the
 * program exits once the dialog's setVisible call returns.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.FormattedNumber;
import com.elratia.common.core.filter.SortField;

import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TestMixedRender {

	public static void main(String[] args) {
		JScrollPane scrolltable = new JScrollPane();

		// nf2 always shows exactly two decimals with grouping. For example, 3.14 formats as 3.14
		// and 0.0 as 0.00.
		NumberFormat nf2 = NumberFormat.getInstance();
		nf2.setMinimumIntegerDigits(1);
		nf2.setMinimumFractionDigits(2);
		nf2.setMaximumFractionDigits(2);
		nf2.setGroupingUsed(true);

		// With nf1, 1234.5677 formats as 1,234.6 in an English locale: one decimal, rounded, with
		// grouping.
		NumberFormat nf1 = NumberFormat.getInstance();
		nf1.setMinimumIntegerDigits(1);
		nf1.setMinimumFractionDigits(1);
		nf1.setMaximumFractionDigits(1);
		nf1.setGroupingUsed(true);

		// nf5 pins five decimals, so 1.23456 keeps all its digits.
		NumberFormat nf5 = NumberFormat.getInstance();
		nf5.setMinimumFractionDigits(5);
		nf5.setMaximumFractionDigits(5);
		nf5.setGroupingUsed(true);

		Object[] mixed = { "Line one", Integer.valueOf(2), new FormattedNumber(68.67f, nf2), "This is line 4", new FormattedNumber(68.67f, nf1),
				"Line 6", Integer.valueOf(7), new FormattedNumber(3.14f, nf2), "This is line 9", new FormattedNumber(1234.5677f, nf1),
				"Line 10", Integer.valueOf(12), new FormattedNumber(0.0f, nf2), "This is line 14", new FormattedNumber(1.23456f, nf5) };

		TestMixedRender tmr = new TestMixedRender();

		JFrame f = new JFrame();
		HSJDialog d = new HSJDialog(f);

		ArrayDataSet ds = new ArrayDataSet(mixed);

		// ObjectTableModel is an inner, non-static class, so it needs an enclosing TestMixedRender
		// instance.
		ObjectTableModel model = tmr.new ObjectTableModel(ds);
		SortableTable table = new SortableTable(model);
		scrolltable.getViewport().add(table, null);
		table.setColumnSelectionAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);

		d.getContentPane().add(scrolltable);

		f.setVisible(true);
		d.setVisible(true);

		System.exit(0);
	}

	public class ObjectTableModel extends DataSetTableModel {
		private ColumnDefinition[] columnDefs;

		public ObjectTableModel(ArrayDataSet set) {
			super(null);
			// The renderer's formatter allows at most three integer digits; with it, NumberFormat
			// renders 1234 as 234.
			MixedColumnRenderer mixed = new MixedColumnRenderer(-1);
			NumberFormat dft = NumberFormat.getInstance();
			dft.setMaximumIntegerDigits(3);
			dft.setGroupingUsed(true);
			mixed.setNumberFormatter(dft);
			setDataSet((DataSet) set);
			columnDefs = new ColumnDefinition[1];
			columnDefs[0] = new ColumnDefinition("Value", 110, false, mixed);
			columnDefs[0].setMovable(false);
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public void setValueAt(Object value, int row, int column) {
			throw new RuntimeException("View only table");
		}

		public int getColumnCount() {
			return columnDefs.length;
		}

		/**
		 * Each row's object is itself the value of the single column.
		 */
		public Object getValueForColumn(Object obj, int column) {
			return obj;
		}

		public ColumnDefinition getColumnDefinition(int column) {
			return columnDefs[column];
		}

		@Override
		protected SortField overrideSortFieldForColumn(int column) {
			return null;
		}

		protected int getDefaultBlockSize() {
			return 100;
		}

		protected int getDefaultMaxEntries() {
			return 600;
		}
	}
}
