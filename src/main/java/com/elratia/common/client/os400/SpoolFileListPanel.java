/*
 * Shows the spooled files returned by an OS/400 spooled-file data manager in a sortable,
 * filterable table and offers view, properties, hold, release, move-to-top and delete from a popup
 * menu. The constructor builds the UI through jbInit, which also looks up the two managers, and
 * then wires the table to a data-set producer and an initial sort field. The data manager drives
 * listing, filters, retrieval and deletion, while the action manager performs hold, release and
 * move. Each row action runs in a worker through the owning HSWindow and reloads the table when it
 * finishes, and a selection listener keeps the menu items' enabled state in step with the selected
 * rows' statuses.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.dm.OS400SpooledFileAM;
import com.elratia.common.as400.dm.OS400SpooledFileDM;
import com.elratia.common.as400.ex.JobAuthorizationException;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.client.components.DataFilterPanel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.table.DefaultExceptionHandler;
import com.elratia.common.client.components.table.SortableTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.ProgressBarDialog;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that owns the table, filter bar and popup menu; the owner must call closePanel when done
 * so the column layout and sort order are stored for the next instance.
 */
public class SpoolFileListPanel extends JPanel {
   /**
    * Supplies the localized labels and messages used throughout the panel.
    */
   private static ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(SpoolFileListPanel.class.getName());

   /**
    * Configuration key under which the current sort field is stored by closePanel and read back by
    * the constructor when no sort field is passed in.
    */
   public static final String SORT_FIELD_NAME = "spoolFileList.sortField";

   /**
    * Filter group passed to the DataFilterPanel.
    */
   private static final String FILTER_GROUP_NAME = "spoolFileList.filterGroup";
   /**
    * Configuration key for the column layout, restored in jbInit and stored in closePanel.
    */
   private static final String COLUMN_LAYOUT_NAME = "spoolFileList.columnLayout";

   private JScrollPane spoolFileViewerScrollPane = new JScrollPane();
   private SortableTable spoolFileViewerTable;
   /**
    * Table model holding one OS400SpooledFileProxy per row; row indexes from the table's selection
    * model are used directly as indexes into it.
    */
   private SpoolFileListTM spoolFileListTM;

   // This button is never visible on the UI; clicking it reloads the list.
   private JButton hiddenRefreshF5Button = new JButton();

   /**
    * Data manager used for sort and filter definitions, the listing, full spooled-file retrieval
    * and deletion.
    */
   private OS400SpooledFileDM mgr;
   /**
    * Action manager used for hold, release and move to top.
    */
   private OS400SpooledFileAM actionMgr;

   private DataFilterPanel dfp;

   /**
    * Same object as myHSWindow, seen as an AWT Window; it parents dialogs and its concrete type
    * decides between the JFrame and JDialog variants of the viewer and properties dialogs.
    */
   private Window myWindow;
   /**
    * Window through which every background action is run with suspendAndRun.
    */
   private HSWindow myHSWindow;

   /**
    * Progress dialog for the current delete; it is created by the delete action before
    * DeleteWorker starts and is read by the worker for cancellation and progress.
    */
   private ProgressBarDialog deleteDialog;

   /**
    * Identifies which registered managers to look up, and is passed on to the properties and
    * viewer windows.
    */
   private BasicIdentifier routingID;

   private IApplicationConfigManager configManager;

   private GridBagLayout gridBagLayout = new GridBagLayout();

   private JPopupMenu popupMenu;

   private HSAction actionDisplayProperties = null;
   private HSAction actionEditProperties = null;
   private HSAction actionHold = null;
   private HSAction actionRelease = null;
   private HSAction actionMove = null;
   private HSAction actionDelete = null;
   private HSAction actionView = null;

   private JMenuItem menuItemDisplayProperties;
   private JMenuItem menuItemEditProperties;
   private JMenuItem menuItemHold;
   private JMenuItem menuItemRelease;
   private JMenuItem menuItemMove;
   private JMenuItem menuItemDelete;
   private JMenuItem menuItemView;

