/*
 * Panel that stacks several JLabels on top of one another, one per text added, to give an
 * overstrike look. With no layout manager, doLayout gives the first label the whole area and every
 * later label a box shifted one pixel right and up. Preferred size is measured from each label's
 * text with font metrics, using an off-screen Graphics when the panel has none.
 */
package com.elratia.common.client.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverstrikeLabel extends JPanel {
	private static final Font MONO_FONT = new Font("Monospaced", 0, 13);
	private static final Color TRANSPARENT = new Color(0,0,0,0);
	/**
	 * Shared by all instances, created lazily from a 1x1 image and reused whenever a panel has no
	 * Graphics of its own.
	 */
	private static Graphics cachedGraphics = null;
	
	public OverstrikeLabel() {
		init();
	}
	
	public OverstrikeLabel(String text) {
		init();
		addText(text);
	}
	
	private void init() {
		super.setLayout(null);
		super.setFont(MONO_FONT);
	}

	public void addText(String text) {
		JLabel newLabel = new JLabel(text);
		newLabel.setFont(getFont());
		if (getComponentCount() == 0) {
			this.add(newLabel);
		} else {
			// Later labels get a background with zero alpha so the earlier text shows through.
			newLabel.setBackground(TRANSPARENT);
			this.add(newLabel);
		}
	}
	
	private Graphics findGraphics() {
		Graphics gfx = super.getGraphics();
		
		if (gfx != null) {
			return gfx;
		} else if (cachedGraphics != null){
			// Reuse the cached Graphics rather than creating a new image each time.
			return cachedGraphics;
		} else {
			cachedGraphics = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)).getGraphics();
			return cachedGraphics;
		}
	}
	
	public Dimension getPreferredSize() {
		Dimension preferredSize = new Dimension(0,0);
		Component[] components = getComponents();
		if (components != null) {
			for (int x=0;x<components.length;x++) {
				if (components[x] instanceof JLabel) {
					String text = ((JLabel) components[x]).getText();
					Font f = components[x].getFont();
					Graphics gfx = findGraphics();
					gfx.setFont(f);

				    FontMetrics fontMetrics = gfx.getFontMetrics();
					preferredSize.width = Math.max(fontMetrics.stringWidth(text), preferredSize.width);
					preferredSize.height = Math.max(fontMetrics.getHeight(), preferredSize.height);
				} else {
					Dimension compSize = components[x].getPreferredSize();
					preferredSize.width = Math.max(compSize.width, preferredSize.width);
					preferredSize.height = Math.max(compSize.height, preferredSize.height);
				}
			}
		}
		// Three extra pixels leave room for the offset upper labels.
		preferredSize.width+=3;
		preferredSize.height+=3;
		return preferredSize;
	}
	
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	public void doLayout() {
		Component components[] = getComponents();
		if (components == null) {
			return;
		}

		Rectangle bounds = getBounds();
		Rectangle bottom = new Rectangle(0, 0, bounds.width, bounds.height);
		// For a 50x20 panel this gives bottom (0,0,50,20) and top (1,-1,48,21); every label after
		// the first shares top.
		Rectangle top = new Rectangle(bottom.x+1,bottom.y-1,bottom.width-2, bottom.height+1);
		
		Rectangle r = null;
		
		for (int x=0;x<components.length;x++) {
			boolean isFirst = (x == 0);
			r= (isFirst ? bottom : top);
			components[x].setBounds(r);
		}
	}
	
	/**
	 * Keeps every child label in the panel's font so measured and drawn text match.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		Component components[] = getComponents();
		if (components == null) {
			return;
		}
		
		for (int x=0;x<components.length;x++) {
			components[x].setFont(f);
		}
	}
}
