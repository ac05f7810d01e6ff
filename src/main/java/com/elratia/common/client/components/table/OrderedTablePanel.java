package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.performer.CopyPerformer;
import com.elratia.common.client.components.performer.EditPerformer;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.PopupKeyListener;
import com.elratia.common.client.util.PopupMouseListener;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class OrderedTablePanel extends JPanel
{
   private static final long serialVersionUID = -5348759279965134862L;

   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OrderedTablePanel.class);

   // Model index of the leftmost column.
   public static final int LEFTMOST_COLUMN_INDEX = -1;

   public static final int TOP = 0;
   public static final int BOTTOM = 1;

   private JScrollPane scrollPane;

   private HSJTable    table              = new OrderedTable();

   private JPopupMenu  popupMenu = null;

   // Buttons components.
   private JPanel      buttonPanel;
   private JPanel      topButtonPanel;
   private JButton     addButton          = null;
   private JButton     copyButton         = null;
   private JButton     editButton         = null;
   private JButton     removeButton       = null;
   private JPanel      bottomButtonPanel;
   private JButton     moveUpButton       = null;
   private JButton     moveDownButton     = null;

   private HSAction addAction = null;
   private HSAction copyAction = null;
   private HSAction editAction = null;
   private HSAction removeAction = null;
   private HSAction moveUpAction = null;
   private HSAction moveDownAction = null;

   private TableColumn leftmostColumn = null;
   private boolean terminateEditOnFocusLost = true;

   private CopyPerformer copyPerformer = null;
   private EditPerformer editPerformer = null;
   private boolean forceEditOnAdd = false;

   /**
    * Set defaultTerminateEdit to cause the table to exit a cell
    * edit if focus is lost on the parent frame. There may be
    * cases, when clicking a button for instance, we do not
    * want to terminate an in-progress edit.
    */
   public OrderedTablePanel() {
      this(true);
   }

   /**
    * @param defaultTerminateEdit Set defaultTerminateEdit to cause the table to exit a cell
    * edit if focus is lost on the parent frame. There may be
    * cases, when clicking a button for instance, we do not
    * want to terminate an in-progress edit.
    */
   public OrderedTablePanel(boolean defaultTerminateEdit) {
      // The flag must be set before jbInit(), which copies it into the table's client property.
      terminateEditOnFocusLost = defaultTerminateEdit;
      jbInit();

      // Setup popup menu.
      popupMenu = new JPopupMenu();
      popupMenu.add(addAction);
      popupMenu.add(removeAction);
      popupMenu.addSeparator();
      // Enter and double-click in the popup listeners trigger the add action when this constructor
      // is used.
      TableUtilities.addCopyMenuToTable(table, popupMenu, new PopupMouseListener(table, popupMenu, addAction),
                                                          new PopupKeyListener(table, popupMenu, addAction), true);
   }

   /**
    * @param defaultAction the primary action of this panel for users. This will be the name of menu item
    * in the popup menu and action that fired when user press enter on keyboard.
    */
   public OrderedTablePanel(HSAction defaultAction) {
      this(defaultAction, false);
   }

   /**
    * @param defaultAction the primary action of this panel for users. This will be the name of menu item
    * in the popup menu and action that fired when user press enter on keyboard.
    * @param addEdit Decide the Edit menu is visible on the popmenu.
    */
   public OrderedTablePanel(HSAction defaultAction, boolean addEdit) {
      this(defaultAction, addEdit, true);
   }

   /**
    * @param defaultAction the primary action of this panel for users. This will be the name of menu item
    * in the popup menu and action that fired when user press enter on keyboard.
    * @param addEdit Decide the Edit menu is visible on the popmenu.
    * @param terminateEdit Set to cause the table to exit a cell edit if focus is lost on the parent frame.
    */
   public OrderedTablePanel(HSAction defaultAction, boolean addEdit, boolean terminateEdit) {
      this(defaultAction, addEdit, terminateEdit, -1);
   }

   /**
    * @param defaultAction the primary action of this panel for users. This will be the name of menu item
    * in the popup menu and action that fired when user press enter on keyboard.
    * @param addEdit Decide the Edit menu is visible on the popmenu.
    * @param terminateEdit Set to cause the table to exit a cell edit if focus is lost on the parent frame.
    */
   public OrderedTablePanel(HSAction defaultAction, boolean addEdit, boolean terminateEdit, int selectionMode) {
      this(defaultAction, addEdit, terminateEdit, selectionMode, false);
   }

   /**
    * @param defaultAction the primary action of this panel for users. This will be the name of menu item
    * in the popup menu and action that fired when user press enter on keyboard.
    * @param addEdit Decide the Edit menu is visible on the popmenu.
    * @param addCopy Decide the Copy menu is visible on the popmenu.
    * @param terminateEdit Set to cause the table to exit a cell edit if focus is lost on the parent frame.
    */
   public OrderedTablePanel(HSAction defaultAction, boolean addEdit, boolean terminateEdit, int selectionMode, boolean addCopy) {
      // Only SINGLE_SELECTION is applied; any other value, including the -1 used by the shorter
      // constructors, leaves the table's default selection mode.
      if(selectionMode == ListSelectionModel.SINGLE_SELECTION)  {// single selection
         table.setSelectionMode(selectionMode);
      }
      terminateEditOnFocusLost = terminateEdit;

      // jbInit() must run before the popup menu is built, because it creates the actions that are
      // added to it.
      jbInit();

      // Setup popup menu.
      popupMenu = new JPopupMenu();
      popupMenu.add(addAction);
      if(addCopy)
         popupMenu.add(copyAction);
      if(addEdit)
         popupMenu.add(editAction);
      popupMenu.add(removeAction);
      popupMenu.addSeparator();
      // defaultAction, not addAction, becomes the action fired by the popup listeners for Enter
      // and double-click.
      TableUtilities.addCopyMenuToTable(table, popupMenu, new PopupMouseListener(table, popupMenu, defaultAction),
                                                          new PopupKeyListener(table, popupMenu, defaultAction), true);
   }

   public void addColumn(TableColumn column)
   {
      // -1 is reserved for the leftmost handle column built in jbInit(), so a caller column may
      // not claim it.
      if (column.getModelIndex() == LEFTMOST_COLUMN_INDEX)
         throw new IllegalArgumentException(rbh.getMsg("invalid_model_index", String.valueOf(LEFTMOST_COLUMN_INDEX))); //$NON-NLS-1$
      table.addColumn(column);
   }

   @Override
   public void setEnabled(boolean b)
   {
      super.setEnabled(b);

      // Disabling the panel makes the model read only, so getRealModel() must be available;
      // calling this before setup() fails.
      setReadOnly(!b);
   }

   public void setAddEnabled(boolean b)
   {

      addAction.setEnabled(b);
   }

   public void setPreferredSizeForScrollPane(Dimension size)
   {
      scrollPane.setPreferredSize(size);
   }

   @SuppressWarnings("unchecked")
   public void setup(AbstractOrderedTableModel tableModel)
   {
      table.setModel(tableModel);
   }
   @SuppressWarnings("unchecked")
   public void setup(CopyPerformer doCopyCommand)
   {
      copyPerformer = doCopyCommand;
      // A null performer leaves the Copy button hidden, and doCopy() then does nothing.
      if(doCopyCommand != null)
         copyButton.setVisible(true);
   }
   @SuppressWarnings("unchecked")
   public void setup(AbstractOrderedTableModel tableModel, boolean forceEdit, EditPerformer doEditCommand)
   {
      // forceEdit set to true with a null doEditCommand makes addButtonAction() throw
      // NullPointerException on Add.
      forceEditOnAdd = forceEdit;
      setup(tableModel);
      editPerformer = doEditCommand;
      if(doEditCommand != null) {
         editButton.setVisible(true);
         // Each call with a non-null performer adds another double-click listener, so calling this
         // more than once runs doEdit() once per listener.
         table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               if(e.getClickCount() == 2) {
                  doEdit();
               }
            }
           });
      }
   }

   private void doCopy() {
      // Copy and Edit act only when exactly one row is selected. The selected view row is used
      // directly as the index into the data list, which assumes the view is not sorted or
      // filtered.
      if(copyPerformer != null && table.getSelectedRowCount() == 1) {
         Window parent = (Window)getTopLevelAncestor();
         int row = table.getSelectedRow();
         Object data = getRealModel().getDataList().get(row);
         Object newData = copyPerformer.doCopy(parent, data);
         // A null result from the performer means the copy was cancelled and no row is added.
         if(newData != null) {
            getRealModel().addNewEmptyRow(newData);
            // Focus is turned on again when the first row appears, undoing removeButtonAction()
            // turning it off on an empty table.
            if(getRealModel().getRowCount() == 1) {
      table.setFocusable(true);
            }
         }
      }
   }

   private void doEdit() {
      if(editPerformer != null && table.getSelectedRowCount() == 1) {
         Window parent = (Window)getTopLevelAncestor();
         int row = table.getSelectedRow();
         Object data = getRealModel().getDataList().get(row);
         Object newData = editPerformer.doEdit(parent, data);
         // A result that is null or equal to the original leaves the row unchanged. Otherwise the
         // replaced object returned by setRow is recorded among the removed items.
         if(newData != null && !newData.equals(data)) {
            data = getRealModel().setRow(row, newData);
            getRealModel().addRemovedItems(data);
         }
         // Fired even when nothing changed, so the row repaints after the dialog closes.
         getRealModel().fireTableRowsUpdated(row, row);
         table.requestFocusInWindow();
      }
   }

   public List getRemovedItems() {
      return getRealModel().getRemovedItems();
   }

   public TableColumn getLeftmostColumn() {
      return leftmostColumn;
   }

   private void jbInit()
   {
      setLayout(new GridBagLayout());

      // Don't let table create default columns from the default TableModel because
      // it will not be the model the user sets on this component.
      table.setAutoCreateColumnsFromModel(false);

      table.getTableHeader().setReorderingAllowed(false);
      // Passed as a client property so Swing's JTable can end a cell edit when focus leaves the
      // table.
      table.putClientProperty("terminateEditOnFocusLost", terminateEditOnFocusLost ); //$NON-NLS-1$

      // Add the 'leftmost column', which is always column 0.  However, it will not
      // have an index set on model.
      leftmostColumn = new TableColumn(LEFTMOST_COLUMN_INDEX);
      leftmostColumn.setHeaderValue(" "); //$NON-NLS-1$
      leftmostColumn.setCellRenderer(new HeaderLookalikeTableCellRenderer());
      leftmostColumn.setMinWidth(20);
      leftmostColumn.setMaxWidth(20);
      table.addColumn(leftmostColumn);

      scrollPane = new JScrollPane(table);

      // Setup panel with buttons.
      buttonPanel = new JPanel(new GridBagLayout());

      topButtonPanel = new JPanel(new GridBagLayout());

      setupAddAction();
      topButtonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 12, 0), 0, 0));

      setupCopyAction();
      topButtonPanel.add(copyButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 12, 0), 0, 0));

      setupEditAction();
      topButtonPanel.add(editButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 12, 0), 0, 0));

      setupRemoveAction();
      topButtonPanel.add(removeButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 12, 0), 0, 0));

      // This is where the extra space goes.
      bottomButtonPanel = new JPanel(new GridBagLayout());

      setupMoveUpAction();
      bottomButtonPanel.add(moveUpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 12, 0), 0, 0));

      setupMoveDownAction();
      bottomButtonPanel.add(moveDownButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 0, 0), 0, 0));

      buttonPanel.add(topButtonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
               new Insets(0, 6, 6, 6), 0, 0));

      // Weighty 1.0 with SOUTH anchoring gives the extra height to this row and keeps Move Up and
      // Move Down at the bottom.
      buttonPanel.add(bottomButtonPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
              ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
               new Insets(6, 6, 0, 6), 0, 0));

      add(scrollPane, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0
              ,GridBagConstraints.NORTH, GridBagConstraints.BOTH,
               new Insets(6, 6, 6, 6), 0, 0));
      // A small weightx of 0.01 lets the scroll pane take nearly all extra width.
      add(buttonPanel, new GridBagConstraints(1, 0, 1, 5, 0.01, 0.0
              ,GridBagConstraints.NORTH, GridBagConstraints.BOTH,
               new Insets(6, 6, 6, 6), 0, 0));
   }

   private void setupAddAction() {

      addAction = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            addButtonAction();
         }
      };
      addAction.setName(rbh.getStdMsg("add_verb"));
      addAction.setMnemonicKey(rbh.getStdMsg("add_verb_mnemonic").charAt(0));
      addAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/add_16.png"));
      addButton = new JButton(addAction);
   }

   private void setupCopyAction() {

      copyAction = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            doCopy();
         }
      };
      copyAction.setName(rbh.getStdMsg("copy_verb"));
      copyAction.setMnemonicKey(rbh.getStdMsg("copy_verb_mnemonic").charAt(0));
      copyAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/copy_16.png"));
      copyButton = new JButton(copyAction);
      copyButton.setVisible(false);
   }

   private void setupEditAction() {

      editAction = new HSAction() {
         public void actionPerformed(ActionEvent e) {
            doEdit();
         }
      };
      editAction.setName(rbh.getStdMsg("edit_verb"));
      editAction.setMnemonicKey(rbh.getStdMsg("edit_verb_mnemonic").charAt(0));
      editAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/properties_16.png"));
      editButton = new JButton(editAction);
      editButton.setVisible(false);
   }

   private void setupRemoveAction() {

      removeAction = new HSAction() {
         public void actionPerformed(ActionEvent e) { removeButtonAction(); }
      };
      removeAction.setName(rbh.getStdMsg("remove_verb"));
      removeAction.setMnemonicKey(rbh.getStdMsg("remove_verb_mnemonic").charAt(0));
      removeAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/delete_16.png"));
      removeButton = new JButton(removeAction);
   }

   private void setupMoveUpAction() {

      moveUpAction = new HSAction() {
         public void actionPerformed(ActionEvent ae) { moveUpButton_actionPerformed(); }
      };
      moveUpAction.setName(rbh.getMsg("move_up"));
      moveUpAction.setMnemonicKey(rbh.getText("move_up_mnemonic").charAt(0));
      moveUpAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/arrow_up_green_16.png"));
      moveUpButton = new JButton(moveUpAction);
   }

   private void setupMoveDownAction() {

      moveDownAction = new HSAction() {
         public void actionPerformed(ActionEvent ae) { moveDownButton_actionPerformed(); }
      };
      moveDownAction.setName(rbh.getText("move_down")); //$NON-NLS-1$
      // The key name is spelled "move_dowm_mnemonic"; that is the key looked up in the resource
      // bundle.
      moveDownAction.setMnemonicKey(rbh.getText("move_dowm_mnemonic").charAt(0)); //$NON-NLS-1$
      moveDownAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/arrow_down_green_16.png"));
      moveDownButton = new JButton(moveDownAction);
   }

   /**
    * Gets the table, whose model is wrapped in a ReorderableTableModelWrapper
    * for functionality of moving components.
    * @return HSJTable
    */
   public HSJTable getTable()
   {
      return this.table;
   }

   /**
    * Gets the real model, which is unwrapped of the ReorderableTableModelWrapper.
    * @return TableModel
    */
   public AbstractOrderedTableModel getRealModel()
   {
      // Valid only after setup(AbstractOrderedTableModel) has run; before that the table still
      // holds its initial DefaultTableModel and this cast throws ClassCastException.
      return ((ReorderableTableModelWrapper)table.getModel()).getWrappedTableModel();
   }

   /**
    * Gets calculated popup menu!
    *
    * @return popupMenu
    */
   public JPopupMenu getPopupMenu()
   {
      return popupMenu;
   }

   /**
    * Action to be fired when this panel's Add button (or menu item) is pressed.
    */
   protected void addButtonAction() {
      Object newData = getRealModel().createNewDataObject();
      // The model must supply a data object; null is treated as a programming error, not as a
      // cancel.
      if(newData == null)
         throw new NullPointerException("createNewDataObject() should not return null."); //$NON-NLS-1$
      // With forced edit, the user can cancel through a null result from doEdit, and then no row
      // is added.
      if(forceEditOnAdd) {
         Window parent = (Window)getTopLevelAncestor();
         newData = editPerformer.doEdit(parent, newData);
      }
      if(newData != null) {
         getRealModel().addNewEmptyRow(newData);
         if(getRealModel().getRowCount() == 1) {
      table.setFocusable(true);
         }
      }
   }

   /**
    * Action to be fired when this panel's Remove button (or menu item) is pressed.
    */
   protected void removeButtonAction()
   {
      // Any open edit is committed before rows move or are removed, so the editor does not write
      // into a row that has shifted.
      stopAnyEditing();
      getRealModel().removeTableRows();
      // An empty table is made unfocusable so the focus traversal skips it.
      if(getRealModel().getRowCount() == 0) {
         table.setFocusable(false);
      }
      else {
         table.requestFocusInWindow();
      }
   }

   private void moveUpButton_actionPerformed()
   {
      stopAnyEditing();
      // The argument is a row offset: -1 moves the selection up by one and 1 moves it down by one.
      getRealModel().moveRows(-1);
      table.requestFocusInWindow();
   }

   private void moveDownButton_actionPerformed()
   {
      stopAnyEditing();
      getRealModel().moveRows(1);
      table.requestFocusInWindow();
   }

   /**
    * If the table is currently editing, this stops the editing process through the
    * cell editor's stopCellEditing().
    */
   public void stopAnyEditing()
   {
      // When no edit is in progress nothing is done. stopCellEditing() may refuse, and then the
      // edit stays open.
      if (table.isEditing())
      {
         table.getCellEditor().stopCellEditing();
      }
   }

   /**
    * Sets the read only state of the table model.
    *
    * @param readonly  true to make the table read only
    */
   public void setReadOnly(boolean readonly)
   {
      getRealModel().setReadOnly(readonly);
   }

   /**
    *   The HSJTable doesn't allow the setModel() method call from the superclass to work for any subclasses
    */
   private class OrderedTable extends HSJTable
   {
      @Override
      public void setModel(TableModel newTableModel)
      {
         TableModel oldTableModel = getModel();

         // The superclass constructor causes the first call to setModel() with a Table model whose class is the DEFAULT
         // DefaultTableModel.  No action is needed in this case. Just let the superclass setModel() happen.
         //
         if (oldTableModel == null && newTableModel instanceof DefaultTableModel)
         {
            super.setModel(newTableModel);
            return;
         } // if

         if (newTableModel == null)
            throw new NullPointerException(rbh.getMsg("null_table_model")); //$NON-NLS-1$

         if (!(newTableModel instanceof AbstractOrderedTableModel))
            throw new IllegalArgumentException(rbh.getMsg("invalid_object_type", newTableModel.getClass().getName())); //$NON-NLS-1$

         // set model should only be called once, with the actual table model sub-class (not the default DefaultTableModel)
         if (!oldTableModel.getClass().equals(DefaultTableModel.class))
            throw new IllegalStateException(rbh.getMsg("table_model_set_once_only", oldTableModel.getClass().getName())); //$NON-NLS-1$

         AbstractOrderedTableModel tm = (AbstractOrderedTableModel)newTableModel;

         // Wrap the model with ReorderableTableModelWrapper so that JTable is OK
         super.setModel(new ReorderableTableModelWrapper(tm));

         // Hook up model to this table.  Pass in the tableModel.  This way it will only be
         // wrapped once.
         tm.setTable(this, false);
         // Button enablement is driven by the model from here on, including the add action against
         // getMaxRows(). This runs inside setModel, so the actions must already exist, which holds
         // because jbInit() runs before any setup() call.
         tm.hookUpEnabledButtonsListener(addAction, removeAction, moveUpAction, moveDownAction, editAction, copyAction,
                                                                                                 tm.getMaxRows());
      }

      // Allow focus cycle root to be true only when table is in edit mode.  This way global
      // keystrokes like ctrl-s and ctrl-w will work while the table is just displaying text.
      @Override
      public boolean isFocusCycleRoot()
      {
         return isEditing();
      }
   }


   /**
    * Class ReorderableTableModelWrapper is just a wrapper class around the actual model
    * that was set by the user of this class. We cannot just pile stuff on top of that
    * model (such as a blank column for moving rows), because you have to create a class
    * that does not know too much about the underlying data.
    */
   private static class ReorderableTableModelWrapper extends AbstractOrderedTableModel implements WrapperTableModel
   {
      private final AbstractOrderedTableModel tableModel;

      /**
       * @param tableModel User table model set on this component
       */
      @SuppressWarnings("unchecked")
      public ReorderableTableModelWrapper(AbstractOrderedTableModel tableModel)
      {
         this.tableModel = tableModel;
      }

      /**
       * @see com.elratia.common.client.components.table.WrapperTableModel#getRealModel()
       */
      public TableModel getRealModel()
      {
         return tableModel;
      }

      /**
       * @see com.elratia.common.client.components.table.WrapperTableModel#getFirstRealColumn()
       */
      public int getFirstRealColumn() {
         return 0;
      }
      public int getColumnCount()
      {
         // One extra column for the handle column.
         return tableModel.getColumnCount() + 1;
      }

      public int getRowCount()
      {
         return tableModel.getRowCount();
      }

      @SuppressWarnings("unchecked")
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
         // Returning false here forces entire table read only.
         //
         if (tableModel.isReadOnly())
           return false;

         // Don't allow editing of left most column.
         if (columnIndex == LEFTMOST_COLUMN_INDEX)
         {
            return false;
         }

         // Return model's value's editability.
         return tableModel.isCellEditable(rowIndex, columnIndex);
      }

      public Class<?> getColumnClass(int columnIndex)
      {
         if(columnIndex == LEFTMOST_COLUMN_INDEX)
         {
            // The handle column has no type.
            return null;
         }
         return tableModel.getColumnClass(columnIndex);
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         if(columnIndex == LEFTMOST_COLUMN_INDEX)
         {
            return ""; //$NON-NLS-1$
         }
         return tableModel.getValueAt(rowIndex, columnIndex);
      }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
         if(columnIndex == LEFTMOST_COLUMN_INDEX)
         {
            // The handle column holds no data, so writing to it is rejected.
            throw new IllegalArgumentException(rbh.getMsg("invalid_leftmost_column")); //$NON-NLS-1$
         }
         tableModel.setValueAt(aValue, rowIndex, columnIndex);
      }

      @Override
      public String getColumnName(int columnIndex) {

        if(columnIndex == LEFTMOST_COLUMN_INDEX) {
            return ""; //$NON-NLS-1$
        }

        // Return model's column name.
        return tableModel.getColumnName(columnIndex);
      }

      /**
       * Listeners and events are forwarded to the wrapped model, so the table's listeners sit on
       * the caller's model and receive the events it fires itself.
       */
      public void addTableModelListener(TableModelListener l)
      {
         tableModel.addTableModelListener(l);
      }

      public void removeTableModelListener(TableModelListener l)
      {
         tableModel.removeTableModelListener(l);
      }

      public int findColumn(String columnName)
      {
         return tableModel.findColumn(columnName);
      }

      public void fireTableCellUpdated(int row, int column)
      {
         tableModel.fireTableCellUpdated(row, column);
      }

      public void fireTableChanged(TableModelEvent e)
      {
         tableModel.fireTableChanged(e);
      }

      public void fireTableDataChanged()
      {
         tableModel.fireTableDataChanged();
      }

      public void fireTableRowsDeleted(int firstRow, int lastRow)
      {
         tableModel.fireTableRowsDeleted(firstRow, lastRow);
      }

      public void fireTableRowsInserted(int firstRow, int lastRow)
      {
         tableModel.fireTableRowsInserted(firstRow, lastRow);
      }

      public void fireTableRowsUpdated(int firstRow, int lastRow)
      {
         tableModel.fireTableRowsUpdated(firstRow, lastRow);
      }

      public void fireTableStructureChanged()
      {
         tableModel.fireTableStructureChanged();
      }

      public EventListener[] getListeners(Class listenerType)
      {
         return tableModel.getListeners(listenerType);
      }

      public TableModelListener[] getTableModelListeners()
      {
         return tableModel.getTableModelListeners();
      }

      public AbstractOrderedTableModel getWrappedTableModel()
      {
         return tableModel;
      }

      public List<Object> getDataList()
      {
         return tableModel.getDataList();
      }

      public Object createNewDataObject()
      {
         return tableModel.createNewDataObject();
      }
   }
   public void setOrderButtonsVisible(boolean show)
   {
      moveUpButton.setVisible(show);
      moveDownButton.setVisible(show);
   }

   /**
    * toWhichPanel must be TOP or BOTTOM.
    */
   public boolean addButton(JButton button, int toWhichPanel) {

      if (button == null)
         return false;

      // New buttons are placed at the row after the existing components, whether or not Copy and
      // Edit are visible. With Add, Copy, Edit and Remove already present, the count is 4, so
      // gridY is 4.
      int gridY = 0;
      switch(toWhichPanel) {
         case TOP:
            gridY = topButtonPanel.getComponentCount();
            topButtonPanel.add(button, new GridBagConstraints(0, gridY, 1, 1, 1.0, 0.0
                           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 12, 0), 0, 0));
            break;

         case BOTTOM:

            // The bottom panel starts with Move Up at row 0 and Move Down at row 1, so the first
            // added button gets gridY 2 + 1 = 3.
            gridY = bottomButtonPanel.getComponentCount()+1;
            bottomButtonPanel.add(button, new GridBagConstraints(0, gridY, 1, 1, 1.0, 0.0
                           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 12, 0), 0, 0));
            break;

         // An unknown panel value adds nothing, but the method still returns true; false is
         // returned only for a null button.
         default:
            break;

      } // switch

      return true;

   } // addButton()

} // class OrderedTablePanel
