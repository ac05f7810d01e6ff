package com.elratia.common.client.components;

import com.incors.plaf.alloy.AlloyComboBoxUI;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

public class AlloyWordComboBoxUI extends AlloyComboBoxUI implements IWordComboBoxUI {

    WordCellRenderer cellRenderer = new WordCellRenderer();

    /**
     * Default constructor. Sets the max text length to -1.
     */
    public AlloyWordComboBoxUI() {
        super();
        // A max text length of -1 is given to the renderer by the default constructor.
        cellRenderer.setMaxTextLength(-1);
    }

    /**
     * Constructs an AlloyWordComboBoxUI with the specified max text length.
     * 
     * @param maxTextLength The max text length before elipsifying takes place.
     */
    public AlloyWordComboBoxUI(int maxTextLength) {
        super();
        cellRenderer.setMaxTextLength(maxTextLength);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicComboBoxUI#installUI(javax.swing.JComponent)
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        // The renderer takes its colors and font from the list box, so this must run after
        // super.installUI has created it.
        this.cellRenderer.setSelectedTextColor(listBox.getSelectionBackground());
        this.cellRenderer.setFont(listBox.getFont());
        this.cellRenderer.setBackground(listBox.getBackground());
        listBox.setCellRenderer(this.cellRenderer);
        listBox.addMouseMotionListener(new ListBoxMouseMotionListener());
        // All existing list mouse listeners are removed, so clicks reach only ListBoxMouseListener
        // and the standard click selection no longer runs.
        MouseListener[] listeners = listBox.getMouseListeners();

        for (int i = 0; i < listeners.length; i++) {
            listBox.removeMouseListener(listeners[i]);
        }

        listBox.addMouseListener(new ListBoxMouseListener());
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.plaf.basic.BasicComboBoxUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    public void paint(Graphics g, JComponent c) {
        // The renderer gets the font metrics before each paint so it can measure the text against
        // the current graphics.
        this.cellRenderer.setFontMetrics(g.getFontMetrics());
        super.paint(g, c);
    }

    /**
     * Inner class used for listening to the mouse while over the list part of the combo box.
     */
    private class ListBoxMouseMotionListener extends MouseMotionAdapter {
        public void mouseMoved(MouseEvent e) {
            // The renderer uses the mouse position to work out which text is under the pointer, so
            // the list is repainted on every move.
            cellRenderer.setMousePoint(e.getPoint());
            listBox.repaint();
        }
    }

    private class ListBoxMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // When a space is clicked, the editor text is left as it is and only the popup is
            // hidden.
            if (!cellRenderer.isSpaceClicked()) {
                // Select modified sting, not object
                comboBox.getEditor().setItem(cellRenderer.getSelectedText());
            }

            comboBox.hidePopup();
        }
    }

    /**
     * Returns the WordCellRenderer instance for this ComboBoxUI.
     * 
     * @return The WordCellRenderer.
     */
    public WordCellRenderer getCellRenderer() {
        return cellRenderer;
    }
}
