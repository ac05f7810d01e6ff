/*
 * Shows a modal table of the systems in the given proxies, each with the profile name the named
 * user is mapped to on that system, and lets the user open an editor for a mapping or clear it.
 * The constructor first finds the host's system id, then refresh() loads the user's identity and
 * fills the table model, and only then does jbInit() build the widgets. The dialog, its actions
 * and the model share userIdentity, hostSIID and the model's rows, each of which pairs a proxy
 * with that proxy's sub-identity. Editing and clearing go through suspendAndRun. Rows for the
 * host's own system can be neither edited nor cleared.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.RefreshableWindow;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.UserIdentityDM;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class IdentityMapPropertiesDialog extends HSJDialog implements
		RefreshableWindow {

	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(IdentityMapPropertiesDialog.class.getName());
	private static Logger logger = Logger
			.getLogger(IdentityMapPropertiesDialog.class);

	/**
	 * Loaded by refresh(). It holds one sub-identity per system, keyed by String.valueOf of the
	 * system IID. It stays null if the first lookup fails.
	 */
	private UserIdentity userIdentity;
	/**
	 * Each element becomes one table row, in array order.
	 */
	private SystemProxy[] systemProxies;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	private JLabel currentUserLabel = new JLabel(rbh.getText("current_user")
			+ ":");
	private JTextField currentUserTextField = new JTextField();
	private JButton closeButton = new JButton(rbh.getStdMsg("close_verb"));
	private JButton clearButton = new JButton();
	private JButton editButton = new JButton();

	private JScrollPane tableScrollPane = new JScrollPane();
	private JPanel tablePanel = new JPanel();
	private IdentityMapTableModel identityMapTableModel = new IdentityMapTableModel();
	private HSJTable table = new HSJTable(identityMapTableModel);
	private JPopupMenu popupMenu = new JPopupMenu();

	private Action propertiesAction;
	private Action clearAction;

	private JPanel buttonPanel = new JPanel();

	private BasicIdentifier identifier;
	private String userName;
	/**
	 * Stays null when no host info manager is found or the lookup throws; then both actions stay
	 * disabled and editIdentity returns null.
	 */
	private SystemIID hostSIID;

	/**
	 * userName must be non-null, since refresh() upper-cases it. A failed host lookup is reported
	 * but does not stop construction.
	 */
	public IdentityMapPropertiesDialog(HSJFrame frame, String userName,
			BasicIdentifier identifier, SystemProxy[] proxys) {
		super(frame, true);

		this.userName = userName;
		this.systemProxies = proxys;
		this.identifier = identifier;

		try {
			INetworkHostInfoManager manager = (INetworkHostInfoManager) ManagerRegistry
					.getManagerStartsWith(identifier,
							"COMMON.NetworkHostInfoManager");
			// Without a manager hostSIID is left null, which blocks every edit and clear below.
			if (manager != null) {
				this.hostSIID = manager.getSystemIID();
			}
		} catch (ResourceUnavailableException e) {
			IdentityMapPropertiesDialog.logger.debug(
					"Unable to look up host information", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"),
					rbh.getMsg("host_lookup_error"), e);
		}

		// refresh() must run before jbInit(): jbInit reads userIdentity.getName(); after a failed
		// identity lookup userIdentity stays null and the user name field is left empty.
		refresh();
		jbInit();
	}

	/**
	 * Reloads the identity from the data manager and rebuilds every table row. The clear action
	 * also calls it after saving, so the table shows what was stored.
	 */
	public void refresh() {
		UserIdentityDM userIdentityManager = (UserIdentityDM) ManagerRegistry
				.getManagerStartsWith(this.identifier,
						"COMMON.UserIdentityDM");

		try {
			// The name is upper-cased before the lookup, so "jsmith" is looked up as "JSMITH".
			userIdentity = userIdentityManager.getIdentity(userName
					.toUpperCase());
		} catch (DataException e) {
			IdentityMapPropertiesDialog.logger.debug(
					"Unable to look up user identity", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"),
					rbh.getMsg("user_identity_error"), e);
		} catch (ResourceUnavailableException e) {
			IdentityMapPropertiesDialog.logger.debug(
					"Unable to look up user identity", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"),
					rbh.getMsg("user_identity_error"), e);
		}

		// On a lookup failure userIdentity keeps its previous value; on the first call that is
		// null, and the table is then left empty.
		if (userIdentity != null) {
			// setData replaces all rows, so after this call the table no longer shows any row that
			// was cleared locally.
			identityMapTableModel.setData(systemProxies, userIdentity);
		}
	}

	private void jbInit() {
		this.setTitle(rbh.getText("title"));

		if (this.userIdentity != null) {
			currentUserTextField.setText(this.userIdentity.getName());
		}
		currentUserTextField.setEditable(false);
		currentUserTextField.setOpaque(false);
		currentUserTextField.setBorder(BorderFactory.createEmptyBorder());

		editButton
				.setIcon(ImageHandling
						.getIconFromClasspath("com/elratia/common/client/images/properties_16.png"));

		propertiesAction = new AbstractAction(
				rbh.getStdMsg("properties_noun"),
				ImageHandling
						.getIconFromClasspath("com/elratia/common/client/images/properties_16.png")) {
			public void actionPerformed(ActionEvent e) {
				showEditIdentity();
			}
		};
		// Both actions start disabled; only the selection listener below enables them, once a row
		// qualifies.
		propertiesAction.setEnabled(false);
		propertiesAction.putValue(Action.MNEMONIC_KEY, new Integer(rbh
				.getText("properties_mnemonic").charAt(0)));
		// setAction copies the action's name into the button, so the label is set again afterwards
		// to show the edit wording instead.
		editButton.setAction(propertiesAction);
		editButton.setText(rbh.getStdMsg("edit_verb"));
		editButton.setMnemonic(rbh.getStdMsg("edit_verb_mnemonic").charAt(0));
		editButton.setEnabled(false);

		clearAction = new AbstractAction(rbh.getStdMsg("clear_verb"),
				ImageHandling
						.getIconFromClasspath("com/elratia/common/client/images/delete_16.png")) {
			public void actionPerformed(ActionEvent e) {
				suspendAndRun(new SwingWorkerTarget() {
					public void construct() {
						// Read before clearRow, because the data-changed event it fires makes
						// JTable drop the selection.
						int currentRowIndex = table.getSelectedRow();
						// clearRow only swaps the row's sub-identity for a blank one; the stored
						// identity is changed by the lines below.
						SystemProxy proxy = identityMapTableModel
								.clearRow(currentRowIndex);

						// Same key form that setData uses to find this system's sub-identity.
						String sysId = String.valueOf(proxy.getSystemIID());
						if (userIdentity.getIdentity(sysId) != null) {
							userIdentity.removeIdentity(sysId);
							// Removes the mapping as well from the signed-in user's host
							// sub-identity, so the session copy matches what is saved.
							CurrentUser.getInstance().getIdentity().getIdentity(
									String.valueOf(hostSIID.getID()))
									.removeIdentity(sysId);

							try {
								UserIdentityDM userIdentityManager = (UserIdentityDM) ManagerRegistry
										.getManagerStartsWith(identifier,
												"COMMON.UserIdentityDM");
								userIdentityManager.save(userIdentity);
								// Saved first, then reloaded, so the rows match the stored
								// identity.
								refresh();
							} catch (DataException e) {
								IdentityMapPropertiesDialog.logger.debug(
										"Unable to save user identity", e);
								ThrowableDialog.showThrowable(
										IdentityMapPropertiesDialog.this,
										rbh.getStdMsg("error_noun"), rbh
												.getStdMsg("save_user_identity_error"),
										e);
							} catch (ResourceUnavailableException e) {
								IdentityMapPropertiesDialog.logger.debug(
										"Unable to save user identity", e);
								ThrowableDialog.showThrowable(
										IdentityMapPropertiesDialog.this,
										rbh.getStdMsg("error_noun"), rbh
												.getStdMsg("save_user_identity_error"),
										e);
							}
						}

						// Puts the selection back on the cleared row after the model events
						// removed it.
						table.getSelectionModel().setSelectionInterval(
								currentRowIndex, currentRowIndex);
					}
				});
			}
		};
		clearAction.setEnabled(false);
		clearAction.putValue(Action.MNEMONIC_KEY, new Integer(rbh.getText(
				"clear_mnemonic").charAt(0)));
		clearButton.setAction(clearAction);
		clearButton.setText(rbh.getStdMsg("clear_verb"));
		clearButton.setMnemonic(rbh.getStdMsg("clear_verb_mnemonic").charAt(0));
		clearButton
				.setIcon(ImageHandling
						.getIconFromClasspath("com/elratia/common/client/images/delete_16.png"));
		editButton.setEnabled(false);

		// The popup reuses the same Action objects, so its items are enabled and disabled together
		// with the buttons.
		popupMenu.add(propertiesAction);
		popupMenu.addSeparator();
		popupMenu.add(clearAction);

		table.addMouseListener(new IdentityMapTableMouseListener());

		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Check if current selection is valid and if selected row has a valid user identity
				if (table.getSelectedRow() >= 0) {
					SystemProxyIdentity identity = identityMapTableModel
							.getRow(table.getSelectedRow());

					// Clear needs a row that is not the host's own system and that has a non-empty
					// profile name. With hostSIID id 5, a row whose proxy has system IID 5
					// disables both actions; on any other row Properties is enabled, and Clear
					// only if a profile is mapped.
					clearAction.setEnabled(table.getSelectedRows().length > 0 && 
							identity != null && 
							hostSIID != null && hostSIID.getID() != identity.getSystemProxy().getSystemIID() &&
							identity.getUserIdentity() != null && identity.getUserName().length() > 0);
					propertiesAction.setEnabled(table.getSelectedRows().length > 0 && 
							identity != null && 
							hostSIID != null && hostSIID.getID() != identity.getSystemProxy().getSystemIID());
				} else {
					clearAction.setEnabled(false);
					propertiesAction.setEnabled(false);
				}
			}

		});

		table.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				int row = table.getEditingRow();
				int col = table.getEditingColumn();
				if (row >= 0 && col >= 0) {
					table.getCellEditor(table.getEditingRow(),
							table.getEditingColumn()).stopCellEditing();
				}
			}
		});

		// Content grid: row 0 holds the label and the read-only user field, row 1 the table panel
		// across both columns and growing both ways, row 2 the Close button at the right.
		getContentPane().setLayout(gridBagLayout1);
		tablePanel.setLayout(gridBagLayout2);
		buttonPanel.setLayout(gridBagLayout3);
		tableScrollPane.setPreferredSize(new Dimension(450, 250));
		tableScrollPane.getViewport().add(table);
		// Button panel: Edit above Clear in one column beside the table, which takes all the extra
		// width in the table panel.
		buttonPanel
				.add(editButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 0, 6, 6), 0, 0));

		buttonPanel
				.add(clearButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(6, 0, 6, 6), 0, 0));

		tablePanel.add(tableScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

		tablePanel
				.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(6, 0, 6, 0), 0, 0));

		tablePanel.setBorder(BorderFactory.createTitledBorder(rbh
				.getText("identity_mappings")));

		getContentPane().add(
				currentUserLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(6, 6, 6, 6), 0, 0));
		getContentPane().add(
				currentUserTextField,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(6, 0, 6, 6), 0, 0));
		getContentPane().add(
				tablePanel,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(6, 6, 6, 6),
						0, 0));
		getContentPane().add(
				closeButton,
				new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(6, 0, 6, 6), 0, 0));

		this.setCancelButton(closeButton);
		this.setDefaultButton(editButton);
		this.setDefaultHelp(CommonHelpManager.ID_NETWORK_ID_MAP_PROPERTIES_DIALOG);
	}

	/**
	 * Returns null for the host's own system or when the host id is unknown, so callers must check
	 * the result. Otherwise the editor gets both the whole loaded identity and this row's
	 * sub-identity.
	 */
	private UserIdentityDialog editIdentity(SystemProxyIdentity identity) {
		UserIdentityDialog dlg = null;

		if (identity != null && hostSIID != null && hostSIID.getID() != identity.getSystemProxy().getSystemIID()) {
			dlg = new UserIdentityDialog(identifier, identity.getSystemProxy()
					.getSystemIID(), identity.getNodeName(), this, userIdentity,
					identity.getUserIdentity());
		}

		return dlg;
	}

	/**
	 * Double-click opens the editor. A press first selects the row under the pointer, so popup
	 * items act on that row. The popup trigger is checked on both press and release, because
	 * platforms differ on which event is the trigger.
	 */
	private class IdentityMapTableMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				showEditIdentity();
			}
		}

		public void mousePressed(MouseEvent e) {
			int row = IdentityMapPropertiesDialog.this.table.rowAtPoint(e
					.getPoint());
			if (row >= 0) {
				IdentityMapPropertiesDialog.this.table.setRowSelectionInterval(
						row, row);
			}
			if (e.isPopupTrigger()) {
				IdentityMapPropertiesDialog.this.popupMenu.show(e
						.getComponent(), e.getX(), e.getY());
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				IdentityMapPropertiesDialog.this.popupMenu.show(e
						.getComponent(), e.getX(), e.getY());
			}
		}

	}

	/**
	 * construct() reads the selection and builds the editor; finished() shows it, then selects the
	 * same row again once setVisible returns.
	 */
	private void showEditIdentity() {
		suspendAndRun(new SwingWorkerTarget() {
			UserIdentityDialog dlg = null;
			int selectedRow;

			public void construct() {
				selectedRow = table.getSelectedRow();
				SystemProxyIdentity identity = identityMapTableModel
						.getRow(table.getSelectedRow());
				dlg = editIdentity(identity);
			}
			public void finished() {
				if (dlg != null) {
					dlg.setVisible(true);
					if (selectedRow > -1) {
						// Keep the mapping selected.
						table.getSelectionModel().setSelectionInterval(
								selectedRow, selectedRow);
					}
				}
			}
		});
	}

	/**
	 * Two columns, system name and profile name, both shown as strings. No cell is editable, and
	 * setValueAt changes only column 1.
	 */
	private class IdentityMapTableModel extends AbstractTableModel {
		private String[] columnHeadings = {
				rbh.getStdMsg("system_noun"),
				rbh.getStdMsg("profile_noun") };

		private List<SystemProxyIdentity> dataList = new ArrayList<SystemProxyIdentity>();

		public IdentityMapTableModel() {
			super();
		}

		public Object getValueAt(int row, int col) {
			SystemProxyIdentity identity = dataList.get(row);
			if (col == 0) {
				return identity.getNodeName();
			} else if (col == 1) {
				return identity.getUserName();
			} else {
				return null;
			}
		}

		public void setValueAt(Object value, int row, int col) {
			SystemProxyIdentity identity = dataList.get(row);
			if (col == 1) {
				identity.setUserName((String) value);
			}
			fireTableDataChanged();
		}

		public String getColumnName(int column) {
			return columnHeadings[column];
		}

		public int getRowCount() {
			return dataList.size();
		}

		public int getColumnCount() {
			return columnHeadings.length;
		}

		public Class<?> getColumnClass(int col) {
			return String.class;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		/**
		 * Clears and rebuilds the list. A proxy with no mapping gets a blank UserIdentity, so
		 * every proxy has a row: three proxies with one mapped give three rows, two of them blank.
		 */
		public void setData(SystemProxy[] proxys, UserIdentity identity) {
			UserIdentity userId;
			dataList.clear();
			for (int i = 0; i < proxys.length; i++) {
				SystemProxy proxy = proxys[i];
				userId = identity.getIdentity(String.valueOf(proxys[i]
						.getSystemIID()));
				if (userId == null) {
					userId = new UserIdentity();
				}
				dataList.add(new SystemProxyIdentity(proxy, userId));
			}

			fireTableDataChanged();
		}

		public SystemProxyIdentity getRow(int index) {
			return dataList.get(index);
		}

		/**
		 * Replaces only this row's identity object and returns the row's proxy, so the caller can
		 * find the key to remove from the stored identity.
		 */
		public SystemProxy clearRow(int index) {
			SystemProxyIdentity identity = dataList.get(index);

			identity.clearUserIdentity();

			fireTableDataChanged();

			return identity.getSystemProxy();
		}

	}

	/**
	 * One table row: a proxy and the user's sub-identity for that proxy's system, or a blank
	 * identity if none is mapped.
	 */
	private class SystemProxyIdentity {

		private SystemProxy systemProxy;
		private UserIdentity userId;

		public SystemProxyIdentity(SystemProxy proxy, UserIdentity identity) {
			super();
			this.systemProxy = proxy;
			this.userId = identity;
		}

		private void setUserName(String name) {
			userId.setName(name);
		}

		private String getNodeName() {
			return systemProxy.getName();
		}

		private String getUserName() {
			return userId.getName();
		}

		/**
		 * Swaps in a new blank identity and leaves the old object untouched, so the stored
		 * identity keeps its mapping until the caller removes it.
		 */
		private void clearUserIdentity() {
			userId = new UserIdentity();
		}

		private UserIdentity getUserIdentity() {
			return userId;
		}

		private SystemProxy getSystemProxy() {
			return systemProxy;
		}

	}

	/**
	 * @see com.elratia.common.client.components.RefreshableWindow#refreshWindow(java.lang.Object)
	 */
	public void refreshWindow(Object object) {

	}
}
