/*
 * A modal dialog that lists saved connection entries, lets the user add, edit, remove them or
 * change a password, and writes the whole list back on OK. The constructor loads each entry by
 * alias into a ConnectionPropertiesDataSetProducer, which feeds a display-only SortableTable. The
 * popup menu and the side buttons share the same Action objects, so enabling an action enables its
 * button. After every reload a listener restores the selection from the shared fields rowSelected
 * and addedRow. Two flags are set during editing and read when the dialog closes: one for unsaved
 * password changes and one for a forced re-login.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.table.ISortableTableListener;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.table.SortableTableEvent;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.dm.IConnectionInfoManager;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Connection list dialog; it needs its Frame to be an AbstractExplorerFrame for password changes
 * and checks for ConnectionAware before connection queries.
 */
public class ConnectionPropertiesListDialog extends HSJDialog {
    private static final Logger logger = Logger.getLogger(ConnectionPropertiesListDialog.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesListDialog.class);

    /**
     * Right-aligned flow with 6 pixel gaps, used only by the OK/Cancel panel.
     */
    private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT, 6, 6);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private ConnectionPropertiesTableModel connectionPropertiesTableModel;
    private JScrollPane connectionPropertiesTableScrollPane = new JScrollPane();
    private SortableTable connectionPropertiesTable;
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton editButton = new JButton();
    private JButton changePasswordButton = new JButton();
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JPanel okCancelButtonPanel = new JPanel();
    private JPanel tablePanel = new JPanel();
    private JPopupMenu connectionPropertiesTablePopupMenu = new JPopupMenu();
    /**
     * Row to reselect after the next reload; -1 means none chosen, and the reload listener then
     * uses row 0.
     */
    private int rowSelected;
    /**
     * Entry created by Add; the reload listener selects the row holding this same object
     * (identity, not equals) and then clears it.
     */
    private ConnectionInfo addedRow;
    /**
     * Aliases present when the dialog opened; OK deletes those no longer in the list and nulls
     * each deleted slot so a repeated OK skips it.
     */
    private String[] oldAliasArray;
    private IConnectionInfoManager connectionInfoManager;
    private Action propertiesAction;
    private Action addAction;
    private Action removeAction;
    private Action changePasswordAction;
    private ConnectionPropertiesControls controls;
    private ConnectionPropertiesDataSetProducer producer;
    private Frame frame;

    /**
     * Set when a password change touched an entry that is currently connected; on close it
     * triggers disconnect and log in again.
     */
    private boolean requiresLogBackIn = false;
    /**
     * True between a successful password change and a successful OK; while set, closing asks for
     * confirmation.
     */
    private boolean changedPasswordSaveRequired = false;

    public ConnectionPropertiesListDialog(Frame parent, IConnectionInfoManager connectionInfoManager) {
        this(parent, connectionInfoManager, null);
    }

    /**
     * Builds the table, loads every entry through the manager, wires actions and selection
     * handling, then triggers the first reload that fills the table.
     */
    public ConnectionPropertiesListDialog(Frame parent, IConnectionInfoManager connectionInfoManager,
            ConnectionPropertiesControls controls) {
        super(parent, true);
        setDefaultHelp(CommonHelpManager.ID_CONNECTION_PROPERTIES_LIST);
        this.frame = parent;
        this.controls = controls;
        this.connectionInfoManager = connectionInfoManager;

        // The table model and the properties dialog need a controls object even when the caller
        // passed null; the defaults are used then.
        ConnectionPropertiesControls local = controls;
        // A null controls argument is replaced by a default instance, and the field is updated
        // too, so later edit dialogs get the same object.
        if (local == null) {
            local = new ConnectionPropertiesControls();
            this.controls = local;
        }
        requiresLogBackIn = false;
        changedPasswordSaveRequired = false;

        // The table must exist before jbInit runs, because jbInit adds a selection listener to it
        // and places it in the scroll pane.
        connectionPropertiesTableModel = new ConnectionPropertiesTableModel(local);
        connectionPropertiesTable = new SortableTable(connectionPropertiesTableModel);
        connectionPropertiesTable.getTableHeader().setReorderingAllowed(false);

        try {
            // Keep the original alias list so those entries can be deleted
            // when Ok is selected.
            oldAliasArray = connectionInfoManager.listAliases();

            jbInit();

            // Read in the ConnectionInfo data to be displayed in the UI.
            ConnectionInfo[] connectionInfos = new ConnectionInfo[oldAliasArray.length];

            for (int i = 0; i < oldAliasArray.length; i++) {
                connectionInfos[i] = connectionInfoManager.getByAlias(oldAliasArray[i]);
            }

            producer = new ConnectionPropertiesDataSetProducer(connectionInfos);

        } catch (ResourceUnavailableException e) {
            logger.debug("Unable to retrieve connection info", e);
            ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), rbh.getText("retrieve_error"), e);
        } catch (Exception e) {
            logger.debug("Unable to initialize GUI", e);
            ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), rbh.getStdMsg("gui_init_error"), e);
        }
        // initialize Popup menu and other Controls
        initPopup();
        initControl();
        // The table only shows producer data; refresh is turned off and edits happen through the
        // dialogs and the producer.
        connectionPropertiesTable.setDisplayRefresh(false);
        connectionPropertiesTable.setDisplayOnlyMode(true);
        connectionPropertiesTable.setProducer(producer);
        connectionPropertiesTable.setCurrentSort(new GenericSortField(11111, 0));
        // Runs after every reload, including the first one at the end of this constructor and
        // those after add, edit, remove and password change.
        connectionPropertiesTable.addSortableTableListener(new ISortableTableListener() {
            public void reloadStarted(SortableTableEvent ev) {
            }

            public void reloadFinished(SortableTableEvent ev) {
                // Deferred to the event thread so row count and selection are read after the
                // reload has fully settled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Update ui
                        boolean hasSomeItemsInTable = connectionPropertiesTable.getRowCount() > 0;
                        removeAction.setEnabled(hasSomeItemsInTable);
                        propertiesAction.setEnabled(hasSomeItemsInTable);
                        changePasswordAction.setEnabled(hasSomeItemsInTable);
                        // Select row if table is not empty.
                        if (hasSomeItemsInTable) {
                            // See if they added a row and if they did select
                            // the row new row here.
                            if (addedRow != null) {
                                // Looks for the newly added entry in the producer's array and uses
                                // its array index as the table row to select.
                                ConnectionPropertiesDataSetProducer conPropsProducer = (ConnectionPropertiesDataSetProducer) connectionPropertiesTable
                                        .getProducer();
                                ConnectionInfo[] connectionInfos = conPropsProducer.getConnectionInfos();
                                for (int i = 0; i < connectionInfos.length; i++) {
                                    if (addedRow == connectionInfos[i]) {
                                        rowSelected = i;
                                        addedRow = null;
                                        break;
                                    }
                                }
                            }
                            // For example, removing rows 0 to 2 when row 2 is the last sets
                            // rowSelected to 0 - 1 = -1, so the first row is selected here.
                            if (rowSelected == -1) {
                                // Fall back to the first row
                                rowSelected = 0;
                            }
                            // Selects the single row, scrolls it into view and gives the table
                            // focus so keyboard actions work at once.
                            connectionPropertiesTable.setRowSelectionInterval(rowSelected, rowSelected);
                            connectionPropertiesTable.scrollRectToVisible(connectionPropertiesTable.getCellRect(
                                    connectionPropertiesTable.getSelectedRow(), 0, true));
                            connectionPropertiesTable.requestFocusInWindow();
                        }
                    }
                });
            }
        });

        // The first reload fills the table, and the listener above then sets the initial selection
        // and enabled states.
        connectionPropertiesTable.reload();
    }

    /**
     * Creates the four table actions and the popup menu; the order in the menu is Properties, Add,
     * Remove, Change Password, with separators between groups.
     */
    private void initPopup() {
        // ===========
        // Properties
        // ===========
        propertiesAction = new AbstractAction(rbh.getStdMsg("properties_noun")) {
            public void actionPerformed(ActionEvent e) {
                // Get selected system connection and launch properties mode
                rowSelected = connectionPropertiesTable.getSelectedRow();
                ConnectionInfo connectionInfo = producer.getConnectionInfo(rowSelected);
                editConnectionInfo(connectionInfo, rowSelected);
                connectionPropertiesTable.reload();
            }
        };
        connectionPropertiesTablePopupMenu.add(propertiesAction);
        connectionPropertiesTablePopupMenu.addSeparator();

        // =======
        // Add
        // =======
        addAction = new AbstractAction(rbh.getStdMsg("add_verb")) {
            public void actionPerformed(ActionEvent e) {
                // Create a new system connection and launch properties mode
                ConnectionInfo connectionInfo = new ConnectionInfo();
                // Row -1 tells the edit dialog that this entry is new rather than an existing row
                // of the producer.
                editConnectionInfo(connectionInfo, -1);
                // Set after the edit call returns; if the producer does not end up holding this
                // object, the reload listener finds no match and rowSelected is kept.
                addedRow = connectionInfo;
                connectionPropertiesTable.reload();
            }
        };
        connectionPropertiesTablePopupMenu.add(addAction);

        // ==========
        // Remove
        // ===========
        removeAction = new AbstractAction(rbh.getStdMsg("remove_verb")) {
            public void actionPerformed(ActionEvent e) {

                // Make sure there are records selected
                int selectedRows[] = connectionPropertiesTable.getSelectedRows();
                if (selectedRows.length > 0) {

                    // Get the response
                    int response;
                    // Plural confirmation text for several rows, singular text for one.
                    if (selectedRows.length > 1) {
                        response = JOptionPane.showConfirmDialog(frame,
                                rbh.getText("remove_connections_confirm"),
                                rbh.getText("remove_connection"),
                                JOptionPane.YES_NO_OPTION);
                    } else {
                        response = JOptionPane.showConfirmDialog(frame,
                                rbh.getText("remove_connection_confirm"),
                                rbh.getText("remove_connection"),
                                JOptionPane.YES_NO_OPTION);
                    }

                    // Remove records if confirmed
                    if (response == JOptionPane.YES_OPTION) {
                        // Save the first row then have it selected
                        rowSelected = selectedRows[0];
                        // If last row is seleted then select the previous row
                        if (selectedRows[selectedRows.length - 1] == (connectionPropertiesTable.getRowCount() - 1)) {
                            rowSelected = (selectedRows[0] - 1);
                        }
                        // Iterate through selection from bottom up and remove
                        // items
                        for (int rowIndex = selectedRows.length - 1; rowIndex > -1; rowIndex--) {
                            ConnectionInfo ci = producer.getConnectionInfo(selectedRows[rowIndex]);
                            String removeWarning = null;
                            try {
                                // Check to make sure it is not connected
                                if (!isConnected(ci)) {
                                    producer.remove(selectedRows[rowIndex]);
                                } else {
                                    removeWarning = rbh.getMsg("deny_remove", ci.getSystemAlias());
                                }
                            } catch (Exception ex) {
                                String msg = rbh.getStdMsg("error_noun"); // Default to Error
                                if (ex instanceof IllegalArgumentException) {
                                    msg = ex.getLocalizedMessage();
                                } else {
                                    msg = rbh.getText("unexpected_error");
                                }
                                ThrowableDialog.showThrowable(ConnectionPropertiesListDialog.this,
                                        rbh.getStdMsg("error_noun"), msg, ex);
                            }
                            if (removeWarning != null) {
                                JOptionPane.showMessageDialog(ConnectionPropertiesListDialog.this, removeWarning,
                                        rbh.getText("remove_connection"), JOptionPane.WARNING_MESSAGE);
                            }
                        }
                        // After finished refresh
                        connectionPropertiesTable.clearSelection();
                        connectionPropertiesTable.reload();
                    }
                }
            }
        };

        // =====================
        // Change Password
        // =====================
        changePasswordAction = new AbstractAction(rbh.getText("change_password_verb")) {
            public void actionPerformed(ActionEvent e) {

                // The selected row is kept because finished() skips it when copying the new
                // password to matching rows.
                rowSelected = connectionPropertiesTable.getSelectedRow();
                final ConnectionInfo connectionInfo = producer.getConnectionInfo(rowSelected);

                // construct() performs the password change and stores whether it succeeded;
                // finished() uses that result to update the list.
                suspendAndRun(new SwingWorkerTarget() {
                    ConnectionInfo otherInfo;
                    boolean refresh = false;

                    public void construct() {
                        refresh = changePassword(connectionInfo);
                    }

                    public void finished() {
                        if (refresh) {
                            // The new password lives only in the producer until OK saves it, so
                            // closing now must ask first.
                            changedPasswordSaveRequired = true;
                            connectionPropertiesTable.reload();
                            int rowCount = connectionPropertiesTable.getRowCount();
                            for (int index = 0; index < rowCount; index++) {
                                otherInfo = producer.getConnectionInfo(index);
                                // Every other row with the same user name and system name (both
                                // compared case-insensitively) receives the new password.
                                if (index != rowSelected) {
                                    if ((connectionInfo.getUserName().equalsIgnoreCase(otherInfo.getUserName()))
                                            & (connectionInfo.getSystemName().equalsIgnoreCase(otherInfo
                                                    .getSystemName()))) {
                                        otherInfo.setPassword(connectionInfo.getPassword());
                                        // If such a matching entry is connected and the frame is
                                        // ConnectionAware, closing the dialog will force a
                                        // disconnect and a new login.
                                        if (isConnected(otherInfo)) {
                                            // Logged into the system so need to disconnect and log back in to get the
                                            // username/password in sync.
                                            if (frame instanceof ConnectionAware) {
                                                requiresLogBackIn = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
            }
        };
        // Remove and Change Password are added to the menu only after all actions exist, which
        // keeps the menu order described above.
        connectionPropertiesTablePopupMenu.add(removeAction);
        connectionPropertiesTablePopupMenu.addSeparator();
        connectionPropertiesTablePopupMenu.add(changePasswordAction);
        connectionPropertiesTablePopupMenu.addSeparator();

        // ============================
        // Add Help Menu
        // ============================
        registerPopupMenu(connectionPropertiesTablePopupMenu);

        // ============================
        // Add Copy Menu
        // ============================
        TableUtilities
                .addCopyMenuToTable(connectionPropertiesTable,
                        connectionPropertiesTablePopupMenu,
                        new PopupMouseListener(connectionPropertiesTable, connectionPropertiesTablePopupMenu,
                                propertiesAction), new PopupKeyListener(connectionPropertiesTable,
                                connectionPropertiesTablePopupMenu, propertiesAction), true);
    }

    /**
     * Returns false whenever the frame is not ConnectionAware, so in that case every entry counts
     * as not connected.
     */
    private boolean isConnected(ConnectionInfo ci) {
        if (frame instanceof ConnectionAware) {
            if (((ConnectionAware) frame).isConnected(ci)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to the explorer frame's server helper and assumes the parent frame is an
     * AbstractExplorerFrame; the boolean result decides whether the list is updated.
     */
    private boolean changePassword(ConnectionInfo info) {
        return ((AbstractExplorerFrame) frame).getServerHelper().changePassword(frame, info);
    }

    /**
     * Initializes the Add, Edit, Remove and Change Password buttons
     */
    private void initControl() {
        addButton.setAction(addAction);
        addButton.setMnemonic(rbh.getStdMsg("add_verb_mnemonic").charAt(0));
        editButton.setAction(propertiesAction);
        // Overrides the button label taken from the action, so the menu reads Properties while the
        // button reads Edit.
        editButton.setText(rbh.getStdMsg("edit_verb"));
        // The mnemonic is the first character of the localized text, so that resource value must
        // not be empty.
        editButton.setMnemonic(rbh.getStdMsg("edit_verb_mnemonic").charAt(0));
        propertiesAction.setEnabled(false);
        removeButton.setAction(removeAction);
        removeButton.setMnemonic(rbh.getStdMsg("remove_verb_mnemonic").charAt(0));
        removeAction.setEnabled(false);
        changePasswordButton.setAction(changePasswordAction);
        changePasswordButton.setText(rbh.getText("change_password_verb"));
        changePasswordButton.setMnemonic(rbh.getText("change_password_verb_mnemonic").charAt(0));
        changePasswordAction.setEnabled(false);
    }

    /**
     * Initialize GUI layout
     */
    private void jbInit() {

        setDefaultButton(okButton);
        setCancelButton(cancelButton);
        setTitle(rbh.getText("connection_properties"));

        okButton.setText(rbh.getStdMsg("ok_verb"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        cancelButton.setText(rbh.getStdMsg("cancel_verb"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonAction();
            }
        });
        okCancelButtonPanel.setLayout(flowLayout1);
        okCancelButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));

        // ==============================================
        // Connection Properties Table
        // ==============================================
        connectionPropertiesTableScrollPane.setPreferredSize(new Dimension(600, 300));
        // Single-interval selection is what the bottom-up removal loop and its last-row check rely
        // on.
        connectionPropertiesTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        connectionPropertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Deferred to the event thread so the final selection is read after the selection
            // change completes.
            public void valueChanged(ListSelectionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // NOTE: If the table is empty the selection count will
                        // be zero
                        boolean oneRowSelected = connectionPropertiesTable.getSelectedRowCount() == 1;
                        // Properties Action
                        propertiesAction.setEnabled(oneRowSelected);
                        editButton.setEnabled(oneRowSelected);
                        // Change Password Action
                        changePasswordAction.setEnabled(oneRowSelected);

                        // Remove becomes enabled if at least one selected entry is not connected;
                        // removal itself then skips the connected ones.
                        boolean enableRemove = false;
                        int[] rows = connectionPropertiesTable.getSelectedRows();
                        for (int i = 0; i < rows.length; i++) {
                            ConnectionInfo ci = (ConnectionInfo) connectionPropertiesTableModel.getSafely(rows[i],
                                    ConnectionInfo.class);
                            // Make sure connection is not active.
                            if (!isConnected(ci)) {
                                enableRemove = true;
                            }
                        }

                        // Only the button is set here; the action's own enabled state comes from
                        // the reload listener.
                        removeButton.setEnabled(enableRemove);

                    }
                });
            }
        });

        // ===============================
        // Table Panel
        // ===============================
        getContentPane().setLayout(borderLayout1);
        tablePanel.setLayout(gridBagLayout1);
        // The table spans column 0 across rows 0 to 3 and takes all extra space; the four buttons
        // stack in column 1 at their natural height.
        tablePanel.add(connectionPropertiesTableScrollPane, new GridBagConstraints(0, 0, 1, 4, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 12, 12, 6), 0, 0));
        tablePanel.add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 6, 6, 12), 0, 0));
        tablePanel.add(editButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
        tablePanel.add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
        tablePanel.add(changePasswordButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
        // The table is placed in the scroll pane's viewport.
        connectionPropertiesTableScrollPane.getViewport().add(connectionPropertiesTable);
        getContentPane().add(okCancelButtonPanel, BorderLayout.SOUTH);
        okCancelButtonPanel.add(okButton);
        okCancelButtonPanel.add(cancelButton);
        getContentPane().add(tablePanel);
    }

    /**
     * Saves the whole list by saving every current entry and then deleting the original aliases
     * that are no longer in it. If a save fails, the error is shown and the dialog stays open,
     * with no original alias deleted yet.
     */
    void okButton_actionPerformed() {
        ConnectionInfo[] connectionInfos = producer.getConnectionInfos();

        try {
            // Collects the aliases of all current entries, so a renamed entry's old alias is not
            // found here and is deleted below.
            Set newAliases = new HashSet();
            for (int i = 0; i < connectionInfos.length; i++) {
                // Every entry is saved, changed or not; e.g. opening with A and B and renaming B
                // to C saves A and C, then deletes B.
                connectionInfoManager.save(connectionInfos[i]);
                newAliases.add(connectionInfos[i].getSystemAlias());
            }

            for (int i = 0; i < oldAliasArray.length; i++) {
                if (oldAliasArray[i] != null && !newAliases.contains(oldAliasArray[i])) {
                    connectionInfoManager.delete(oldAliasArray[i]);
                    // Nulling the slot means that if a later step fails and OK is pressed again,
                    // this alias is not deleted a second time.
                    oldAliasArray[i] = null;
                }
            }

            // Update the connections for any ConnectionAware windows.
            if (frame instanceof ConnectionAware) {
                ((ConnectionAware) frame).updateConnections();
            }

            // Cleared before closing so cancelButtonAction does not ask to confirm losing changes
            // that were just saved.
            changedPasswordSaveRequired = false;

            // Closing goes through cancelButtonAction so a pending re-login is still scheduled.
            cancelButtonAction();
        } catch (ResourceUnavailableException ex) {
            ThrowableDialog.showThrowable(this, rbh.getText("save_connection_error"), ex);
        }
    }

    /**
     * Overrides the parent's cancelButtonAction method to do this dialog's clean-up and pass the event on.
     */
    public void cancelButtonAction() {
        // Make sure they don't want to close without
        // saving password changes.
        if (changedPasswordSaveRequired) {
            // The dialog closes only on OK (JOptionPane.YES_OPTION and OK_OPTION have the same
            // value, 0); Cancel or closing the prompt keeps it open.
            int response = JOptionPane.showConfirmDialog(
                    this,
                    rbh.getText("changes-will-be-lost"),
                    rbh.getText("changes-lost"),
                    JOptionPane.OK_CANCEL_OPTION);
            if (JOptionPane.YES_OPTION != response) {
                return; // return before close. Don't close list dialog
            }
        }

        // Scheduled for after this handler returns; on an AbstractExplorerFrame it updates
        // connections, disconnects, clears the explorer and logs in again, in that order.
        if (requiresLogBackIn) {
            // Need to disconnect and log back in to get in sync.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (frame instanceof AbstractExplorerFrame) {
                        AbstractExplorerFrame aef = (AbstractExplorerFrame) frame;
                        aef.updateConnections();
                        aef.disconnect();
                        aef.clearExplorer();
                        aef.connectAndLogIn();
                    }
                }
            });
        }
        // The parent's handling closes the dialog once the clean-up above has been done.
        super.cancelButtonAction();
    }

    /*
     * Method brings up the ConnectionPropertiesDialog for a particular ConnectionInfo object.
     */
    private void editConnectionInfo(ConnectionInfo connectionInfo, int row) {
        ConnectionPropertiesDialog dialog = new ConnectionPropertiesDialog(this, producer, connectionInfo, row,
                controls);
        dialog.setVisible(true);
    }

}
