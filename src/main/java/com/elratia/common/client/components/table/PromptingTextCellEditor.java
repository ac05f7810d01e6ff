package com.elratia.common.client.components.table;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.FinderDefinition;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.RestrictedInputTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * A single editor instance is reused for every cell; each call to getTableCellEditorComponent
 * loads a new value into the same text field and finder button.
 */
public class PromptingTextCellEditor extends AbstractCellEditor implements TableCellEditor {
    // A reusable text editor widget for table cell editing.
    private JPanel cellEditorComponent = new JPanel();
    private RestrictedInputTextField editorTextField = new RestrictedInputTextField();
    private FinderButton finderButton = new FinderButton();
    private HSJTable table;
    
    public PromptingTextCellEditor(HSJTable table) {
        this.table = table;
        jbInit();
   
        // Focus gained by the editor panel is passed on to the text field.
        cellEditorComponent.addFocusListener(new FocusAdapter() {
        	// Focus that lands on the panel, for example when tabbing into the cell, is passed on
        	// so typing goes into the text field.
        	@Override
        	public void focusGained(FocusEvent e) {
        		editorTextField.requestFocus();
        	}
        });
    }

    /* Configure the editor for the passed table.
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Dimension dim = new Dimension(table.getRowHeight(), table.getRowHeight()); // square the button
        finderButton.setPreferredSize(dim);
        finderButton.setMaximumSize(dim);
        finderButton.setMinimumSize(dim);
        
        // The cast assumes the cell values are Strings; any other type throws a
        // ClassCastException.
        editorTextField.setText((String) value);

        cellEditorComponent.invalidate();

        // Repaint the finder button and focus the text field once the editor is shown.
        SwingUtilities.invokeLater (
            new Runnable () {
                public void run () {
                    finderButton.repaint();
                    editorTextField.requestFocus();
                }
            }
        );

        return cellEditorComponent;
    }

    private void jbInit() {
        editorTextField.setBorder(null);
        editorTextField.setText(null);
        
        cellEditorComponent.setBackground(Color.white);
        cellEditorComponent.setForeground(Color.white);
        cellEditorComponent.setLayout(new BorderLayout());
        cellEditorComponent.add(editorTextField, BorderLayout.CENTER);
        cellEditorComponent.add(finderButton, BorderLayout.EAST);
        
        editorTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                // Only a plain Enter commits the edit. With any modifier held the key is left to
                // the text field and the table.
                if (event.getKeyCode() == KeyEvent.VK_ENTER && event.getModifiers() == 0) {
                    stopCellEditing();
                    table.requestFocus();
                }
            }
        });
    }
    
    /**
     * Gets the finder button of this editor. The finder button is the same
     * object for each row of the table.
     * 
     * @return the finder button.
     */
    public FinderButton getFinderButton() {
        return finderButton;
    }
    
    /**
     * Sets up the finder button with the text field and the given
     * FinderDefinition.
     * 
     * @param finderDef
     */
    public void setFinder(FinderDefinition finderDef) {
        getFinderButton().setup(editorTextField, finderDef);
    }

    /**
     * The value will be a String object.
     * 
     */
    public Object getCellEditorValue() {
        return editorTextField.getText();
    }

    /*
     * Only return false if the mouse has been dragged, as this indicates
     * text is being selected.
     */
    public boolean shouldSelectCell(EventObject event) {
        if (event instanceof MouseEvent) { 
            // Returning false during a drag keeps the row selection unchanged while text is
            // selected with the mouse.
            return ((MouseEvent) event).getID() != MouseEvent.MOUSE_DRAGGED;
        }
        return true; 
    }
    
    public void setup(int minLength, int maxLength, String invalid) {
        editorTextField.setup(minLength, false, maxLength, invalid);
    }
    
    public void setup(int minLength, int maxLength, Set<Character> invalid) {
        editorTextField.setup(minLength, false, maxLength, invalid);
    }
    
    public void setup(int minLength, int maxLength) {
        editorTextField.setup(minLength, false, maxLength);
    }
    
    public void setup(int maxLength) {
        editorTextField.setup(maxLength, false);
    }

        public JComponent getEditorTextField() {
                return editorTextField;
        }
}
