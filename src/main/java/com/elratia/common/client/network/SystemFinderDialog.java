/*
 * Shows a modal dialog that lists runtime nodes in a single-selection table and returns the node
 * the user picks, or null. The static showFinder overloads fill in defaults, build the dialog for
 * a Frame or Dialog owner, load the node list through getData and then show it. The dialog and its
 * SystemFinderTM model share one RuntimeNodeProxy array: getData fills it and passes it to the
 * model, and the select action reads the chosen row back out of it. The getters for address,
 * description and host read the selected node.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.network.RuntimeNodeProxy;
import com.elratia.common.tl.network.RuntimeNodeProxyDM;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class SystemFinderDialog extends HSJDialog {

	private static final Logger logger = Logger.getLogger(SystemFinderDialog.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SystemFinderDialog.class);

	/**
	 * Shared by the Select button, the popup menu and the popup mouse listener, so enabling or
	 * disabling it affects all three at once.
	 */
	private Action selectAction;
	/**
	 * Stays null unless the select action runs with a row selected; showFinder returns this value.
	 */
	private RuntimeNodeProxy selection = null;
	private RuntimeNodeProxy[] data;

	private boolean includeRemote;

	private SystemFinderTM hfTM = null;
	private HSJTable hfTable = null;
	private JButton selectButton = null;
	private JButton cancelButton = null;

	private SystemFinderDialog(Dialog parent, boolean includeRemote) {

		super(parent, true);
		this.includeRemote = includeRemote;

		initialize();
	}

	private SystemFinderDialog(Frame parent, boolean includeRemote) {

		super(parent, true);
		this.includeRemote = includeRemote;

		initialize();
	}

	private void addListeners() {

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonAction();
			}
		});

		hfTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so Select is enabled only
				// while a row is chosen.
				selectAction.setEnabled(hfTable.getSelectedRow() != -1);
			}
		});
	}

	private void createActions() {

		selectAction = new AbstractAction(rbh.getStdMsg("select_verb")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				int row = hfTable.getSelectedRow();
				if (row > -1) {
					// The row index goes straight into data, which is the same array getData
					// passed to the table model.
					selection = data[row];
					cancelButtonAction();
				}
			}
		};
	}

	public String getAddress() {
		return selection.getAddress();
	}

	private void getData(String filterText, ProductIID biid) {

		try {
			// Looks up the node manager for the given product id by name prefix; with a null
			// filter the unfiltered list is requested.
			RuntimeNodeProxyDM rsDM = (RuntimeNodeProxyDM) ManagerRegistry.getManagerStartsWith(biid, "NETWORK.RuntimeNodeProxyDM");
			if (filterText != null) {
				data = rsDM.getList(includeRemote, filterText);
			} else {
				data = rsDM.getList(includeRemote);
			}
		} catch (Exception e) {
			// On failure the error is logged and shown, and execution continues with data
			// unchanged, which is null on first load.
			logger.debug("Error encountered while getting Remote Systems list", e);
			ThrowableDialog.showThrowable(SystemFinderDialog.this.getParent(), rbh.getText("error"), e.getMessage(), e);
		}

		// Runs even after a failure; a null array makes the model report zero rows, so the dialog
		// opens with an empty table.
		hfTM.setData(data);
		pack();
	}

	public String getDescription() {
		return selection.getSystemDescription();
	}

	public String getHost() {
		return selection.getSystemName();
	}

	private void initialize() {
		// createActions must come first because jbInit builds the Select button from selectAction,
		// and addListeners and setupContextMenu need the table and buttons that jbInit creates.
		createActions();
		jbInit();

		addListeners();

		setupContextMenu();
	}

	private void jbInit() {

		Container pane = getContentPane();

		JPanel buttonBar = new JPanel();
		pane.setLayout(new GridBagLayout());
		setTitle(rbh.getText("select_system"));

		hfTM = new SystemFinderTM();
		hfTable = new HSJTable(hfTM);
		hfTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		hfTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		hfTable.getTableHeader().setReorderingAllowed(false);
		hfTable.setUseGreyBarRenderer(true);
		// The table asks for a 580 by 300 pixel viewport and gives the description column a
		// preferred width of 280, the widest of the columns.
		hfTable.setPreferredScrollableViewportSize(new Dimension(580, 300));
		hfTable.getColumnModel().getColumn(SystemFinderTM.COL_DESCRIPTION).setPreferredWidth(280);
		// The table sits in grid row 1 and grows both ways; the button bar in row 2 grows only
		// horizontally.
		pane.add(new JScrollPane(hfTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,	6, 0, 6), 0, 0));

		selectButton = new JButton(selectAction);
		cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));

		buttonBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 6));
		buttonBar.add(selectButton);
		buttonBar.add(cancelButton);

		setCancelButton(cancelButton);
		setDefaultButton(selectButton);

		pane.add(buttonBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Select starts disabled because no row is selected yet; the selection listener enables it
		// later.
		selectAction.setEnabled(false);

	}


	private void setupContextMenu() {

		JPopupMenu popup = new JPopupMenu();
		popup.add(selectAction);
		popup.addSeparator();
		registerPopupMenu(popup);

		// Add copy support for the table contents to the popup menu.
		TableUtilities.addCopyMenuToTable(hfTable, popup,
			new PopupMouseListener(hfTable, popup, selectAction), true);
	}

	public static RuntimeNodeProxy showFinder(Window owner, String filterText) {
		return showFinder(owner, filterText, ProductIID.DIRECT_CONNECT);
	}

	public static RuntimeNodeProxy showFinder(Window owner) {
		return showFinder(owner, null, ProductIID.DIRECT_CONNECT);
	}

	public static RuntimeNodeProxy showFinder(Window owner, ProductIID biid) {
		return showFinder(owner, null, biid);
	}

	public static RuntimeNodeProxy showFinder(Window owner, String filterText, ProductIID biid) {
		return showFinder(owner, filterText, biid, false);
	}


	public static RuntimeNodeProxy showFinder(Window owner, String filterText, ProductIID biid, boolean includeRemote) {

		SystemFinderDialog sfi;

		// The owner type decides which modal constructor is used; any other Window type is
		// rejected before anything is built.
		if (owner instanceof Frame) {
			sfi = new SystemFinderDialog((Frame)owner, includeRemote);
		} else if (owner instanceof Dialog) {
			sfi = new SystemFinderDialog((Dialog)owner, includeRemote);
		} else {
			throw new IllegalArgumentException("parent Window must be a Frame or Dialog!");
		}

		sfi.getData(filterText, biid);
		sfi.showCentered();
		// Holds null when the dialog was closed without using the select action.
		return sfi.selection;

	}

}