   /**
    * The window passed in must also be a java.awt.Window, or the cast below throws
    * ClassCastException; a null sortField or filter falls back to stored or default values.
    */
   public SpoolFileListPanel(HSWindow myHSWindow, BasicIdentifier routingID, SortField sortField, DataFilter filter)
            throws ResourceUnavailableException {

      this.routingID = routingID;
      this.myHSWindow = myHSWindow;
      this.myWindow = (Window) myHSWindow;
      this.configManager = CommonMRHelper.getApplicationConfigManager("COMMON");

      jbInit();
      // dfp and mgr only exist after jbInit, so the quick filter and the sort-field lookup must
      // follow it.
      dfp.setQuickFilter(filter);
      SortField[] sortFields = null;

      try {
         // Any failure reading the sort definitions is rethrown unchecked, so the caller sees it
         // as a RuntimeException rather than a ResourceUnavailableException.
         sortFields = mgr.getSortFields();
      } catch (Exception e) {
         throw new RuntimeException(rbh.getText("RuntimeException"), e);
      }

      spoolFileListTM.setSortFields(sortFields);

      // From here on the table fetches its rows through TempDSP, which delegates to mgr.
      spoolFileViewerTable.setProducer(new TempDSP(mgr));

      SortField sf = sortField;

      // Sort field precedence is the argument, then the value saved under SORT_FIELD_NAME, then a
      // fixed GenericSortField(1, 0).
      if (sf == null) {
         sf = TableUtilities
                  .getStoredSortField(configManager, SORT_FIELD_NAME);
      }

      if (sf == null) {
         sf = new GenericSortField(1, 0);
      }

      spoolFileViewerTable.setSortField(sf);
   }

   /**
    * Adapts the data manager to the table's DataSetProducer interface.
    */
   static class TempDSP implements DataSetProducer {
      OS400SpooledFileDM mgr;

      TempDSP(OS400SpooledFileDM m) {
         mgr = m;
      }

      /**
       * Passes the user, filter and sort field straight to getList; a JobException becomes a
       * ResourceUnavailableException that keeps the original message and cause.
       */
      public DataSet getDataSet(UserIdentity user, DataFilter filter,
                                SortField sortField)
               throws ResourceUnavailableException {
         try {
            return mgr.getList(user, filter, sortField);
         } catch (JobException e) {
            throw new ResourceUnavailableException(e.getMessage(), e);
         }
      }
   }

