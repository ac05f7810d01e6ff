/*
 * Edits a table cell through a combo box that has auto-completion switched on, handing the table a
 * panel that holds the combo box rather than the combo box itself. The constructor prepares the
 * combo box, then init registers this editor as its action listener and builds the panel. When the
 * table starts editing, getTableCellEditorComponent loads the cell value and asks for focus later.
 * When the combo box commits an edit, actionPerformed ends editing, and getCellEditorValue returns
 * whatever item is then selected.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.AutoCompletionForComboBoxEnabler;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class AutoCompleteComboBoxCellEditor extends AbstractCellEditor implements
        TableCellEditor, ActionListener
{
    private JComboBox comboBox = null;
    /**
     * Wrapper returned to the table as the editor; the combo box fills its centre.
     */
    private JPanel panel = new JPanel(new BorderLayout());

    public AutoCompleteComboBoxCellEditor(JComboBox comboBox, boolean removeBorders)
    {
        AutoCompletionForComboBoxEnabler.enable(comboBox);
        if (removeBorders)
        {
            comboBox.setBorder(null);
        }
        this.comboBox = comboBox;
        init();
    }

    private void init()
    {
        comboBox.addActionListener(this);
        ((JComponent) (comboBox.getEditor().getEditorComponent())).setBorder(null);
        // A zero-sized button to the east takes no space, so the combo box gets the whole cell
        // width.
        JButton dummyButton = new JButton();
        dummyButton.setPreferredSize(new Dimension(0, 0));
        panel.add(comboBox, BorderLayout.CENTER);
        panel.add(dummyButton, BorderLayout.EAST);
        // With no forward or backward traversal keys, Tab and Shift-Tab are not taken by the focus
        // manager and reach the combo box's own key handling.
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                new HashSet<AWTKeyStroke>());
        comboBox.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());
    }

    public void actionPerformed(ActionEvent e)
    {
        // JComboBox uses "comboBoxEdited" as the command when its editor text is committed, so
        // only a commit ends editing.
        if (e.getActionCommand().equals("comboBoxEdited"))
        {
            stopCellEditing();
        }
    }

    public Object getCellEditorValue()
    {
        return comboBox.getSelectedItem();
    }

    public boolean stopCellEditing()
    {
        // For an editable combo box, this commits the typed text into the selected item, so
        // getCellEditorValue sees it.
        if (comboBox.isEditable())
        {
            // Notify the combo box that editing has stopped
            comboBox.actionPerformed(new ActionEvent(this, 0, ""));
        }
        return super.stopCellEditing();
    }

    public JComboBox getComboBox()
    {
        return comboBox;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        comboBox.setSelectedItem(value);
        // The focus request is deferred until the table has added the panel to its hierarchy;
        // asking now could fail.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                comboBox.requestFocus();
            }
        });
        return panel;
    }
}
