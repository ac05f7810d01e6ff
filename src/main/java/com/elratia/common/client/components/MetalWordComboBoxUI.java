package com.elratia.common.client.components;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box UI whose popup accepts a click only when it lands on text, as judged by
 * WordCellRenderer.
 */
public class MetalWordComboBoxUI extends MetalComboBoxUI implements IWordComboBoxUI {

	WordCellRenderer cellRenderer;

	public MetalWordComboBoxUI() {
		cellRenderer = new WordCellRenderer();
		// A length of -1 is passed by the no-argument constructor; the renderer decides what it
		// means.
		cellRenderer.setMaxTextLength(-1);
	}

	public MetalWordComboBoxUI(int maxTextLength) {
		cellRenderer = new WordCellRenderer();
		cellRenderer.setMaxTextLength(maxTextLength);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		
		// Set the font and background color to the value of the one being used
		// by the ListBox in the JComboBox.
		cellRenderer.setSelectedTextColor(listBox.getSelectionBackground());
		cellRenderer.setFont(listBox.getFont());
		cellRenderer.setBackground(listBox.getBackground());

		// The cell renderer will do the work of mimicking the base class. All mouse
		// listeners of the base are removed and replaced with ours.
		listBox.setCellRenderer(cellRenderer);
		// Mouse moves feed the renderer's hover point, which decides what a later click selects.
		listBox.addMouseMotionListener(new ListBoxMouseMotionListener());

		// Every existing mouse listener is removed, the default selection handler included, so
		// only ListBoxMouseListener reacts to clicks.
		MouseListener[] listeners = listBox.getMouseListeners();
		for (int i = 0; i < listeners.length; i++) {
			listBox.removeMouseListener(listeners[i]);
		}

		// Replace the ListBox MouseListener with one that only selects when the
		// mouse is over text in the ListBox items. Clicking anywhere else just hides
		// the popup.
		listBox.addMouseListener(new ListBoxMouseListener());
	}
	/**
	 * This method is the initial call in painting to the paint method in the
	 * ComboBoxUI class. Here we set the FontMetrics for the cell renderer
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		// Set the FontMetrics of the selected option in our cellRenderer.
		cellRenderer.setFontMetrics(g.getFontMetrics());
		// The font metrics are set before super.paint so the renderer measures text with the
		// current Graphics.
		super.paint(g, c);
	}

	/**
	 * This class will handle marking the mouse position in our cell renderer such that
	 * we can determine if we are over a text word of not.
	 */
	private class ListBoxMouseMotionListener extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			// Let the cell renderer know the spot that the mouse is over.
			cellRenderer.setMousePoint(e.getPoint());
			// Repaint the ListBox so we get the proper results.
			listBox.repaint();
		}
	}

	/**
	 * This class will decide whether to accept the clicked text as the selection
	 * and then close the popup
	 */
	private class ListBoxMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// If the user clicked in a location where they are over a space in the list then we will not
			// accept it. In either case the popup is hidden.
			if (!cellRenderer.isSpaceClicked()) {
				// The chosen text goes into the editor rather than the model's selection.
				comboBox.getEditor().setItem(cellRenderer.getSelectedText());
			}
			// The popup closes on every click, whether or not text was selected.
			comboBox.hidePopup();
		}
	}

	/**
	 * @return Returns the cellRenderer.
	 */
	public WordCellRenderer getCellRenderer() {
		return cellRenderer;
	}


}
