package com.elratia.common.client.components;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The UI class for the combo box.
 *
 */
public class WordComboBoxUI extends BasicComboBoxUI implements IWordComboBoxUI
{
    private WordCellRenderer cellRenderer;

    public WordComboBoxUI()
    {
        cellRenderer = new WordCellRenderer();
        // Default is unlimited length.
        cellRenderer.setMaxTextLength(-1);
    }

    public WordComboBoxUI(int maxTextLength)
    {
        cellRenderer = new WordCellRenderer();
        cellRenderer.setMaxTextLength(maxTextLength);
    }

    /**
     * We need to override this method of BasicComboUI to install our listeners,
     * and set up the cell renderer and max length characters.
     */
    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        cellRenderer.setSelectedTextColor(listBox.getSelectionBackground());
        cellRenderer.setFont(listBox.getFont());
        cellRenderer.setBackground(listBox.getBackground());
        listBox.setCellRenderer(cellRenderer);
        listBox.addMouseMotionListener(new ListBoxMouseMotionListener());

        // Remove existing mouse listeners, which are used to select
        // the whole line when the mouse is clicked anywhere on the line
        MouseListener[] listeners = listBox.getMouseListeners();
        int arrLength = listeners.length;
        for (int i = 0; i < arrLength; i++)
            listBox.removeMouseListener(listeners[i]);

        // Add our listeners
        listBox.addMouseListener(new ListBoxMouseListener());
    }

    /**
     * Passes the font metrics, which the cell renderer needs, before painting.
     */
    @Override
    public void paint(Graphics g, JComponent c)
    {
        // The renderer measures characters with these metrics, so they must be set before the list
        // paints.
        cellRenderer.setFontMetrics(g.getFontMetrics());
        super.paint(g, c);
    }


    /*
     * Custom mouse motion class.
     */
    private class ListBoxMouseMotionListener extends MouseMotionAdapter
    {
        @Override
        public void mouseMoved(MouseEvent e)
        {
            cellRenderer.setMousePoint(e.getPoint());
            // Repaint so the highlight follows the pointer.
            listBox.repaint();
        }
    }

    /*
     * Custom mouse listener.
     */
    private class ListBoxMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent me)
        {
            /*
             * If no word was under the mouse pointer, leave the editor unchanged.
             */
            if (!cellRenderer.isSpaceClicked())
                (comboBox.getEditor()).setItem(cellRenderer.getSelectedText());

            comboBox.hidePopup();
        }
    }

    /**
     * Set the maximum text length that will be displayed in the list box.
     *
     *
     */
    public void setMaxTextLength(int maxLen)
    {
        cellRenderer.setMaxTextLength(maxLen);
    }

    /**
     * Return the <code>WordCellRenderer</code> for this combo. This allows clients to affect various properties without having to add/remove a cell renderer
     * instance.
     * @return the WordCellRenderer
     */
    @Override
    public WordCellRenderer getCellRenderer()
    {
        return cellRenderer;
    }
}