   /**
    * Builds the table, popup menu and layout, and resolves both managers; any lookup failure
    * throws ResourceUnavailableException with recovery options, so the panel is never left half
    * built.
    */
   private void jbInit() throws ResourceUnavailableException {
      setPreferredSize(new Dimension(720, 450));

      spoolFileViewerScrollPane
               .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      // The table model is created before the table because SortableTable takes it in its
      // constructor.
      spoolFileListTM = new SpoolFileListTM(null);
      spoolFileViewerTable = new SortableTable(spoolFileListTM);

      // With auto-resize off, columns keep their own widths and the scroll pane shows a horizontal
      // bar when they exceed the viewport.
      spoolFileViewerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      spoolFileViewerTable.setRowSelectionAllowed(true);
      spoolFileViewerTable.setColumnSelectionAllowed(false);
      spoolFileViewerTable.getTableHeader().setReorderingAllowed(true);

      // The popup menu must exist before the selection listener below is registered, because that
      // listener dereferences every menu item field.
      setupPopupMenu();

      // The button is never shown; clicking it, for example through getRefreshButton, triggers
      // reload.
      hiddenRefreshF5Button.setVisible(false);

      hiddenRefreshF5Button.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            reload();
         }
      });

      spoolFileViewerScrollPane.getViewport().add(spoolFileViewerTable);

      try {
         // The action manager is looked up by name prefix under routingID; the first failure stops
         // construction.
         actionMgr = (OS400SpooledFileAM) ManagerRegistry
                  .getManagerStartsWith(routingID, "COMMON.OS400SpooledFileAM");
      } catch (Exception e) {
         // The recovery texts are attached to the exception so the caller can show them alongside
         // the cause.
         String[] recoveryOptions = new String[] { rbh.getStdMsg("recovery_1", "OS400SpooledFileAM"),
                                                   rbh.getStdMsg("recovery_2"),
                                                   rbh.getStdMsg("recovery_3", routingID),
                                                   rbh.getStdMsg("recovery_4") };
         mgr = null;

         ResourceUnavailableException rue = new ResourceUnavailableException(
                  rbh.getMsg("no_action_manager"), e);
         rue.setRecoveryOptions(recoveryOptions);

         throw rue;
      }

      try {
         // Same lookup and error handling as for the action manager, but for the data manager.
         mgr = (OS400SpooledFileDM) ManagerRegistry.getManagerStartsWith(
                  routingID, "COMMON.OS400SpooledFileDM");
      } catch (Exception e) {
         String[] recoveryOptions = new String[] { rbh.getStdMsg("recovery_1", "OS400SpooledFileDM"),
                                                   rbh.getStdMsg("recovery_2"),
                                                   rbh.getStdMsg("recovery_3", routingID),
                                                   rbh.getStdMsg("recovery_4") };
         mgr = null;

         ResourceUnavailableException rue = new ResourceUnavailableException(
                  rbh.getMsg("cannot_get_manager"), e);
         rue.setRecoveryOptions(recoveryOptions);

         throw rue;
      }

      dfp = new DataFilterPanel(FILTER_GROUP_NAME, "COMMON", false, null, null);

      // filters[0] becomes the factory default filter, so getDataFilters must return at least one
      // filter or the indexing throws ArrayIndexOutOfBoundsException.
      DataFilter[] filters = mgr.getDataFilters();

      dfp.setFilterFields(mgr.getFilterFields());
      dfp.setPredefinedFilters(filters);
      dfp.setSortableComponent(spoolFileViewerTable);
      dfp.setFactoryDefaultFilterName(filters[0].getDataFilterName());
      dfp.setHideConnector(true);

      // Row 0 holds the label and the filter toolbar; row 1 holds the table, which spans three
      // columns and alone has weight 1.0, so it takes all extra space.
      setLayout(gridBagLayout);
      add(new JLabel(rbh.getText("data_filter") + ":"),
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3),
                                 0, 0));

      JToolBar filterBar = new JToolBar();
      filterBar.setFloatable(false);
      JComboBox filterCombo = dfp.getFilterComboBox();
      // Capping the combo size stops the toolbar from stretching it across the whole row.
      filterCombo.setMaximumSize(new Dimension(300, 40));
      filterBar.add(filterCombo);
      filterBar.add(dfp.getFilterButton());
      add(filterBar, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 6),
                                            0, 0));

      add(spoolFileViewerScrollPane,
          new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                 new Insets(0, 3, 3, 6), 0, 0));

      // The saved column layout is applied after the table and its columns exist.
      TableUtilities.restoreColumnLayout(CommonMRHelper.getApplicationConfigManager("COMMON"),
                                         COLUMN_LAYOUT_NAME,
                                         spoolFileViewerTable);

      // Recomputes which menu actions are enabled on every selection change. Example: three rows
      // with statuses 2, 5 and 11 give opendfileCount 2, readySplfCount 1 and heldSplf 1, so Hold,
      // Release, Delete and Move are enabled, while View and both Properties items stay disabled
      // because more than one row is selected.
      spoolFileViewerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            boolean oneRowSelected = spoolFileViewerTable
                     .getSelectedRowCount() == 1;

            // These options are only enabled when there is exactly one row
            // selected.
            menuItemView.setEnabled(oneRowSelected);
            menuItemDisplayProperties.setEnabled(oneRowSelected);
            menuItemEditProperties.setEnabled(oneRowSelected);

            // At least one spooled file that is not open (status 11) must be
            // selected to enable delete, hold, release, or move
            int opendfileCount = 0;
            // Rows for which the model returns null are skipped and counted nowhere.
            int[] selrows = spoolFileViewerTable.getSelectedRows();
            if (selrows != null) {
               int heldSplf = 0;
               int readySplfCount = 0;

               // count the selected spooled files that are not open,
               // split into held (status 2) and not held
               for (int row = 0; row < selrows.length; row++) {
                  OS400SpooledFileProxy splf = spoolFileListTM
                           .getRow(selrows[row]);
                  if (splf != null) {
                     int splfsts = splf.getStatus();
                      // Status 2 counts toward readySplfCount, which enables Release, and any
                      // other non-11 status counts toward heldSplf, which enables Hold; this
                      // matches the hold action skipping status 2 and the release action acting
                      // only on status 2.
                      if (splfsts != 11) {
                     opendfileCount++;
                     if (splfsts == 2) {
                               readySplfCount++;
                     } else {
                        heldSplf++;
                     }
                     }

                  }
               }

               // If only held spooled files are selected, then disable the hold
               // action.
               if (heldSplf == 0) {
                  menuItemHold.setEnabled(false);
               } else {
                  menuItemHold.setEnabled(true);
               }
               // If no held spooled files are selected, then disable the
               // release action.
               if (readySplfCount == 0) {
                  menuItemRelease.setEnabled(false);
               } else {
                  menuItemRelease.setEnabled(true);
               }
            }

            // Only enable these options if at least one
            // spooled file that is not open has been selected
            if (opendfileCount == 0) {
               // This branch overrides the one-row rule above: a single selected row with status
               // 11 still disables View and both Properties items.
               menuItemView.setEnabled(false);
               menuItemDisplayProperties.setEnabled(false);
               menuItemEditProperties.setEnabled(false);
               menuItemDelete.setEnabled(false);
               menuItemHold.setEnabled(false);
               menuItemRelease.setEnabled(false);
               menuItemMove.setEnabled(false);
            } else {
               menuItemDelete.setEnabled(true);
               menuItemMove.setEnabled(true);
            }
         }
      });

      // Exceptions of these two job error types raised while the table loads are routed to one
      // shared default handler.
      DefaultExceptionHandler deh = new DefaultExceptionHandler();

      spoolFileViewerTable.registerExceptionHandler(
         JobNotFoundException.class, deh);

      spoolFileViewerTable.registerExceptionHandler(
         JobAuthorizationException.class, deh);

      // While the table reloads, the owning window is suspended.
      spoolFileViewerTable.setSuspendOnReload(true, myHSWindow);
   }

   /**
    * Re-queries the data set through the producer with the current filter and sort field.
    */
   public void reload() {
      spoolFileViewerTable.reload();
   }

   /**
    * View simply delegates to performDefaultAction, the same action the popup mouse and key
    * listeners receive.
    */
   private HSAction setupView() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            performDefaultAction();
         }
      };

      action.setName(rbh.getText("view"));
      action.setShortDescription(rbh.getText("view_spooled_file"));

      return action;
   }

   /**
    * Holds every selected file whose status is not 2, working in a background worker and reloading
    * the table afterwards.
    */
   private HSAction setupHold() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            if (spoolFileViewerTable.getSelectedRowCount() > 0) {

               myHSWindow.suspendAndRun(new SwingWorkerTarget() {
                  public void construct() {
                     try {
                        // The selection may be non-contiguous, so the loop scans the range from
                        // the lowest to the highest selected index and checks each row with
                        // isSelectedIndex.
                        int minSelected = spoolFileViewerTable
                                 .getSelectionModel().getMinSelectionIndex();
                        int maxSelected = spoolFileViewerTable
                                 .getSelectionModel().getMaxSelectionIndex();

                        for (int row = minSelected; row <= maxSelected; row++) {

                              if (spoolFileViewerTable.getSelectionModel()
                                       .isSelectedIndex(row)) {

                              OS400SpooledFileProxy splf = spoolFileListTM
                                       .getRow(row);

                                  // status 2 means the spooled file is already held
                                  if (splf.getStatus() != 2) {
                              // The first exception ends the loop, so files after it are left
                              // unchanged, and one error dialog is shown.
                              actionMgr.hold(splf, CurrentUser
                                       .getInstance().getIdentity());
                           }
                        }
                     }

                     } catch (Exception e) {
                        ThrowableDialog.showThrowable(myWindow, rbh.getText("spooled_file_list"), e.getMessage(), e);
                     }
                  }

                  // Reloading refreshes each file's status so the menu enabling reflects the new
                  // state.
                  public void finished() {
                     reload();
                  }
               });
            }
         }
      };

      action.setName(rbh.getText("hold"));
      action.setShortDescription(rbh.getText("hold_spooled_file"));

      return action;
   }

   /**
    * Mirror of the hold action: only selected rows with status 2 are passed to release, and other
    * rows are ignored.
    */
   private HSAction setupRelease() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            if (spoolFileViewerTable.getSelectedRowCount() > 0) {

               myHSWindow.suspendAndRun(new SwingWorkerTarget() {
                  public void construct() {
                     try {
                        int minSelected = spoolFileViewerTable
                                 .getSelectionModel().getMinSelectionIndex();
                        int maxSelected = spoolFileViewerTable
                                 .getSelectionModel().getMaxSelectionIndex();

                        for (int row = minSelected; row <= maxSelected; row++) {

                           if (spoolFileViewerTable.getSelectionModel()
                                    .isSelectedIndex(row)) {

                              OS400SpooledFileProxy splf = spoolFileListTM
                                       .getRow(row);

                              // only held spooled files (status 2) are released
                              if (splf.getStatus() == 2) {
                                 actionMgr
                                          .release(splf, CurrentUser
                                                   .getInstance().getIdentity());

                              }
                           }
                        }

                     } catch (Exception e) {
                        ThrowableDialog.showThrowable(myWindow, rbh.getText("spooled_file_list"), e.getMessage(), e);
                     }
                  }

                  public void finished() {
                     reload();
                  }
               });
            }
         }
      };

      action.setName(rbh.getText("release"));
      action.setShortDescription(rbh.getText("release_spooled_file"));

      return action;
   }

   /**
    * Moves every selected file to the top through the action manager, with no status filtering,
    * then reloads.
    */
   private HSAction setupMove() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            if (spoolFileViewerTable.getSelectedRowCount() > 0) {

               myHSWindow.suspendAndRun(new SwingWorkerTarget() {
                  public void construct() {
                     try {
                        int minSelected = spoolFileViewerTable
                                 .getSelectionModel().getMinSelectionIndex();
                        int maxSelected = spoolFileViewerTable
                                 .getSelectionModel().getMaxSelectionIndex();

                        // Rows are visited from the highest index down, so the selected row
                        // nearest the top of the table is the last one passed to moveToTop.
                        for (int row = maxSelected; row >= minSelected; row--) {
                           if (spoolFileViewerTable.getSelectionModel()
                                    .isSelectedIndex(row)) {
                              OS400SpooledFileProxy splf = spoolFileListTM
                                       .getRow(row);
                              actionMgr.moveToTop(splf, CurrentUser
                                       .getInstance().getIdentity());
                           }
                        }

                     } catch (Exception e) {
                        ThrowableDialog.showThrowable(myWindow, rbh.getText("spooled_file_list"), e.getMessage(), e);
                     }
                  }

                  public void finished() {
                     reload();
                  }
               });
            }
         }
      };

      action.setName(rbh.getText("move_to_top"));
      action.setShortDescription(rbh.getText("move_to_top_desc"));

      return action;
   }

   /**
    * Deletion needs a Yes answer and at least one selected row; it then runs DeleteWorker behind a
    * progress dialog that can be cancelled.
    */
   private HSAction setupDelete() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            int confirm = JOptionPane.showConfirmDialog(myWindow, rbh
                     .getMsg("delete_confirmation"), rbh
                     .getText("confirmation"), JOptionPane.YES_NO_OPTION);

            if (confirm == JOptionPane.YES_OPTION) {

               if (spoolFileViewerTable.getSelectedRowCount() > 0) {
                  // The dialog's maximum is the selected row count, matching the largest value
                  // DeleteWorker reports; with 3 rows selected it sees progress 1, 2 and 3.
                  deleteDialog = new ProgressBarDialog(myWindow, rbh
                           .getStdMsg("delete_verb"), rbh.getMsg("deleting_files"),
                           spoolFileViewerTable.getSelectedRowCount());

                  // The dialog is assigned to the shared field before the worker starts, because
                  // the worker reads it for progress and cancellation.
                  myHSWindow.suspendAndRun(new DeleteWorker());
               }
            }
         }
      };

      action.setName(rbh.getStdMsg("delete_verb"));
      action.setShortDescription(rbh.getText("delete_spooled_file"));
      action.setSmallIcon("com/elratia/common/client/images/delete_16.png");

      return action;
   }

   /**
    * Deletes the selected files one at a time through the data manager, reporting progress and
    * stopping on cancel or on the first error.
    */
   class DeleteWorker extends SwingWorkerTarget {
      public void construct() {
         // Counts the files handled so far, starting at 1 so the number shown is the position of
         // the file being deleted.
         int fileSelected = 1;

         try {
            int minSelected = spoolFileViewerTable.getSelectionModel()
                     .getMinSelectionIndex();
            int maxSelected = spoolFileViewerTable.getSelectionModel()
                     .getMaxSelectionIndex();

            for (int row = minSelected; row <= maxSelected; row++) {
               if (spoolFileViewerTable.getSelectionModel().isSelectedIndex(
                        row)) {
                  OS400SpooledFileProxy splf = spoolFileListTM
                           .getRow(row);

                  // Progress is reported before the delete call, so a failure leaves the dialog
                  // showing the file that failed.
                  showProgress(fileSelected);

                  mgr.delete(CurrentUser.getInstance().getIdentity(), splf);

                  fileSelected++;
               }

               // Cancellation is checked after every index in the range, selected or not, so at
               // most one further file is deleted after the user cancels.
               if (deleteDialog.isCanceled()) {
                  break;
               }

            }
         } catch (Exception e) {
            ThrowableDialog.showThrowable(myWindow, rbh.getText("spooled_file_list"), e.getMessage(), e);
         }
      }

      /**
       * Posts the progress update to the event dispatch thread with invokeLater rather than
       * touching the dialog from the worker; progress is copied to a final local so the Runnable
       * can capture it.
       */
      public void showProgress(int fileNumber) {
         final int progress = fileNumber;

         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               deleteDialog.setProgress(progress, " "
                        + rbh.getMsg("file_deleted") + ".");
            }
         });
      }

      /**
       * Closes the progress dialog and reloads whether the loop ended normally, was cancelled or
       * failed.
       */
      public void finished() {
         if (deleteDialog != null) {
            deleteDialog.close();
         }
         reload();
      }
   }

   /**
    * Opens the properties dialog for the first selected row in mode 0; the menu enables it only
    * when exactly one row is selected.
    */
   private HSAction setupDisplayProperties() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            myHSWindow.suspendAndRun(new SwingWorkerTarget() {
               public void construct() {
                  try {
                     // getSelectedRow returns the lowest selected index, so with several rows
                     // selected only the first would be used.
                     OS400SpooledFileProxy splf = spoolFileListTM
                              .getRow(spoolFileViewerTable.getSelectedRow());
                     OS400SpooledFile spf = mgr.getSpooledFile(CurrentUser
                              .getInstance().getIdentity(), splf);
                     // The job descriptor is built from the proxy's job name, user and number and
                     // passed to the dialog together with the full spooled file fetched from mgr.
                     OS400JobDescriptor jobDesc = new OS400JobDescriptor(splf.getJobName(), splf
                        .getJobUser(), splf.getJobNumber());

                     // mode 0 opens the properties for display
                     if (myWindow instanceof JFrame) {
                        // The owner type picks the dialog overload; an owner that is neither a
                        // JFrame nor a JDialog fails the cast, and the exception is caught and
                        // shown below.
                        SpoolFilePropertiesDialog.showSpoolFilePropertiesDialog(
                              (JFrame) myWindow, true, spf, splf, routingID,
                              jobDesc, 0);
                     } else {
                        SpoolFilePropertiesDialog.showSpoolFilePropertiesDialog(
                              (JDialog) myWindow, true, spf, splf, routingID,
                              jobDesc, 0);
                     }

                  } catch (Exception e) {
                     ThrowableDialog.showThrowable(myWindow, rbh
                              .getText("work_with_spooled_file"), e.getMessage(), e);
                  }
               }
            });
         }
      };

      action.setName(rbh.getText("display_properties"));
      action.setShortDescription(rbh.getText("spooled_file_properties"));

      return action;
   }

   /**
    * Same flow as the display-properties action, but it opens the dialog in mode 1.
    */
   private HSAction setupEditProperties() {
      HSAction action = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            myHSWindow.suspendAndRun(new SwingWorkerTarget() {
               public void construct() {
                  try {
                     OS400SpooledFileProxy splf = spoolFileListTM
                              .getRow(spoolFileViewerTable.getSelectedRow());
                     OS400SpooledFile spf = mgr.getSpooledFile(CurrentUser
                              .getInstance().getIdentity(), splf);
                     OS400JobDescriptor jobDesc = new OS400JobDescriptor(splf.getJobName(), splf
                        .getJobUser(), splf.getJobNumber());

                     // mode 1 opens the properties for editing
                     if (myWindow instanceof JFrame) {
                        SpoolFilePropertiesDialog.showSpoolFilePropertiesDialog(
                                 (JFrame) myWindow, true, spf, splf, routingID,
                                 jobDesc, 1);
                     } else {
                        SpoolFilePropertiesDialog.showSpoolFilePropertiesDialog(
                                 (JDialog) myWindow, true, spf, splf, routingID,
                                 jobDesc, 1);
                     }

                  } catch (Exception e) {
                     ThrowableDialog.showThrowable(myWindow, rbh
                              .getText("work_with_spooled_file"), e.getMessage(), e);
                  }
               }
            });
         }
      };

      action.setName(rbh.getText("edit_properties"));
      action.setShortDescription(rbh.getText("spooled_file_properties"));

      return action;
   }

   /**
    * Builds every action and its menu item, then attaches the popup to the table; it must run
    * before the selection listener is added, and the actions read mgr and actionMgr only when
    * triggered, by which time jbInit has set both.
    */
   private void setupPopupMenu() {
      popupMenu = new JPopupMenu();
      actionView = setupView();
      actionHold = setupHold();
      actionRelease = setupRelease();
      actionMove = setupMove();
      actionDelete = setupDelete();
      // The delete action is also handed to the table itself, so the table can invoke it as well
      // as the menu.
      spoolFileViewerTable.setDeleteAction(actionDelete);
      actionDisplayProperties = setupDisplayProperties();
      actionEditProperties = setupEditProperties();

      menuItemView = new JMenuItem(actionView);
      menuItemHold = new JMenuItem(actionHold);
      menuItemRelease = new JMenuItem(actionRelease);
      menuItemMove = new JMenuItem(actionMove);
      menuItemDelete = new JMenuItem(actionDelete);
      menuItemDisplayProperties = new JMenuItem(actionDisplayProperties);
      menuItemEditProperties = new JMenuItem(actionEditProperties);
      menuItemView.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/splf_viewer_16.png"));
      menuItemHold.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/empty_action_16.gif"));
      menuItemRelease.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/empty_action_16.gif"));
      menuItemMove.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/empty_action_16.gif"));
      menuItemDelete.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/delete_16.png"));
      menuItemDisplayProperties.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/properties_16.png"));
      menuItemEditProperties.setIcon(ImageHandling
            .getIconFromClasspath("com/elratia/common/client/images/properties_16.png"));

      popupMenu.add(menuItemView);
      popupMenu.addSeparator();
      popupMenu.add(menuItemDisplayProperties);
      popupMenu.add(menuItemEditProperties);
      popupMenu.addSeparator();
      popupMenu.add(menuItemDelete);
      popupMenu.add(menuItemHold);
      popupMenu.add(menuItemRelease);
      popupMenu.add(menuItemMove);
      popupMenu.addSeparator();

      // The copy entries are added to the same popup after the final separator, and the mouse and
      // key listeners both receive actionView, the action that also opens the viewer.
      TableUtilities.addCopyMenuToTable(spoolFileViewerTable, popupMenu,
                                        new PopupMouseListener(spoolFileViewerTable, popupMenu,
                                                               actionView),
                                        new PopupKeyListener(spoolFileViewerTable, popupMenu,
                                                             actionView),
                                        true);
   }

   /**
    * Opens the line-data viewer for the first selected row; with no selection nothing happens.
    */
   private void performDefaultAction() {
      try {
         if (spoolFileViewerTable.getSelectedRow() >= 0) {
            // The proxy is captured on the calling thread before the worker starts, so a later
            // selection change cannot alter which file is opened.
            final OS400SpooledFileProxy busObj = spoolFileListTM
                     .getRow(spoolFileViewerTable.getSelectedRow());
            this.myHSWindow.suspendAndRun(new SwingWorkerTarget() {
               // Carries a retrieval failure from construct to finished, where the error is shown
               // instead of a viewer.
               private Throwable badThing;
               private SpoolFileLineDataFrame sfldf = null;
               private SpoolFileLineDataDialog sfldd = null;

               public void construct() {
                  OS400SpooledFile spf = null;

                  try {
                     spf = mgr.getSpooledFile(CurrentUser.getInstance()
                              .getIdentity(), busObj);
                  } catch (Exception e) {
                     // On failure no window is created, so finished shows the error and returns
                     // before any visibility code runs.
                     badThing = e;
                     return;
                  }

                  // A JFrame owner gets a SpoolFileLineDataFrame and any other owner is cast to
                  // JDialog and gets a SpoolFileLineDataDialog; only one of the two fields is ever
                  // set.
                  if (myWindow instanceof JFrame) {
                     this.sfldf = SpoolFileLineDataFrame.createDefaultFrame(
                                       (JFrame) myWindow, routingID, null, busObj,
                                               spf);
                  } else {
                     JDialog myJDialog = (JDialog) myWindow;
                     this.sfldd = new SpoolFileLineDataDialog(myJDialog, routingID,
                                                              spf);
                  }
               }

               // The windows are built in construct but only made visible here, after construct
               // has returned.
               public void finished() {
                  if (badThing != null) {
                     ThrowableDialog.showThrowable(myWindow, rbh.getMsg("cannot_retrieve_file"),
                                                   badThing);
                     return;
                  }

                  if (this.sfldf != null) {
                     sfldf.setVisible(true);
                     sfldf.toFront();
                  }
                  else if (this.sfldd != null) {
                     sfldd.setVisible(true);
                  }
               }
            });
         }
      } catch (Exception e) {
         String msg = rbh.getMsg("cannot_view_file");

         // When the message contains that code, the authorization message replaces the generic
         // one; a null message keeps the generic text.
         if(e.getMessage() != null && e.getMessage().indexOf("CPF2207") > -1) {
            msg = rbh.getMsg("not_auth_view_file");
         }

         ThrowableDialog.showThrowable(this, msg, e);
      }
   }

   /**
    * Closes the table model, then saves the column layout and sort field under the keys read at
    * construction; an exception from an earlier step skips the later saves.
    */
   public void closePanel() {
      try {
         if (spoolFileListTM != null) {
            spoolFileListTM.close();
         }

         TableUtilities.storeColumnLayout(configManager, COLUMN_LAYOUT_NAME,
                                          spoolFileViewerTable);
         TableUtilities.storeCurrentSortField(configManager, SORT_FIELD_NAME,
                                              spoolFileViewerTable);
      } catch (Exception e) {
         // Failures while closing or saving the table settings are ignored
         // so the user is not bothered when the panel closes.
      }
   }

   /**
    * Gives the owner the hidden button, for example so a refresh key or menu entry can click it to
    * reload the list.
    */
   public JButton getRefreshButton() {
      return hiddenRefreshF5Button;
   }
}
