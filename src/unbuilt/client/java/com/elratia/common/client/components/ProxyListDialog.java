package com.elratia.common.client.components;

import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.components.table.SortableTableModel;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Modal finder dialog that lists proxies in a sortable table; instances are built only through the
 * static createFinder factories.
 */
public final class ProxyListDialog extends HSJDialog {
   private static final Logger logger = Logger.getLogger(ProxyListDialog.class);

   private static final ResourceBundleHandler rbh = ResourceBundleHandler
         .getHandler(ProxyListDialog.class);

   /**
    * Sentinel jump-to column meaning "keep the table's own jump-to column"; setTableModel skips
    * setJumpToColumn when it sees this value.
    */
   public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

   private ProxyListPanel finderPanel;

   private JPopupMenu popupMenu = null;

   /**
    * Kept in a field so doClose can remove exactly this listener from the Close button.
    */
   private ActionListener actionListenerForCancelButton = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         doClose();
      }
   };

   /**
    * Sort applied on the first load when the window opens; null means a plain reload.
    */
   private SortField initialSort;

   /**
    * The selected BusinessObjects
    */
   private Proxy[] selectedObjects;

   private ProxyListDialog(Frame owner, ProxyListPanel panel) {
      super(owner, true);

      this.finderPanel = panel;

      init();
   }

   private ProxyListDialog(Dialog owner, ProxyListPanel panel) {
      super(owner, true);

      this.finderPanel = panel;

      init();
   }

   /**
    * Resolves the root window of the given component so the dialog gets a Frame or Dialog owner; a
    * null root throws NullPointerException, any other window type throws IllegalArgumentException.
    */
   private static ProxyListDialog createFinder(Component parent, ProxyListPanel panel) {
      Component parentWindow = null;
      ProxyListDialog finder = null;

      parentWindow = SwingUtilities.getRoot(parent);

      if (parentWindow == null) {
         throw new NullPointerException("Parent window passed in is null.");
      } else if (parentWindow instanceof Frame) {
         finder = new ProxyListDialog((Frame) parentWindow, panel);
      } else if (parentWindow instanceof Dialog) {
         finder = new ProxyListDialog((Dialog) parentWindow, panel);
      } else {
         throw new IllegalArgumentException("Finder parent window must be a Frame or a Dialog.");
      }

      return finder;
   }

   /**
    * A null menu is replaced by a new menu holding only a separator, so the copy menu always has a
    * menu to attach to; copyAction may be null.
    */
   public void addPopupMenu(JPopupMenu popupMenu, HSAction copyAction) {
      if (popupMenu == null) {
         this.popupMenu = new JPopupMenu();
         this.popupMenu.addSeparator();
      } else {
         this.popupMenu = popupMenu;
      }

      TableUtilities.addCopyMenuToTable(finderPanel.objectTable, this.popupMenu, new PopupMouseListener(
            finderPanel.objectTable, this.popupMenu, copyAction), new PopupKeyListener(finderPanel.objectTable,
            this.popupMenu, copyAction), true);
   }

   /**
    * Creates a finder with a new ProxyTableModel using the given jump-to
    * column.
    */
   public static ProxyListDialog createFinder(Component parent, String title, DataSetProducer producer,
         int jumpToColumn, JPopupMenu popupMenu) {
      ProxyTableModel objectTableModel = null;
      SortField sortField = null;
      ProxyListPanel finderPanel = null;

      // Passing a null panel and null model makes the private factory build both, the model using
      // jumpToColumn.
      return createFinder(parent, title, producer, objectTableModel, sortField, finderPanel, jumpToColumn,
            popupMenu, null);
   }

   /**
    * Creates a finder using the given table model and no initial sort.
    */
   public static ProxyListDialog createFinder(Component parent, String title, DataSetProducer producer,
         ProxyTableModel model, JPopupMenu popupMenu) {

      SortField sortField = null;
      JPopupMenu addPopupMenu = popupMenu;

      return createFinder(parent, title, producer, model, sortField, addPopupMenu);
   }

   /**
    * Creates a finder with a new ProxyListPanel, using the given table model
    * and initial sort.
    */
   public static ProxyListDialog createFinder(Component parent, String title, DataSetProducer producer,
         ProxyTableModel model, SortField initialSort, JPopupMenu popupMenu) {
      ProxyListPanel finderPanel = null;
      JPopupMenu addPopupMenu = popupMenu;
      finderPanel = new ProxyListPanel();

      // To provide jump-to-column functionality that the user can change
      // (overriding the above jump-to-column).
      if (model != null && model.getJumpToComparator() != null) {
         finderPanel.setJumpToComparator(model.getJumpToComparator());
      }

      return createFinder(parent, title, producer, model, initialSort, finderPanel, addPopupMenu);
   }

   /**
    * Creates a finder using the given table model, initial sort and finder
    * panel.
    */
   public static ProxyListDialog createFinder(Component parent, String title, DataSetProducer producer,
         ProxyTableModel model, SortField initialSort, ProxyListPanel finderPanel, JPopupMenu popupMenu) {
      // JUMPTO_DEFAULT keeps the jump-to column already set on the table rather than forcing one.
      return createFinder(parent, title, producer, model, initialSort, finderPanel, JUMPTO_DEFAULT, popupMenu,
            null);
   }

   /**
    * All public factories end here; the steps run in order: panel, dialog, title, popup menu,
    * model, sort fields, producer.
    */
   private static ProxyListDialog createFinder(Component parent, String title, DataSetProducer producer,
         ProxyTableModel model, SortField initialSort, ProxyListPanel finderPanel, int jumpToColumn,
         JPopupMenu popupMenu, HSAction copyAction) {
      // A caller-supplied panel is used as is, so its jump-to comparator is not replaced by the
      // model's.
      if (finderPanel == null) {
         finderPanel = new ProxyListPanel();

         // To provide jump-to-column functionality that the user can change
         // (overriding the above jump-to-column).
         if (model != null && model.getJumpToComparator() != null) {
            finderPanel.setJumpToComparator(model.getJumpToComparator());
         }
      }

      ProxyListDialog finder = createFinder(parent, finderPanel);

      // Save the initial Sort to be used later
      finder.initialSort = initialSort;
      finder.setTitle(title);

      // Pass the HSAction or null.
      finder.addPopupMenu(popupMenu, copyAction);

      // Only a model created here receives jumpToColumn; a caller's model keeps its own jump-to
      // column.
      if (model == null) {
         model = new ProxyTableModel(jumpToColumn);
      }

      // Make sure the table model doesn't hold on to an existing data set
      if (model != null) {
         // Clearing the data set here ensures the table shows only what the producer loads when
         // the window opens.
         model.setDataSet(null);
      }

      finder.setTableModel(model);

      // Set the list of available sort fields from the list of SortableFields
      // supported by DataSetProducer
      if (producer != null && producer instanceof SortableDataSetProducer) {
         SortableDataSetProducer temp = (SortableDataSetProducer) producer;

         try {
            finder.setSortFields(temp.getSortFields());
         } catch (Exception e) {
            // If this fails (unlikely), we won't have a list of sort fields.
            logger.debug("unable to retrieve list of sort fields from " + producer, e);
         }
      }

      // The producer is set last; the table loads no data until windowOpened calls reload.
      finder.setProducer(producer);

      return finder;
   }

   public void setProducer(DataSetProducer producer) {
      finderPanel.objectTable.setProducer(producer);
   }

   /**
    * Runs inside both constructors, after finderPanel is assigned, since jbInit and the refresh
    * action use the panel.
    */
   private void init() {
      setTitle(rbh.getText("title"));

      // A layout failure is logged only, so the dialog is still created, possibly without its
      // content.
      try {
         jbInit();
      } catch (Exception e) {
         logger.debug("Error while creating ProxyFinder", e);
      }

      setSize(600, 400);

      setRefreshAction(new AbstractAction() {
         public void actionPerformed(ActionEvent ae) {
            finderPanel.objectTable.reload();
         }
      });
   }

   // ------------------------------------------------------------------------
   // METHOD: getSelectedObjects
   // ------------------------------------------------------------------------
   public Proxy[] getSelectedObjects() {
      // Never assigned in this class, so this returns null unless set elsewhere.
      return selectedObjects;
   }

   public void setTableModel(DataSetTableModel model) {
      finderPanel.objectTable.setModel(model);

      if (model instanceof ProxyTableModel) {
         int jumpToColumn = ((ProxyTableModel) model).getJumpToColumn();

         // A model carrying JUMPTO_DEFAULT leaves the table's current jump-to column untouched.
         if (jumpToColumn != JUMPTO_DEFAULT) {
            finderPanel.objectTable.setJumpToColumn(jumpToColumn);
         }
      }
   }

   public void setSortFields(SortField[] fields) {
      finderPanel.objectTable.setSortFields(fields);
   }

   /**
    * Null reloads with the table's current sort; otherwise the given sort field is applied.
    */
   public void reload(SortField sortField) {
      if (sortField == null) {
         finderPanel.objectTable.reload();
      } else {
         finderPanel.objectTable.reload(sortField);
      }
   }

   /**
    * Shows the configured object finder with single-selection mode.
    */
   public void showFinder() {
      showFinder(false);
   }

   /**
    * Shows the configured object finder with multi-selection mode.
    * 
    * @param multi
    *           true to set the table's multi-selection mode to true, false to
    *           disable it.
    */
   public void showFinder(boolean multi) {
      // Single selection unless multi is true; the mode must be set before showCentered, since the
      // dialog is modal and blocks.
      int mode = multi ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION;

      finderPanel.setSelectionMode(mode);

      showCentered();
   }

   private void jbInit() {
      // Make the Close button default.
      setDefaultButton(finderPanel.btnClose);

      // Close is both the default and the cancel button, so Enter and Escape both close the
      // finder.
      setCancelButton(finderPanel.btnClose);
      finderPanel.btnClose.addActionListener(actionListenerForCancelButton);

      // tell the table model to suspend the queue when reloading the data set
      finderPanel.objectTable.setSuspendOnReload(true, this);

      // Add the FinderPanel to the content pane of the dialog.
      getContentPane().add(finderPanel);

      // Loading is deferred until the window opens so no query runs for a finder that is never
      // shown.
      this.addWindowListener(new WindowAdapter() {
         // Load the table if this window contains one to load.
         public void windowOpened(WindowEvent e) {
            // This will populate the table with the data.
            reload(initialSort);

            // Select the first row
            finderPanel.objectTable.getSelectionModel().setSelectionInterval(0, 0);
         }
      });

   }

   /**
    * Removing the listener first means a second Close event cannot close the data set twice.
    */
   private void doClose() {
      // remove the close button listener
      finderPanel.btnClose.removeActionListener(actionListenerForCancelButton);

      // We want to close the data set manually.
      TableModel model = finderPanel.objectTable.getModel();

      // Only sortable models own a data set that must be closed explicitly before hiding.
      if (model != null && model instanceof SortableTableModel) {
         ((SortableTableModel) model).closeDataSet();
      }

      // close the dialog
      setVisible(false);
   }
}
