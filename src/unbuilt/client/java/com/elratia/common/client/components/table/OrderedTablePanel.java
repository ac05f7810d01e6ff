/*
 * Shows an ordered list of rows in a table beside Add, Edit, Remove, Up and Down buttons, and
 * collects the objects that leave the list. setup hands an AbstractOrderedTableModel to the inner
 * OrderedTable, which wraps it in ReorderableTableModelWrapper. The wrapper exposes one extra
 * column, at model index -1, for a header-like marker column, and forwards everything else to the
 * real model, including listeners and events. The button and popup actions, setEnabled and
 * setReadOnly all reach the real model through getRealModel, which unwraps it, so setup must run
 * before any of them. Rows that are removed, and rows replaced by an edit, are gathered in
 * removedItems for the caller to read.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSJTable;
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
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Panel showing a table whose rows can be added, edited, removed and moved
 * up or down. The data model must be an AbstractOrderedTableModel; it is
 * wrapped in a ReorderableTableModelWrapper which adds a leftmost column.
 * 
 * @see TableUtilities addCopyMenuToTable 
 */
public class OrderedTablePanel extends JPanel {
    private static final long serialVersionUID = -5348759279965134862L;

    private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OrderedTablePanel.class);
    
    /**
     * Model index of the marker column. No real model column may use it, and the wrapper answers
     * every call for it itself, because JTable passes a column's model index to the model.
     */
    public static final int  LEFTMOST_COLUMN_INDEX = -1;
    /**
     * Values for the buttonPriority argument of addButton.
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    
    private JScrollPane  scrollPane;
    /**
     * Created during field initialisation, before any constructor body runs. OrderedTable.setModel
     * accepts its initial default model without touching the actions, which are still null at that
     * point.
     */
    private HSJTable table = new OrderedTable();
    private JPopupMenu popupMenu = null;
    
    private JPanel       buttonPanel;
    private JPanel topButtonPanel;
    private JButton addButton = null;
    private JButton editButton = null;
    private JButton removeButton = null;
    
    private JPanel bottomButtonPanel;
    private JButton moveUpButton = null;
    private JButton moveDownButton = null;
    
    private HSAction addAction = null;
    private HSAction editAction = null;
    private HSAction removeAction = null;
    private HSAction moveUpAction = null;
    private HSAction moveDownAction = null;
    private TableColumn leftmostColumn = null;
    /**
     * Grows with each removal and with each edit that replaces a row.
     */
    private List<Object> removedItems = new ArrayList<Object>();
    
    private boolean terminateEditOnFocusLost = true;
    private EditPerformer editPerformer = null;
    /**
     * When true, the add action first opens editPerformer on the new object, so this setting needs
     * a non-null editPerformer.
     */
    private boolean forceEditOnAdd = false;
    
    /**
     * Construct with the default terminateEditOnFocusLost of true.
     */
    public OrderedTablePanel() {
        this(true);
    }
    
    /**
     * The terminateEditOnFocusLost flag is passed on to the table as its
     * "terminateEditOnFocusLost" client property.
     */
    public OrderedTablePanel(boolean terminateEditOnFocusLost) {
        // Must be assigned before jbInit, which copies it into the table's client property.
        this.terminateEditOnFocusLost = terminateEditOnFocusLost;
        
        // jbInit creates the actions, so it must run before they are added to the popup menu.
        jbInit();
        
        popupMenu = new JPopupMenu();
        popupMenu.add(addAction);
        popupMenu.add(removeAction);
        popupMenu.addSeparator();
        
        // The copy items go below the separator, and both popup listeners are given addAction.
        TableUtilities.addCopyMenuToTable(table, popupMenu, 
                        new PopupMouseListener(table, popupMenu, addAction), new PopupKeyListener(table, popupMenu, addAction),
                        true);
    }

    /**
     * Same as the three-argument form, with no Edit popup item and terminateEditOnFocusLost set to
     * true.
     */
    public OrderedTablePanel(HSAction action) {
    	this(action, false);
    }
    
    public OrderedTablePanel(HSAction action, boolean editEnabled) {
    	this(action, editEnabled, true);
    }
    
    /**
     * The given action is used by the popup mouse and key listeners of the
     * table in place of the add action.
     */
    public OrderedTablePanel(HSAction action, boolean editEnabled, boolean terminateEditOnFocusLost) {
        this.terminateEditOnFocusLost = terminateEditOnFocusLost;
        
        jbInit();
        
        popupMenu = new JPopupMenu();
        popupMenu.add(addAction);
        
        // editEnabled only adds the Edit item to the popup. The Edit button is shown only by setup
        // with a non-null editPerformer.
        if (editEnabled) {
        	popupMenu.add(editAction);
        }
        
        popupMenu.add(removeAction);
        popupMenu.addSeparator();
        
        TableUtilities.addCopyMenuToTable(table, popupMenu, 
                        new PopupMouseListener(table, popupMenu, action), new PopupKeyListener(table, popupMenu, action),
                        true);
    }
    
	public void addColumn(TableColumn column) {
		// Rejects the marker column's index, so the wrapper's -1 checks keep applying to that one
		// column only.
		if (column.getModelIndex() == LEFTMOST_COLUMN_INDEX) {
			throw new IllegalArgumentException(rbh.getMsg("invalid_model_index", String.valueOf(LEFTMOST_COLUMN_INDEX)));
		}
		
    	table.addColumn(column);
	}
    
    /**
     * Requires setup to have run, since setReadOnly reaches the real model through the wrapper.
     */
    public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	
    	// Enabled means NOT read-only. 
    	setReadOnly(!enabled);
    }
    
    public void setAddEnabled(boolean enabled) {
        addAction.setEnabled(enabled);
    }

    public void setPreferredSizeForScrollPane(Dimension dimension) {
    	scrollPane.setPreferredSize(dimension);
    }
    
    /**
     * A second call throws IllegalStateException, because OrderedTable.setModel accepts only one
     * real model.
     */
    public void setup(AbstractOrderedTableModel model) {
        table.setModel(model);
    }
    
    public void setup(AbstractOrderedTableModel model, boolean forceEditOnAdd, EditPerformer editPerformer) {
    	this.forceEditOnAdd  = forceEditOnAdd;
    	setup(model);
    	
    	this.editPerformer = editPerformer;
    	
    	// Because a repeated setup fails before reaching this point, only one double-click
    	// listener is ever added. A non-null performer makes Edit visible and lets a double click
    	// start the same edit as the button.
    	if (editPerformer != null) {
    		editButton.setVisible(true);
    		table.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    					doEdit();
    				}
    			}
    		});
    	}
    }
    
    @SuppressWarnings("unchecked")
	private void doEdit() {
    	// Runs only when there is a performer and exactly one row is selected. With no rows or
    	// several rows selected, it does nothing.
    	if (editPerformer != null && table.getSelectedRowCount() == 1) {
    		// The top-level ancestor is cast to Window and passed to the performer.
    		Window parentWindow = (Window) getTopLevelAncestor();
    		
    		// The selected view row is used directly as the index into the data list.
    		int row = table.getSelectedRow();
            Object in = getRealModel().getDataList().get(row);
            
    		// A null result means the edit was dropped, and the row stays as it was.
    		Object out = editPerformer.doEdit(parentWindow, in);
    		
    		if (out != null) {
    			// setRow returns the object it replaced. That object is counted as removed, so to
    			// callers an edit looks like a remove plus an add.
    			Object old = getRealModel().setRow(row, out);
    			// Add the REPLACED row to the removedItems list.
    			removedItems.add(old);
    		}
    		
    		table.requestFocusInWindow();
    	}
    }
    
    /**
     * Returns the live list, not a copy, so later removals show up in it too.
     */
    public List getRemovedItems() {
        return removedItems;
    }
    
    public TableColumn getLeftmostColumn() {
    	return leftmostColumn;
    }
    
    private void jbInit() {
        this.setLayout(new GridBagLayout());
        
        // Columns come only from the marker column and addColumn. Automatic creation would rebuild
        // the columns from the model's 0-based indexes when setModel runs, dropping the column at
        // -1.
        table.setAutoCreateColumnsFromModel(false);
        table.getTableHeader().setReorderingAllowed(false); // Disallow moving columns.
        table.putClientProperty("terminateEditOnFocusLost", terminateEditOnFocusLost);
        
        leftmostColumn = new TableColumn(LEFTMOST_COLUMN_INDEX);
        leftmostColumn.setHeaderValue(" "); // Empty space.
        // This column is rendered to look like a header.
        leftmostColumn.setCellRenderer(new HeaderLookalikeTableCellRenderer());
        // Equal minimum and maximum widths pin the marker column at 20 pixels.
        leftmostColumn.setMinWidth(20);
        leftmostColumn.setMaxWidth(20);

        // Added before any other column, so the marker column is the leftmost view column.
        table.addColumn(leftmostColumn);
        
        scrollPane = new JScrollPane(table);
        
        buttonPanel = new JPanel(new GridBagLayout());
        topButtonPanel = new JPanel(new GridBagLayout());
        
        // Each setup method creates its button, so it must run before that button is added to a
        // panel.
        setupAddAction();
        topButtonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 12, 0), 0, 0));  
        
        setupEditAction();
        topButtonPanel.add(editButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 12, 0), 0, 0));  
        
        setupRemoveAction();
        topButtonPanel.add(removeButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 12, 0), 0, 0));  
        
        bottomButtonPanel = new JPanel(new GridBagLayout());
        
        setupMoveUpAction();
        bottomButtonPanel.add(moveUpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 12, 0), 0, 0));
        
        setupMoveDownAction();
        bottomButtonPanel.add(moveDownButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        
        buttonPanel.add(topButtonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 6, 6, 6), 0, 0));
        
        // Full vertical weight with a SOUTH anchor pushes the Up and Down group to the bottom of
        // the button column, while the top group stays at the top.
        buttonPanel.add(bottomButtonPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, 
                new Insets(6, 6, 0, 6), 0, 0));
        
        this.add(scrollPane, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
                new Insets(6, 6, 6, 6), 0, 0));
        
        // A weight of 0.01 against the table's 1.0 gives nearly all extra width to the table.
        this.add(buttonPanel, new GridBagConstraints(1, 0, 1, 5, 0.01, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
                new Insets(6, 6, 6, 6), 0, 0));
    }
    
    private void setupAddAction() {
        addAction = new HSAction() {
            public void actionPerformed(ActionEvent ae) {
                addButtonAction();
            }
        };
        
        addAction.setName(rbh.getStdMsg("add_verb"));
        // The first character of the localised mnemonic text becomes the key. An empty text would
        // throw here.
        addAction.setMnemonicKey(rbh.getStdMsg("add_verb_mnemonic").charAt(0));
        addAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/add_16.png"));
        
        addButton = new JButton(addAction);
    }
    
    private void setupEditAction() {
        editAction = new HSAction() {
            public void actionPerformed(ActionEvent ae) {
                doEdit();
            }

        };
        
        editAction.setName(rbh.getStdMsg("edit_verb"));
        editAction.setMnemonicKey(rbh.getStdMsg("edit_verb_mnemonic").charAt(0));
        editAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/properties_16.png"));
    
        editButton = new JButton(editAction);
        // Hidden until setup receives a non-null editPerformer.
        editButton.setVisible(false);
    }
    
    private void setupRemoveAction() {
        removeAction = new HSAction() {
            public void actionPerformed(ActionEvent ae) {
                removeButtonAction();
            }
        };
        
        removeAction.setName(rbh.getStdMsg("remove_verb"));
        removeAction.setMnemonicKey(rbh.getStdMsg("remove_verb_mnemonic").charAt(0));
        removeAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/delete_16.png"));
    
        removeButton = new JButton(removeAction);
    }
    
    private void setupMoveUpAction() {
        moveUpAction = new HSAction() {
            public void actionPerformed(ActionEvent ae) {
                moveUpButton_actionPerformed();
            }
        };
        
        moveUpAction.setName(rbh.getMsg("move_up"));
        moveUpAction.setMnemonicKey(rbh.getText("move_up_mnemonic").charAt(0));
        moveUpAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/arrow_up_green_16.png"));
    
        moveUpButton = new JButton(moveUpAction);
    }
    
    private void setupMoveDownAction() {
        moveDownAction = new HSAction() {
            public void actionPerformed(ActionEvent ae) {
                moveDownButton_actionPerformed();
            }
        };
        
        moveDownAction.setName(rbh.getText("move_down"));
        moveDownAction.setMnemonicKey(rbh.getText("move_dowm_mnemonic").charAt(0));
        moveDownAction.setSmallIcon(HSImages.getImage("com/elratia/common/client/images/arrow_down_green_16.png"));
        
        moveDownButton = new JButton(moveDownAction);
    }
    
    public HSJTable getTable() {
        return table;
    }

    /**
     * Only valid after setup. Any model other than the wrapper makes this cast throw.
     */
    public AbstractOrderedTableModel getRealModel() {
        return ((ReorderableTableModelWrapper) table.getModel()).getWrappedTableModel();
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Invoked when the user presses the add button. Subclasses may override
     * this to do something in addition to the add action of this class.
     */
    @SuppressWarnings("unchecked")
	protected void addButtonAction() {
    	// The model must supply a fresh object. A null object stops the add with an exception.
    	Object toEdit = getRealModel().createNewDataObject();
    	
    	if (toEdit == null) {
    		throw new NullPointerException("createNewDataObject() should not return null.");
    	}

    	Object newObject = toEdit;
    	
    	// With forceEditOnAdd, the object is first shown in editPerformer, and a null result
    	// cancels the add.
    	if (forceEditOnAdd) {
    		Window parentWindow = (Window) getTopLevelAncestor();
    		newObject = editPerformer.doEdit(parentWindow, toEdit);
    	}

    	if (newObject != null) {
			// The row count is read after the add, so a count of 1 means the table was empty
			// before. removeButtonAction makes the table unfocusable in that state.
			getRealModel().addNewEmptyRow(newObject);
			
			// The first row was just added, so the table becomes focusable again.
			if (getRealModel().getRowCount() == 1) {
				table.setFocusable(true);
			}
    	}
	}
    
    /**
     * Invoked when the user presses the remove button. Subclasses may override
     * this to do something in addition to the remove action of this class.
     */
    protected void removeButtonAction() {
        // Commits any open cell edit first, so the editor does not write its value into a row that
        // has moved or gone.
        stopAnyEditing();
        // removeTableRows returns the removed objects, and they are kept for getRemovedItems.
        List list = getRealModel().removeTableRows();
        removedItems.addAll(list);
        
        if (getRealModel().getRowCount() == 0) {
            // No rows left: the table is made unfocusable.
            table.setFocusable(false);
        } else {
            table.requestFocusInWindow();
        }
    }

    /**
     * This moves the selected rows up.
     */
    private void moveUpButton_actionPerformed() {
        // As with remove, an open edit is committed before rows change position.
        stopAnyEditing();
        getRealModel().moveRows(-1);
        table.requestFocusInWindow();
    }

    /**
     * This moves the selected rows down.
     */
    private void moveDownButton_actionPerformed() {
        stopAnyEditing();
        getRealModel().moveRows(1);
        table.requestFocusInWindow();
    }

    public void stopAnyEditing() {
        // stopCellEditing lets the editor commit its value. An editor may refuse, and then editing
        // stays open.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing(); 
        }
    }

    /**
     * Sets the read-only state of the real model.
     *
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly) {
        getRealModel().setReadOnly(readOnly);
    }

    private class OrderedTable extends HSJTable {
        public void setModel(TableModel model) {
            TableModel currentModel = getModel();
            // A DefaultTableModel that arrives while no model is set yet, as during table
            // construction, is taken as is. The method returns before it would use the actions.
            if (currentModel == null && model instanceof DefaultTableModel) {
                super.setModel(model);
                return;
            }
            
            if (model == null) {
                throw new NullPointerException(rbh.getMsg("null_table_model"));
            }
            
            if (!(model instanceof AbstractOrderedTableModel)) {
                throw new IllegalArgumentException(rbh.getMsg("invalid_object_type", model.getClass().getName()));
            }
            
            // Only the exact DefaultTableModel class counts as not yet set up. Once the wrapper is
            // installed, any further call fails, so the real model can be set only once.
            if (!currentModel.getClass().equals(DefaultTableModel.class)) {
                throw new IllegalStateException(rbh.getMsg("table_model_set_once_only", currentModel.getClass().getName()));
            }
            
            AbstractOrderedTableModel trueModel = (AbstractOrderedTableModel) model;
            
            // The table sees only the wrapper. The real model receives the table, and then the
            // five actions together with its getMaxRows value.
            super.setModel(new ReorderableTableModelWrapper(trueModel));
            trueModel.setTable(this, false);
            trueModel.hookUpEnabledButtonsListener(addAction, removeAction, moveUpAction, moveDownAction, editAction, trueModel.getMaxRows());
        }
      
        /**
         * While a cell is being edited, the table acts as a focus cycle root, so focus traversal
         * stays inside it.
         */
        public boolean isFocusCycleRoot() {
            // Only a focus cycle root while a cell is being edited.
            return isEditing();
        }
    }

    /**
     * Places the marker column in front of the real model's columns. Calls for column -1 are
     * answered here, and every other column index passes through unchanged, since the real columns
     * keep their own model indexes.
     */
    private static class ReorderableTableModelWrapper extends AbstractOrderedTableModel implements WrapperTableModel {

        private final AbstractOrderedTableModel tableModel;

        public ReorderableTableModelWrapper(AbstractOrderedTableModel tableModel) {
            this.tableModel = tableModel;
        }

        public TableModel getRealModel() {
                return tableModel;
        }

        public int getFirstRealColumn() {
                return 0;
        }

        /**
         * One more than the real model, counting the marker column. For example, a model with 3
         * columns reports 4.
         */
        public int getColumnCount() {
                return tableModel.getColumnCount()+1;
        }
        
        public int getRowCount() {
                return tableModel.getRowCount();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Enforce read-only in the table model rather than rely only on a dialog.
                if (tableModel.isReadOnly()) {
                    return false;
                }
                
                if (columnIndex == OrderedTablePanel.LEFTMOST_COLUMN_INDEX) {
                        return false;
                }

                return tableModel.isCellEditable(rowIndex, columnIndex);
        }

        public Class<?> getColumnClass(int columnIndex) {
                // The marker column has its own renderer, so JTable does not look up a class-based
                // default renderer for it.
                if (columnIndex == OrderedTablePanel.LEFTMOST_COLUMN_INDEX) {
                        return null;
                }
                
                return tableModel.getColumnClass(columnIndex);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
                // The leftmost column always shows the empty string.
                if (columnIndex == OrderedTablePanel.LEFTMOST_COLUMN_INDEX) {
                        return "";
                }
                
                return tableModel.getValueAt(rowIndex, columnIndex);
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // The marker column holds no data, so writing to it is an error.
            if (columnIndex == OrderedTablePanel.LEFTMOST_COLUMN_INDEX) {
                throw new IllegalArgumentException(rbh.getMsg("invalid_leftmost_column"));
            }
            
            tableModel.setValueAt(value, rowIndex, columnIndex);
        }
        
        public String getColumnName(int columnIndex) {
                if (columnIndex == OrderedTablePanel.LEFTMOST_COLUMN_INDEX) {
                        return "";
                }
        	
        	return tableModel.getColumnName(columnIndex);
        }

        /**
         * Listeners are registered on the real model itself, so events it fires reach the table
         * directly without passing through the wrapper.
         */
        public void addTableModelListener(TableModelListener l) {
            tableModel.addTableModelListener(l);
        }
        
        public void removeTableModelListener(TableModelListener l) {
            tableModel.removeTableModelListener(l);
        }

        public int findColumn(String columnName) {
            return tableModel.findColumn(columnName);
        }

        /**
         * Fire calls are passed on for the same reason: the listeners are held by the real model.
         */
        public void fireTableCellUpdated(int row, int column) {
            tableModel.fireTableCellUpdated(row, column);
        }

        public void fireTableChanged(TableModelEvent e) {
            tableModel.fireTableChanged(e);
        }

        public void fireTableDataChanged() {
            tableModel.fireTableDataChanged();
        }

        public void fireTableRowsDeleted(int firstRow, int lastRow) {
            tableModel.fireTableRowsDeleted(firstRow, lastRow);
        }

        public void fireTableRowsInserted(int firstRow, int lastRow) {
            tableModel.fireTableRowsInserted(firstRow, lastRow);
        }

        public void fireTableRowsUpdated(int firstRow, int lastRow) {
            tableModel.fireTableRowsUpdated(firstRow, lastRow);
        }

        public void fireTableStructureChanged() {
            tableModel.fireTableStructureChanged();
        }

        public EventListener[] getListeners(Class listenerType) {
            return tableModel.getListeners(listenerType);
    }
    
        public TableModelListener[] getTableModelListeners() {
            return tableModel.getTableModelListeners();
        }

        public AbstractOrderedTableModel getWrappedTableModel() {
            return tableModel;
        }

        /**
         * Data and new-object requests go to the real model, so the wrapper keeps no rows of its
         * own.
         */
        @Override
        public List<Object> getDataList() {
            return tableModel.getDataList();
        }

        @Override
        public Object createNewDataObject() {
            return tableModel.createNewDataObject();
        }
    }
    
	/**
	 * Adds a button below the existing buttons of the top or bottom group.
	 * 
	 * @param button
	 *            Add this button
	 * @param buttonPriority
	 *            TOP adds it after "Add", "Edit" and "Remove";
	 *            BOTTOM adds it after "Up" and "Down".
	 * @return false if the button is null, otherwise true.
	 */
    public boolean addButton(JButton button, int buttonPriority) {
    	// A null button is refused: the method returns false and adds nothing.
    	if (button == null) {
            return false;
        }
    	
    	int row = 0;

		// Any other priority value adds nothing, yet the method still returns true.
		switch (buttonPriority) {
			// With Add, Edit and Remove present the count is 3, so the row is 4, or 3 when Edit is
			// hidden. A second extra button then gets row 5 or 4. GridBagLayout orders rows by
			// number, and an empty row takes no space.
			case TOP: {
				// Button count includes "Edit" which may not be visible.
				row = topButtonPanel.getComponentCount() + 1;
				
				// If "Edit" isn't visible, subtract 1.
				if (!editButton.isVisible()) {
					row = row - 1;
				}
				
		        topButtonPanel.add(button, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		                new Insets(0, 0, 12, 0), 0, 0));
		        break;
			}
			case BOTTOM: {
				// Up and Down give a count of 2, so the first extra button goes to row 3 and the
				// next to row 4.
				row = bottomButtonPanel.getComponentCount() + 1;
				
				bottomButtonPanel.add(button, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
		                new Insets(0, 0, 12, 0), 0, 0));
		        break;
			}  
		}
        
        return true;
    }
}
