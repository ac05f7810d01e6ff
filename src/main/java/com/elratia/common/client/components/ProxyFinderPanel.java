/*
 * Swing panel that stacks a header, a body and a footer with GridBagLayout. The body shows a
 * single-selection SortableTable in a scroll pane, and the footer holds Select and Cancel buttons.
 * The Select button is enabled exactly while a row is selected. A selection listener, setEnabled
 * and the check methods keep it in step. ProxyFinder adds this panel to its dialog, wires the
 * buttons and table mouse events, and sets the table's model, producer and selection mode.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProxyFinderPanel extends JPanel {
	protected static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyFinderPanel.class);

	protected GridBagLayout gbMain = new GridBagLayout();

	protected GridBagLayout gbFooter = new GridBagLayout();

	protected GridBagLayout gbBody = new GridBagLayout();

	protected GridBagLayout gbHeader = new GridBagLayout();

	protected JPanel pnlHeader = new JPanel();

	protected JPanel pnlBody = new JPanel();

	protected JPanel pnlFooter = new JPanel();

	protected JButton btnCancel = new JButton();

	protected JButton btnSelect = new JButton();

	protected JScrollPane scrollObjectTable = new JScrollPane();

	public SortableTable objectTable;

	/**
	 * The SortField containing the sort to select when the finder is opened.
	 */
	protected SortField initialSort;

	protected ProxyFinderPanel() {
		jbInit();
	}

	private void jbInit() {
		setLayout(gbMain);
		pnlFooter.setLayout(gbFooter);
		pnlBody.setLayout(gbBody);
		pnlHeader.setLayout(gbHeader);

		// Starts with no model; ProxyFinder.setTableModel supplies the real one later.
		objectTable = new SortableTable(null);
		scrollObjectTable.getViewport().add(objectTable, null);

		objectTable.setColumnSelectionAllowed(false);
		objectTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		objectTable.getTableHeader().setReorderingAllowed(false);

		btnCancel.setText(rbh.getStdMsg("cancel_verb"));
		btnSelect.setText(rbh.getStdMsg("select_verb"));

		// Only the body row has weighty 1.0, so extra vertical space goes to the table while the
		// header and footer keep their height.
		add(pnlHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Called during construction, so an override runs before a subclass's own fields are
		// initialised and must not depend on them.
		add(pnlBody, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, getBodyInsets(), 0, 0));

		add(pnlFooter, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlFooter.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		// Column 1 takes all spare width and anchors EAST, which pushes Select right, next to
		// Cancel in column 2.
		pnlFooter.add(btnSelect, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		pnlBody.add(scrollObjectTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		ListSelectionModel model = objectTable.getSelectionModel();
		// Catches keyboard and programmatic selection changes too, not just mouse clicks.
		model.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				checkSelectButton();
			}
		});
	}

	public Insets getBodyInsets() {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling hides the rows and forces Select off. Re-enabling recomputes Select from the
		// current selection.
		scrollObjectTable.getViewport().setVisible(enabled);
		scrollObjectTable.setEnabled(enabled);

		if (enabled) {
			checkSelectButton();
		} else {
			btnSelect.setEnabled(false);
		}

		super.setEnabled(enabled);
	}

	// Sets the comparator the table uses when jumping to a row
	public void setJumpToComparator(Comparator jumpToComparator) {
		objectTable.setJumpToComparator(jumpToComparator);
	}

	protected void checkSelectButton() {
		// getSelectedRow returns -1 when nothing is selected.
		btnSelect.setEnabled(objectTable.getSelectedRow() > -1);
	}

	protected void checkSelectButton(MouseEvent ev) {
		// The event is not used; the result is the same as the no-argument check.
		btnSelect.setEnabled(objectTable.getSelectedRow() > -1);
	}

	public void setSelectionMode(int selectionMode) {
		// Overrides the SINGLE_SELECTION set at construction. ProxyFinder.showFinder passes single
		// or multiple-interval mode.
		objectTable.setSelectionMode(selectionMode);
	}
}
