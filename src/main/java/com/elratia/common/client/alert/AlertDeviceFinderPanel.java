/*
 * A Swing finder panel that lists alert recipients (devices and broadcast lists) in the inherited
 * object table and lets the user add, copy, edit or delete them from a side button column, an add
 * drop-down and a right-click popup menu. The constructor builds five actions that all capture the
 * routing identifier. When the panel is secured, each action first checks the current user's
 * authority through localCheckExclude. The copy, delete and properties actions then branch on
 * getType, which reads the icon in column 1, and act on the name in column 2 through the recipient
 * or broadcast-list data managers. Every action reloads the table when it finishes. Whether the
 * routing identifier is the direct-connect one sets hostmode, which keeps the editing controls
 * disabled, and the checkSelectButton overloads update button state as the selection changes.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.DropDownToolBarButton;
import com.elratia.common.client.components.PropertiesDialog;
import com.elratia.common.client.components.PropertiesPanel;
import com.elratia.common.client.components.ProxyFinderPanel;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.explorer.ExplorerAction;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.AlertSecurity;
import com.elratia.common.core.alert.BroadcastList;
import com.elratia.common.core.alert.BroadcastListDM;
import com.elratia.common.core.alert.RecipientDM;
import com.elratia.common.core.alert.security.SecuredObjectProxy;
import com.elratia.common.core.alert.security.UserAuthority;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class AlertDeviceFinderPanel extends ProxyFinderPanel {

	// buttons
	JButton deleteButton = null;
	JButton propertiesButton = null;
	JButton copyButton = null;
	JMenuItem newDevice = null;
	JMenuItem newBroadcastList = null;
	JPopupMenu localPopupMenu = null;
	/**
	 * Set to true by the constructor when routingID is not ProductIID.DIRECT_CONNECT. While it is
	 * true, both checkSelectButton overloads leave the properties, delete and copy buttons
	 * disabled.
	 */
	boolean hostmode = false;
	JPanel sideButtonPanel = null;

	/**
	 * Never displayed here. getType compares a row icon's description, ignoring case, against this
	 * icon's description to recognise device rows.
	 */
	private ImageIcon deviceIcon = HSImages
		.getImage("com/elratia/common/client/images/recipient_device_16.png");

	/**
	 * Plays the same role as deviceIcon, but for broadcast-list rows, which getType reports as 1.
	 */
	private ImageIcon listIcon = HSImages
		.getImage("com/elratia/common/client/images/recipient_group_16.png");

	/**
	 * Shared by all instances; it supplies the confirmation, authorization and verb texts looked
	 * up by key.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler
		.getHandler(AlertDeviceFinderPanel.class.getName());

	/**
	 * routingID is captured by every action and passed on to the property panels and data
	 * managers; if it is null while the panel is secured, any action throws.
	 */
	public AlertDeviceFinderPanel(final BasicIdentifier routingID) {

		// Opens an empty AlertDevicePropertiesPanel for a new device. A fresh Object is handed to
		// editShowAndSave because there is no existing record, and the current selection is not
		// used.
		ExplorerAction newDeviceAction = new ExplorerAction() {
			public void actionPerformed(ActionEvent e) {
				boolean bexclude = false;
				// A secured panel must have a routing ID to look up authority, so a missing one
				// aborts with a RuntimeException instead of skipping the check.
				if (isSecured()) {
					if (null == routingID) {
						final String errMsg = "A routing ID was not available for the selected action.";
						throw new RuntimeException(errMsg);
					}
					SecuredObjectProxy sop = null;
					// Only the first security object is consulted. If the array is null or empty,
					// sop stays null and localCheckExclude returns false, so the action goes
					// ahead.
					Object[] securityObjects = getSecurityObjects();
					if (securityObjects != null && securityObjects.length >= 1) {

						sop = (SecuredObjectProxy) securityObjects[0];
					}
					bexclude = localCheckExclude(routingID, sop);
				}
				if (!bexclude) {
					PropertiesPanel panel = new AlertDevicePropertiesPanel(routingID);
					PropertiesDialog.editShowAndSave(getParent(), panel, new Object(), false);
				}
				// The table is reloaded even when the user was excluded or closed the dialog
				// without saving.
				objectTable.reload();
			}
		};
		newDeviceAction.setName("Device");
		newDeviceAction.setSecurityObject(AlertSecurity.SEC_OBJ_DIRECTORY_MENU);
		// Both add actions require -95, while delete, copy and properties require -97; the value
		// is passed through unchanged.
		newDeviceAction.setRequiredAuthority(-95);

		// Works the same as newDeviceAction but opens a BroadcastListPropertiesPanel.
		ExplorerAction newBroadcastListAction = new ExplorerAction() {
			public void actionPerformed(ActionEvent e) {
				boolean bexclude = false;
				if (isSecured()) {
					if (null == routingID) {
						final String errMsg = "A routing ID was not available for the selected action.";
						throw new RuntimeException(errMsg);
					}
					SecuredObjectProxy sop = null;
					Object[] securityObjects = getSecurityObjects();
					if (securityObjects != null && securityObjects.length >= 1) {

						sop = (SecuredObjectProxy) securityObjects[0];
					}
					bexclude = localCheckExclude(routingID, sop);
				}
				if (!bexclude) {
					PropertiesPanel panel = new BroadcastListPropertiesPanel(routingID);
					PropertiesDialog.editShowAndSave(getParent(), panel, new Object(), false);
				}
				objectTable.reload();
			}
		};
		newBroadcastListAction.setName("Broadcast List");
		newBroadcastListAction.setSecurityObject(AlertSecurity.SEC_OBJ_DIRECTORY_MENU);
		newBroadcastListAction.setRequiredAuthority(-95);

		// Deletes the selected recipient by the name held in column 2, choosing the data manager
		// from the row type.
		ExplorerAction deleteAction = new ExplorerAction() {
			public void actionPerformed(ActionEvent e) {
				boolean bexclude = false;
				if (isSecured()) {
					if (null == routingID) {
						final String errMsg = "A routing ID was not available for the selected action.";
						throw new RuntimeException(errMsg);
					}
					SecuredObjectProxy sop = null;
					Object[] securityObjects = getSecurityObjects();
					if (securityObjects != null && securityObjects.length >= 1) {

						sop = (SecuredObjectProxy) securityObjects[0];
					}
					bexclude = localCheckExclude(routingID, sop);
				}
				if (!bexclude) {

					// getType returns 0 for a device, 1 for a broadcast list and -1 for anything
					// else, so a row with an unrecognised icon falls through both branches and is
					// only reloaded.
					if (getType() == 0) {
						String alertdevice = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();
						String confMsg = MessageUtil.formatMsg(rbh
							.getText("doYouWantToDeleteAlertDevice"), alertdevice);
						// The delete runs only after the user confirms. A failure is reported in a
						// ThrowableDialog and is not rethrown, so the reload below still runs.
						if (DspMsgPane.showConfirmation(getParent(), confMsg)) {
							RecipientDM dm = CommonMRHelper.getRecipientDM(routingID);

							try {
								dm.delete(alertdevice);
							} catch (Exception e1) {
								ThrowableDialog.showThrowable(getParent(), e1
									.getLocalizedMessage(), e1);
							}

						}
					}
					if (getType() == 1) {
						String bcl = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();
						String confMsg = MessageUtil.formatMsg(rbh
							.getText("doYouWantToDeleteBroadcastList"), bcl);
						if (DspMsgPane.showConfirmation(getParent(), confMsg)) {

							BroadcastListDM dm = CommonMRHelper.getBroadcastListDM(routingID);
							try {
								dm.delete(bcl);
							} catch (Exception e1) {
								ThrowableDialog.showThrowable(getParent(), e1
									.getLocalizedMessage(), e1);
							}
						}
					}
				}
				objectTable.reload();
			}
		};
		deleteAction.setName(rbh.getStdMsg("delete_verb"));
		deleteAction.setSmallIcon(HSImages
			.getImage("com/elratia/common/client/images/delete_16.png"));
		deleteAction.setSecurityObject(AlertSecurity.SEC_OBJ_DIRECTORY_MENU);
		deleteAction.setRequiredAuthority(-97);
		// Registering the action with the table as well lets the table trigger the same confirmed
		// and authority-checked delete.
		objectTable.setDeleteAction(deleteAction);

		// Asks the data manager for a copy of the selected device or list and opens that copy in
		// the editor, instead of the stored object itself.
		ExplorerAction copyAction = new ExplorerAction() {
			public void actionPerformed(ActionEvent e) {

				AlertDevice ad = null;

				BroadcastList bcl = null;
				boolean bexclude = false;
				if (isSecured()) {
					if (null == routingID) {
						final String errMsg = "A routing ID was not available for the selected action.";
						throw new RuntimeException(errMsg);
					}
					SecuredObjectProxy sop = null;
					Object[] securityObjects = getSecurityObjects();
					if (securityObjects != null && securityObjects.length >= 1) {

						sop = (SecuredObjectProxy) securityObjects[0];
					}
					bexclude = localCheckExclude(routingID, sop);
				}
				if (!bexclude) {

					if (getType() == 0) {

						PropertiesPanel panel = new AlertDevicePropertiesPanel(routingID);
						String item = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();

						try {
							// Errors from getCopy are shown in a dialog that has no parent
							// component, unlike the delete errors, which use getParent().
							ad = CommonMRHelper.getRecipientDM(routingID).getCopy(item);
						} catch (Exception e1) {
							ThrowableDialog.showThrowable(null, e1.getMessage(), e1);
						}

						PropertiesDialog.editShowAndSave(getParent(), panel, ad, false);
					}
					if (getType() == 1) {

						PropertiesPanel panel = new BroadcastListPropertiesPanel(routingID);
						String item = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();

						try {
							bcl = CommonMRHelper.getBroadcastListDM(routingID).getCopy(item);
						} catch (Exception e1) {
							ThrowableDialog.showThrowable(null, e1.getMessage(), e1);
						}

						PropertiesDialog.editShowAndSave(getParent(), panel, bcl, false);
					}
				}
				objectTable.reload();
			}
		};
		copyAction.setName(rbh.getStdMsg("copy_verb"));
		copyAction
			.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/copy_16.png"));
		copyAction.setSecurityObject(AlertSecurity.SEC_OBJ_DIRECTORY_MENU);
		copyAction.setRequiredAuthority(-97);

		// Builds a Proxy that carries only the row name and the routing ID, then hands it to
		// loadShowAndSave. The new and copy actions instead call editShowAndSave with an object
		// already in hand.
		ExplorerAction propertiesAction = new ExplorerAction() {
			public void actionPerformed(ActionEvent e) {
				boolean bexclude = false;
				if (isSecured()) {
					if (null == routingID) {
						final String errMsg = "A routing ID was not available for the selected action.";
						throw new RuntimeException(errMsg);
					}
					SecuredObjectProxy sop = null;
					Object[] securityObjects = getSecurityObjects();
					if (securityObjects != null && securityObjects.length >= 1) {

						sop = (SecuredObjectProxy) securityObjects[0];
					}
					bexclude = localCheckExclude(routingID, sop);
				}
				if (!bexclude) {

					if (getType() == 0) {

						PropertiesPanel panel = new AlertDevicePropertiesPanel(routingID);
						String item = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();
						Proxy p = new Proxy();

						p.setName(item);
						p.setIdentifier(routingID);
						PropertiesDialog.loadShowAndSave(getParent(), panel, p, false);
					}
					if (getType() == 1) {

						PropertiesPanel panel = new BroadcastListPropertiesPanel(routingID);
						Proxy p = new Proxy();
						String item = objectTable.getModel().getValueAt(
							objectTable.getSelectedRow(), 2).toString();
						p.setName(item);
						p.setIdentifier(routingID);
						PropertiesDialog.loadShowAndSave(getParent(), panel, p, false);
					}
				}
				objectTable.reload();
			}
		};
		propertiesAction.setName(rbh.getStdMsg("properties_verb"));
		propertiesAction.setSmallIcon(HSImages
			.getImage("com/elratia/common/client/images/properties_16.png"));
		propertiesAction.setSecurityObject(AlertSecurity.SEC_OBJ_DIRECTORY_MENU);
		propertiesAction.setRequiredAuthority(-97);

		deleteButton = new JButton();
		copyButton = new JButton();
		propertiesButton = new JButton();
		JButton newDeviceButton = new JButton();
		JButton newBroadcastListButton = new JButton();
		DropDownToolBarButton newButton = new DropDownToolBarButton();

		newDeviceButton.setAction(newDeviceAction);
		newBroadcastListButton.setAction(newBroadcastListAction);

		deleteButton.setAction(deleteAction);
		copyButton.setAction(copyAction);
		// Uses the first character of the localized mnemonic text, which must therefore be
		// non-empty or charAt(0) throws.
		copyButton.setMnemonic(rbh.getStdMsg("copy_verb_mnemonic").charAt(0));
		propertiesButton.setAction(propertiesAction);
		propertiesButton.setMnemonic(rbh.getStdMsg("properties_verb_mnemonic").charAt(0));

		// The popup lists properties, a separator, an add submenu holding the two new actions,
		// then copy and delete. It is shown only from checkSelectButton(MouseEvent).
		localPopupMenu = new JPopupMenu();
		JMenuItem propertiesMenuItem = new JMenuItem(propertiesAction);
		JMenuItem copyMenuItem = new JMenuItem(copyAction);
		JMenuItem deleteMenuItem = new JMenuItem(deleteAction);
		localPopupMenu.add(propertiesMenuItem);

		localPopupMenu.addSeparator();
		JMenu newMenu = new JMenu(rbh.getStdMsg("add_verb"));
		newMenu.setIcon(HSImages.getImage("com/elratia/common/client/images/add_16.png"));

		newMenu.add(newDeviceAction);
		newMenu.add(newBroadcastListAction);
		localPopupMenu.add(newMenu);
		localPopupMenu.add(copyMenuItem);
		localPopupMenu.add(deleteMenuItem);
		objectTable.add(localPopupMenu);

		newButton.setText(rbh.getStdMsg("add_verb"));
		// The menu is cleared before the two entries are added. The returned menu items are kept
		// in fields so the host-mode branch below can disable them.
		newButton.clearMenu();
		newDevice = newButton.addMenuItemAndAction(null, "Device", newDeviceAction);
		newBroadcastList = newButton.addMenuItemAndAction(null, "Broadcast List",
			newBroadcastListAction);
		newButton.setIcon(HSImages.getImage("com/elratia/common/client/images/add_16.png"));
		newButton.setDropDownMode(true);

		// The buttons are stacked in rows 0 to 3 of a single column. The empty panel in row 4 has
		// weights of 1, so it takes up all the extra space and keeps the buttons packed at the
		// top.
		sideButtonPanel = new JPanel(new GridBagLayout());
		sideButtonPanel.add(propertiesButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		sideButtonPanel.add(newButton, new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		sideButtonPanel.add(copyButton, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		sideButtonPanel.add(deleteButton, new GridBagConstraints(0, 3, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		sideButtonPanel.add(new JPanel(), new GridBagConstraints(0, 4, 1, 1, 1, 1,
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		// Placed in column 1 of the inherited pnlBody grid, with weights of 1 so that it stretches
		// with the body.
		pnlBody.add(sideButtonPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1,
			GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		pnlBody.setBorder(BorderFactory.createEtchedBorder());

		// Only the direct-connect routing ID enables editing. Any other ID disables every control,
		// sets an explanatory tooltip on each and turns on hostmode so that later selection
		// changes cannot re-enable them.
		if (ProductIID.DIRECT_CONNECT == routingID) {
			newButton.setEnabled(true);
			deleteButton.setEnabled(true);
			copyButton.setEnabled(true);
			propertiesButton.setEnabled(true);
			newBroadcastList.setEnabled(true);
			hostmode = false;
		} else {
			newButton.setEnabled(false);
			newButton.setToolTipText("New is only available in direct connect.");
			deleteButton.setEnabled(false);
			deleteButton.setToolTipText("Delete is only available in direct connect.");
			copyButton.setEnabled(false);
			copyButton.setToolTipText("Copy is only available in direct connect.");
			propertiesButton.setEnabled(false);
			propertiesButton.setToolTipText("Property is only available in direct connect.");
			newDevice.setEnabled(false);
			newDevice.setToolTipText("New device is only available in direct connect.");
			newBroadcastList.setEnabled(false);
			newBroadcastList
				.setToolTipText("New broadcast list is only available in direct connect.");
			hostmode = true;
		}

		// Preferred and minimum sizes are both fixed at 400 by 400 pixels, so the table area does
		// not shrink below that.
		scrollObjectTable.setPreferredSize(new Dimension(400, 400));
		scrollObjectTable.setMinimumSize(new Dimension(400, 400));
	}

	/**
	 * Classifies the selected row by the icon in column 1. For example, if that cell holds an
	 * ImageIcon whose description matches deviceIcon's (case-insensitive), the result is 0. A
	 * match with listIcon gives 1, and a non-icon cell or any other description gives -1.
	 */
	protected int getType() {
		Object o = objectTable.getModel().getValueAt(objectTable.getSelectedRow(), 1);
		if (o instanceof ImageIcon) {
			ImageIcon imageIcon = (ImageIcon) o;
			if (imageIcon.getDescription().equalsIgnoreCase(deviceIcon.getDescription())) {
				return 0;
			} else if (imageIcon.getDescription().equalsIgnoreCase(listIcon.getDescription())) {
				return 1;
			}
		}

		return -1;
	}

	/**
	 * Returns a new 4-pixel inset on every side at each call, matching the padding used by the
	 * button grid.
	 */
	public Insets getBodyInsets() {
		return new Insets(4, 4, 4, 4);
	}

	/**
	 * The select button always follows the selection. For example, with row 3 selected,
	 * getSelectedRow is 3 and all buttons are enabled; with no selection it is -1 and they are
	 * disabled. The three editing buttons are updated only outside host mode.
	 */
	protected void checkSelectButton() {
		btnSelect.setEnabled(objectTable.getSelectedRow() > -1);
		if (!hostmode) {
			propertiesButton.setEnabled(objectTable.getSelectedRow() > -1);
			deleteButton.setEnabled(objectTable.getSelectedRow() > -1);
			copyButton.setEnabled(objectTable.getSelectedRow() > -1);
		}
	}

	/**
	 * Enables properties and delete from the selection, then disables them again in host mode.
	 * Outside host mode copy is left as it was, and the popup is shown only for a popup-trigger
	 * event with fewer than two rows selected.
	 */
	protected void checkSelectButton(MouseEvent ev) {
		btnSelect.setEnabled(objectTable.getSelectedRow() > -1);
		propertiesButton.setEnabled(objectTable.getSelectedRow() > -1);
		deleteButton.setEnabled(objectTable.getSelectedRow() > -1);

		if (hostmode) {
			propertiesButton.setEnabled(false);
			deleteButton.setEnabled(false);
			copyButton.setEnabled(false);
		} else {
			if (ev.isPopupTrigger() && objectTable.getSelectedRowCount() < 2) {
				// The row under the pointer is selected first, so the popup actions, which read
				// getSelectedRow, act on the row that was clicked.
				int row = objectTable.rowAtPoint(ev.getPoint());
				objectTable.setRowSelectionInterval(row, row);
				localPopupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
			}
		}
	}

	/**
	 * Returns true when the action must be blocked. A null sop allows the action. A
	 * ResourceUnavailableException shows an error and blocks. A null authority, or one marked as
	 * excluded, shows the not_authorized message and blocks. Any other authority allows the
	 * action.
	 */
	private boolean localCheckExclude(BasicIdentifier routingID, SecuredObjectProxy sop) {

		if (null == sop) {
			return false;
		}
		AlertSecurity alertSec = AlertSecurity.getInstance();
		UserAuthority userAut = null;
		try {
			userAut = alertSec.getObjectAuthority(sop, CurrentUser.getInstance().getIdentity(),
				routingID);
		} catch (ResourceUnavailableException ex) {
			ThrowableDialog.showThrowable(null, ex.getMessage(), ex);
			return true;
		}

		if (null == userAut) {
			JOptionPane.showMessageDialog(getParent(), rbh.getText("not_authorized"));
			return true;
		}

		if (userAut.isExclude()) {
			JOptionPane.showMessageDialog(getParent(), rbh.getText("not_authorized"));
			return true;
		}

		return false;
	}

}
