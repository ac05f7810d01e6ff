/*
 * Shows a list of ProxyExceptionPair entries in a single-selection sortable table inside a scroll
 * pane. A Details action opens the throwable dialog of the selected entry and can be reached by
 * F11 anywhere in the focused window or through a popup menu. jbInit must run before the data set
 * is assigned, because it creates the table model that the constructors fill. Each paint pulls
 * focus to the table unless setHonorKeyboardFocus(true) was called.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class ErrorListPanel extends JPanel {

	/**
	 * Created lazily by getTableModel and stays null until jbInit runs.
	 */
	ProxyExceptionPairTableModel pmtm = null;
	private BorderLayout bLayout = new BorderLayout();
	private SortableTable table;
	private JScrollPane scrollPane1;
	private boolean honorKeyboardFocus = false;

	public ErrorListPanel(ProxyExceptionPair[] lst) {
		if (lst == null) {
			throw new NullPointerException("Null value not allowed");
		}

		jbInit();

		pmtm.setDataSet(new ArrayDataSet(lst));
	}

	public ErrorListPanel(ProxyExceptionPair[] lst, boolean includeName) {
		if (lst == null) {
			throw new NullPointerException("Null value not allowed");
		}

		jbInit();

		// Changes the caller's pair objects in place; a null element throws NullPointerException
		// before any data is shown.
		for (int i = 0; i < lst.length; i++) {
			lst[i].setIncludeObjectName(includeName);
		}

		pmtm.setDataSet(new ArrayDataSet(lst));
	}

	public void setHonorKeyboardFocus(boolean honor) {
		honorKeyboardFocus = honor;
	}

	private void jbInit() {
		table = new SortableTable(getTableModel());
		table.setDisplayOnlyMode(false);
		table.setDisplayRefresh(false);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);

		scrollPane1 = new JScrollPane();
		scrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		setLayout(bLayout);
		this.add(scrollPane1, BorderLayout.CENTER);
		scrollPane1.setViewportView(table);

		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0);
		// WHEN_IN_FOCUSED_WINDOW makes F11 work even when the table itself lacks focus. The key
		// "F11" links this binding to the action registered in the action map below.
		table.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ks,
				"F11");
		Action detailAction = new AbstractAction("Details") {
			@Override
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				// getSelectedRow returns -1 when nothing is selected, so the action does nothing
				// in that case.
				if (selectedRow < 0) {
					return;
				}
				// Column reordering is disabled above, so view column 1 always matches the same
				// model column.
				ProxyExceptionPair pep = (ProxyExceptionPair) table.getValueAt(
						selectedRow, 1);
				pep.showThrowableDialog(getParent());
			}
		};
		table.getActionMap().put("F11", detailAction);

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(detailAction));
		PopupMouseListener popupMouseListener = new PopupMouseListener(table,
				popupMenu, detailAction);
		table.addMouseListener(popupMouseListener);

	}

	private TableModel getTableModel() {
		if (pmtm == null) {
			pmtm = new ProxyExceptionPairTableModel(this);
		}
		return pmtm;
	}

	@Override
	public void paint(Graphics g) {
		// Focus is requested on every paint, so the table keeps taking focus back unless honoring
		// is switched on.
		if (!honorKeyboardFocus) {
			table.requestFocusInWindow();
		}
		super.paint(g);
	}

}
