/*
 * Edits a graph cell's text in a word-wrapping JTextArea inside a scroll pane instead of a
 * one-line text field. The constructor builds the superclass around a JTextField, then replaces
 * editorComponent and delegate so that values are written to and read from the text area. Losing
 * focus commits the edit. Each time editing starts, getGraphCellEditorComponent loads the text,
 * selects it all and sizes the scroll pane to the first selected cell's bounds.
 */
package com.elratia.common.client.components.graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultRealEditor;
import org.jgraph.graph.GraphConstants;

/**
 * Cell editor that edits the cell text in a word-wrapping text area.
 * 
 */
public class TextAreaEditor extends DefaultRealEditor {

    JTextArea textArea;
    JScrollPane sp;

    int textAreaOffset = 3;

    public TextAreaEditor() {

        // The JTextField handed to the superclass is overridden by the editorComponent and
        // delegate assignments below.
        super(new JTextField());

        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Tab size 0 keeps tab characters from being expanded into wide runs of spaces in the
        // narrow cell.
        textArea.setTabSize(0);

        editorComponent = textArea;

        // Routing the delegate to the text area makes the committed value the text area's text; a
        // null value is shown as an empty string.
        delegate = new DefaultCellEditor.EditorDelegate() {

            public void setValue(Object value) {
                textArea.setText((value != null) ? value.toString() : "");
            }

            public Object getCellEditorValue() {
                return textArea.getText();
            }
        };

        // Stopping, not cancelling, on focus loss means clicking elsewhere keeps the typed text.
        textArea.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                stopCellEditing();
            }
        });
        sp = new JScrollPane(textArea);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.jgraph.graph.DefaultRealEditor#getGraphCellEditorComponent(org.jgraph.JGraph,
     *      java.lang.Object, boolean)
     */
    public Component getGraphCellEditorComponent(JGraph graph, Object value,
            boolean isSelected) {

        // The size comes from the first selected cell, which may differ from the value being
        // edited.
        Object[] cells = graph.getSelectionCells();

        if (cells.length == 0) {
            return super.getGraphCellEditorComponent(graph, value, isSelected);
        }

        final Object c = cells[0];

        if (!(c instanceof DefaultGraphCell)) {
            return super.getGraphCellEditorComponent(graph, value, isSelected);
        }

        DefaultGraphCell cell = (DefaultGraphCell) c;

        Rectangle2D bounds = GraphConstants.getBounds(cell.getAttributes());
        // The int casts truncate, so bounds of 120.7 by 40.9 give a 120 by 40 editor.
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();

        Dimension size = new Dimension(width, height);

        textArea.invalidate();

        String stringValue = graph.convertValueToString(value);

        textArea.setText(stringValue);

        // Selecting all text lets the first keystroke replace the whole label.
        textArea.selectAll();

        sp.setPreferredSize(size);
        sp.invalidate();
        return sp;
    }
}
