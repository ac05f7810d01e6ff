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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * This dialog is responsible for providing a user with a list view of all
 * Connection Properties that they may have saved. It initializes with a
 * ConnectionPropertiesDataSetProducer and subsequently passes it along to
 * a SortableTable backed by a ConnectionPropertiesTableModel.
 *
 */
public class ConnectionPropertiesListDialog extends HSJDialog {

   private static final Logger logger = Logger.getLogger(ConnectionPropertiesListDialog.class);

   /* Accessor for Resource Bundle */
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesListDialog.class);

   //flow layouts
   private FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT, 6, 6);

   //grid bag layouts
   private GridBagLayout gridBagLayout1 = new GridBagLayout();

   //border layouts
   private BorderLayout borderLayout1 = new BorderLayout();

   //models
   private ConnectionPropertiesTableModel connectionPropertiesTableModel;

   //scroll panes for tables
   private JScrollPane connectionPropertiesTableScrollPane = new JScrollPane();

   //tables
   private SortableTable connectionPropertiesTable;

   //buttons
   private JButton addButton = new JButton();
   private JButton removeButton = new JButton();
   private JButton editButton = new JButton();
   private JButton okButton = new JButton();
   private JButton cancelButton = new JButton();

   //panels
   private JPanel okCancelButtonPanel = new JPanel();
   private JPanel tablePanel = new JPanel();

   //popup menu for table
   private JPopupMenu connectionPropertiesTablePopupMenu = new JPopupMenu();

   //number of row that was selected
   private int rowSelected;

   //the newly added row, used to maintain a reference to it in the case that it moves in the sort before save
   private ConnectionInfo addedRow;

   //the list aliases found on entry
   private String[] oldAliasArray;

   //the manager
   private IConnectionInfoManager connectionInfoManager;

   //interface actions for the popup menus
   private Action propertiesAction;
   private Action addAction;
   private Action removeAction;

   //set containing the table controls for the Connection Properties dialog
   private ConnectionPropertiesControls controls;

   //data set producer
   private ConnectionPropertiesDataSetProducer producer;

   //frame for hook-back operation
   private Frame frame;

   /** General constructor */
   public ConnectionPropertiesListDialog(Frame frame, IConnectionInfoManager connectionInfoManager) {
      // Passing null controls makes the three-argument constructor build a default
      // ConnectionPropertiesControls for the table model, while the edit dialog still receives the
      // null.
      this(frame, connectionInfoManager, null);
   }

   /** Constructor specifying possible controls available to users */
   public ConnectionPropertiesListDialog(Frame frame, IConnectionInfoManager connectionInfoManager, ConnectionPropertiesControls controls) {

      super(frame, true);
      setDefaultHelp(CommonHelpManager.ID_CONNECTION_PROPERTIES_LIST);
      this.frame = frame;

      this.controls = controls;
      this.connectionInfoManager = connectionInfoManager;

      // The table model rejects null controls, so a default set is built for it here. The field
      // keeps whatever the caller passed, even null.
      ConnectionPropertiesControls innerControls = controls;
      if (controls == null) {
         innerControls = new ConnectionPropertiesControls();
      }

      connectionPropertiesTableModel = new ConnectionPropertiesTableModel(innerControls);
      connectionPropertiesTable = new SortableTable(connectionPropertiesTableModel);
      connectionPropertiesTable.getTableHeader().setReorderingAllowed(false);

      try {
         // The aliases read on entry are kept so that OK can delete those of this set that are no
         // longer in the edited list after saving it. Renamed or removed entries would survive as
         // stale aliases without them.
         oldAliasArray = connectionInfoManager.listAliases();
         jbInit();

         // Build ConnectionInfo objects based on piped in data
         ConnectionInfo[] connInfoArray = new ConnectionInfo[oldAliasArray.length];
         for (int i = 0; i < oldAliasArray.length; i++) {
            connInfoArray[i] = connectionInfoManager.getByAlias(oldAliasArray[i]);
         }

         // Initialize the data set producer
         producer = new ConnectionPropertiesDataSetProducer(connInfoArray);

      } catch (ResourceUnavailableException resourceUnavailableException) {
         logger.debug("Unable to retrieve connection info", resourceUnavailableException);

         ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), rbh.getText("retrieve_error"),
               resourceUnavailableException);
      } catch (Exception exception) {
         // If loading fails, the error is shown but construction goes on. producer may then be
         // null, and later table and action calls depend on it.
         logger.debug("Unable to initialize GUI", exception);

         ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), rbh.getStdMsg("gui_init_error"), exception);
      }

      // Setup remaining components
      initPopup();
      initControl();

      connectionPropertiesTable.setDisplayRefresh(false);
      connectionPropertiesTable.setDisplayOnlyMode(true);
      connectionPropertiesTable.setProducer(producer);
      // The initial sort key matches the sort key given to the alias column in
      // ConnectionPropertiesTableModel, so rows start sorted by alias.
      connectionPropertiesTable.setCurrentSort(new GenericSortField(11111, 0));
      connectionPropertiesTable.addSortableTableListener(new ISortableTableListener() {

         public void reloadStarted(SortableTableEvent e) {
         }

         // Edit and remove are enabled only when rows exist. A selection is then restored so
         // keyboard users always land on a row after a reload.
         public void reloadFinished(SortableTableEvent e) {
            boolean hasRows = connectionPropertiesTable.getRowCount() > 0;
            removeAction.setEnabled(hasRows);
            propertiesAction.setEnabled(hasRows);
            if (hasRows) {
               // A newly added entry can end up anywhere once the list is re-sorted. It is found
               // by identity in the producer's current order so that it becomes the selected row,
               // then the reference is cleared to make this a one-time jump.
               if (addedRow != null) {
                  ConnectionPropertiesDataSetProducer producer = (ConnectionPropertiesDataSetProducer) connectionPropertiesTable.getProducer();
                  ConnectionInfo[] infos = producer.getConnectionInfos();
                  for (int i = 0; i < infos.length; i++) {
                     if (addedRow == infos[i]) {
                        rowSelected = i;
                        addedRow = null;
                        break;
                     }
                  }
               }

               // When there is no usable previous selection, such as after removing the first row,
               // the first row is selected. For example, removing row 0 of 0..2 when it is the
               // last selected row gives rowSelected = -1, which becomes 0 here.
               if (rowSelected == -1) {
                  rowSelected = 0;
               }

               connectionPropertiesTable.setRowSelectionInterval(rowSelected, rowSelected);
               connectionPropertiesTable.scrollRectToVisible(connectionPropertiesTable
                     .getCellRect(connectionPropertiesTable.getSelectedRow(), 0, true));
               connectionPropertiesTable.requestFocusInWindow();
            }
         }
      });

      connectionPropertiesTable.reload();

   }

   /**
    * Method to add the popup menu to the tables and add gui listeners.
    */
   private void initPopup() {

      propertiesAction = new AbstractAction(rbh.getStdMsg("properties_noun")) {

         public void actionPerformed(ActionEvent actionEvent) {

            // rowSelected is saved so that reloadFinished reselects the edited row afterward.
            rowSelected = connectionPropertiesTable.getSelectedRow();
            ConnectionInfo connectionInfo = producer.getConnectionInfo(rowSelected);
            editConnectionInfo(connectionInfo, rowSelected);

            connectionPropertiesTable.reload();
         }
      };
      connectionPropertiesTablePopupMenu.add(propertiesAction);
      connectionPropertiesTablePopupMenu.addSeparator();

      addAction = new AbstractAction(rbh.getStdMsg("add_verb")) {

         public void actionPerformed(ActionEvent actionEvent) {

            ConnectionInfo connectionInfo = new ConnectionInfo();
            // Passing -1 as the row index marks a new entry rather than an edit of an existing
            // row.
            editConnectionInfo(connectionInfo, -1);
            // addedRow is set only after the modal edit dialog returns. If that dialog did not add
            // the object, no row matches and addedRow stays set until a later match.
            addedRow = connectionInfo;
            connectionPropertiesTable.reload();
         }
      };
      connectionPropertiesTablePopupMenu.add(addAction);

      removeAction = new AbstractAction(rbh.getStdMsg("remove_verb")) {

         public void actionPerformed(ActionEvent actionEvent) {

            int[] rows = connectionPropertiesTable.getSelectedRows();

            if (rows.length > 0) {
               int ans;
               if (rows.length > 1) {
                  ans = JOptionPane.showConfirmDialog(frame, rbh.getText("remove_connections_confirm"),
                        rbh.getText("remove_connection"), JOptionPane.YES_NO_OPTION);
               } else {
                  ans = JOptionPane.showConfirmDialog(frame, rbh.getText("remove_connection_confirm"),
                        rbh.getText("remove_connection"), JOptionPane.YES_NO_OPTION);
               }

               if (ans == JOptionPane.YES_OPTION) {
                  // Default the next line to be selected after the delete
                  rowSelected = rows[0];
                  if (rows[rows.length - 1] == connectionPropertiesTable.getRowCount() - 1) {
                     rowSelected = rows[0] - 1;
                  }

                  // Loop through rows backwards so when removing, they won't become off-by-x
                  for (int i = rows.length - 1; i > -1; i--) {
                     ConnectionInfo connectionInfo = producer.getConnectionInfo(rows[i]);
                     String denyRemoveMsg = null;
                     try {
                        // Rows whose connection is currently live in the owning frame are kept,
                        // and a warning is shown for each one. The other rows are still removed.
                        if (canRemove(connectionInfo)) {
                           producer.remove(rows[i]);
                        } else {
                           denyRemoveMsg = rbh.getMsg("deny_remove", connectionInfo.getSystemAlias());
                        }
                     } catch (Exception exception) {
                        rbh.getStdMsg("error_noun");
                        String msg = null;
                        // IllegalArgumentException text is shown to the user as it is. Any other
                        // failure gets a generic message.
                        if (exception instanceof IllegalArgumentException) {
                           msg = exception.getLocalizedMessage();
                        } else {
                           msg = rbh.getText("unexpected_error");
                        }
                        ThrowableDialog.showThrowable(ConnectionPropertiesListDialog.this, rbh.getStdMsg("error_noun"),
                              msg, exception);
                     }

                     if (denyRemoveMsg != null) {
                        JOptionPane.showMessageDialog(ConnectionPropertiesListDialog.this, denyRemoveMsg,
                              rbh.getText("remove_connection"), JOptionPane.WARNING_MESSAGE);
                     }
                  }

                  // The selection is cleared before reload so that stale indexes from before the
                  // removal are not carried over. reloadFinished then applies rowSelected.
                  connectionPropertiesTable.clearSelection();
                  connectionPropertiesTable.reload();
               }
            }
         }
      };
      connectionPropertiesTablePopupMenu.add(removeAction);
      connectionPropertiesTablePopupMenu.addSeparator();

      registerPopupMenu(connectionPropertiesTablePopupMenu);

      // Double-click and keyboard triggers in the popup listeners open the properties action,
      // which is the same action as the Edit button.
      TableUtilities.addCopyMenuToTable(connectionPropertiesTable, connectionPropertiesTablePopupMenu,
            new PopupMouseListener(connectionPropertiesTable, connectionPropertiesTablePopupMenu, propertiesAction),
            new PopupKeyListener(connectionPropertiesTable, connectionPropertiesTablePopupMenu, propertiesAction), true);

   }

   /**
    * Only a ConnectionAware frame can veto removal. With any other frame, every entry can be
    * removed.
    */
   private boolean canRemove(ConnectionInfo connectionInfo) {
      if (frame instanceof ConnectionAware) {
         if (((ConnectionAware) frame).isConnected(connectionInfo)) {
            return false;
         }
      }
      return true;
   }

   /** Method to connect controls with helper methods and listeners */
   private void initControl() {

      addButton.setAction(addAction);
      // Each mnemonic is the first character of its resource text, so an empty resource string
      // would throw here.
      addButton.setMnemonic(rbh.getStdMsg("add_verb_mnemonic").charAt(0));
      editButton.setAction(propertiesAction);
      editButton.setText(rbh.getStdMsg("edit_verb"));
      editButton.setMnemonic(rbh.getStdMsg("edit_verb_mnemonic").charAt(0));
      // Edit and remove start disabled until a reload or a selection shows that rows exist.
      propertiesAction.setEnabled(false);
      removeButton.setAction(removeAction);
      removeButton.setMnemonic(rbh.getStdMsg("remove_verb_mnemonic").charAt(0));
      removeAction.setEnabled(false);
   }

   /**
    * Method used to initialize the component.
    */
   private void jbInit() {
      this.setDefaultButton(okButton);
      this.setCancelButton(cancelButton);

      // Setup building blocks of the dialog
      this.setTitle(rbh.getText("connection_properties"));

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

      // Setup buttonPanel
      okCancelButtonPanel.setLayout(flowLayout1);
      okCancelButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));

      connectionPropertiesTableScrollPane.setPreferredSize(new Dimension(600, 300));
      // Single-interval selection keeps the selected rows contiguous, which the backward removal
      // loop and the selection math in remove rely on.
      connectionPropertiesTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      connectionPropertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

         public void valueChanged(ListSelectionEvent e) {

            // Edit works on exactly one row. Remove is enabled when at least one selected row is
            // not in active use.
            boolean singleSelected = connectionPropertiesTable.getSelectedRowCount() == 1;
            propertiesAction.setEnabled(singleSelected);
            editButton.setEnabled(singleSelected);

            boolean enable = false;
            int[] rows = connectionPropertiesTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
               ConnectionInfo info = (ConnectionInfo) connectionPropertiesTableModel.getSafely(rows[i],
                     ConnectionInfo.class);
               if (canRemove(info)) {
                  enable = true;
               }
            }

            removeButton.setEnabled(enable);

         }
      });

      // Setup tablePanel
      getContentPane().setLayout(borderLayout1);
      tablePanel.setLayout(gridBagLayout1);

      // The table spans the three button rows and takes all extra space, so the buttons stay
      // stacked at the top right.
      tablePanel.add(connectionPropertiesTableScrollPane, new GridBagConstraints(0, // column
            0, // row
            1, // num columns
            3, // num rows
            1.0, // extra space for horizontal
            1.0, // extra space for vertical
            GridBagConstraints.NORTHWEST, // anchor in cell
            GridBagConstraints.BOTH, // fill nicely
            new Insets(12, 12, 12, 6), 0, 0));

      tablePanel.add(addButton, new GridBagConstraints(1, // column
            0, // row
            1, // num columns
            1, // num rows
            0.0, // extra space for horizontal
            0.0, // extra space for vertical
            GridBagConstraints.NORTHWEST, // anchor in cell
            GridBagConstraints.HORIZONTAL, new Insets(12, 6, 6, 12), 0, 0));

      tablePanel.add(editButton, new GridBagConstraints(1, // column
            1, // row
            1, // num columns
            1, // num rows
            0.0, // extra space for horizontal
            0.0, // extra space for vertical
            GridBagConstraints.NORTHWEST, // anchor in cell
            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));

      tablePanel.add(removeButton, new GridBagConstraints(1, // column
            2, // row
            1, // num columns
            1, // num rows
            0.0, // extra space for horizontal
            0.0, // extra space for vertical
            GridBagConstraints.NORTHWEST, // anchor in cell
            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));

      connectionPropertiesTableScrollPane.getViewport().add(connectionPropertiesTable);
      getContentPane().add(okCancelButtonPanel, BorderLayout.SOUTH);

      okCancelButtonPanel.add(okButton);
      okCancelButtonPanel.add(cancelButton);
      getContentPane().add(tablePanel);
   }

   /**
    * Upon confirming the Connection Properties actions made by the user, the
    * changes will be saved and the Connection Properties dialog
    * will close.
    */
   void okButton_actionPerformed() {
      // Get the new set up connection information
      ConnectionInfo[] connInfoArray = producer.getConnectionInfos();

      try {

         // Save all connection info
         Set newAliases = new HashSet();
         for (int i = 0; i < connInfoArray.length; i++) {
            connectionInfoManager.save(connInfoArray[i]);
            newAliases.add(connInfoArray[i].getSystemAlias());
         }

         // Remove the aliases found on entry that are no longer in the list
         for (int i = 0; i < oldAliasArray.length; i++) {
            if (oldAliasArray[i] != null && !newAliases.contains(oldAliasArray[i])) {
               connectionInfoManager.delete(oldAliasArray[i]);
               oldAliasArray[i] = null;
            }
         }

         // A ConnectionAware owner is told to refresh its connections only after all saves have
         // succeeded.
         if (frame instanceof ConnectionAware) {
            ((ConnectionAware) frame).updateConnections();
         }

         // Close the window
         cancelButtonAction();
      } catch (ResourceUnavailableException resourceUnavailableException) {
         // On a save failure the dialog stays open, so the user can retry or cancel.
         ThrowableDialog.showThrowable(this, rbh.getText("save_connection_error"), resourceUnavailableException);
      }
   }

   /* Action to fire to edit chosen connection information */
   private void editConnectionInfo(ConnectionInfo connseln, int rowindex) {
      // The edit dialog is modal, so the callers' reload runs only after editing ends. The dialog
      // receives the original controls, which may be null.
      new ConnectionPropertiesDialog(this, producer, connseln, rowindex, controls).setVisible(true);
   }

}
