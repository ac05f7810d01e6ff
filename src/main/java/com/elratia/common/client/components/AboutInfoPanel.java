/*
 * Shows an AboutInfoList as a read-only two-column name/value table inside a scroll pane, with a
 * copy menu. The anonymous model reads the list on every call, so row count and values follow the
 * list's current contents whenever the table asks. On each paint the panel pulls focus into the
 * table unless setHonorKeyboardFocus(true) was called.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.AboutInfo;
import com.elratia.common.client.util.AboutInfoList;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class AboutInfoPanel extends JPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AboutInfoPanel.class.getName());

	private BorderLayout borderLayout1 = new BorderLayout();
	private AboutInfoList prodInfo;
	private HSJTable jTable1;
	private JScrollPane scrollPane1;
	/**
	 * False by default, so focus is taken on every paint until a caller sets it.
	 */
	private boolean honorKeyboardFocus = false;

	/**
	 * Constructor for the AboutInfoPanel. An empty (not null) AboutInfoList will show an empty table.
	 * 
	 * @param prodInfo
	 *            The AboutInfoList to display.
	 * @throws NullPointerException
	 *             when the AboutInfoList is null.
	 */
	public AboutInfoPanel(AboutInfoList prodInfo) {

		if (prodInfo == null) throw new NullPointerException("Null value not allowed");

		this.prodInfo = prodInfo;
		jbInit();
	}

	public void setHonorKeyboardFocus(boolean honor) {
		this.honorKeyboardFocus = honor;
	}

	/**
	 * Initializes this class.
	 */
	private void jbInit() {

		jTable1 = new HSJTable();
		TableUtilities.addCopyMenuToTable(this.jTable1, true);
		// The model must be set before the column widths are set, because getColumn(0) and
		// getColumn(1) need the columns that setModel creates.
		setupTableModel();
		
		scrollPane1 = new JScrollPane();
		this.setLayout(borderLayout1);
		this.add(scrollPane1, BorderLayout.CENTER);
		scrollPane1.setViewportView(jTable1);
	}

	private void setupTableModel() {
		AbstractTableModel tableModel = new AbstractTableModel() {
			public int getRowCount() {
				return prodInfo.size();
			}

			public int getColumnCount() {
				return 2;
			}

			public Object getValueAt(int row, int col) {
				AboutInfo info = prodInfo.get(row);

				// Any column other than 0 returns the value, since the model has only two columns.
				if (col == 0)
					return info.getName();
				else
					return info.getValue();
			}

			public String getColumnName(int col) {
				if (col == 0)
					return rbh.getText("Name_Column");
				else
					return rbh.getText("Value_Column");
			}
		};

		jTable1.setModel(tableModel);
		// With auto-resize off the columns keep 125 and 600 pixels, 725 in all, and a narrower
		// viewport scrolls sideways.
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(125);
		jTable1.getColumnModel().getColumn(1).setPreferredWidth(600);
		jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable1.setRowSelectionAllowed(true);
		jTable1.getTableHeader().setReorderingAllowed(false);
		jTable1.getTableHeader().setResizingAllowed(true);
	}

	/**
	 * Only columns 0 and 1 exist, matching the model's column count of two.
	 */
	public void resetColumnWidths(int col0Width, int col1Width) {
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(col0Width);
		jTable1.getColumnModel().getColumn(1).setPreferredWidth(col1Width);
	}

	public void paint(Graphics g) {
		if (!this.honorKeyboardFocus) {
			// This runs on every repaint, so focus keeps returning to the table whenever the panel
			// repaints.
			this.jTable1.requestFocusInWindow();
		}
		super.paint(g);
	}
}
