package com.elratia.common.client.components;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints two icons side by side, the second after the first, both centred vertically.
 * A null icon takes no space.
 */
public class CompoundIcon implements Icon {
	
	private final Icon first;
	private final Icon second;
	
	public CompoundIcon(Icon first, Icon second) {
		this.first = first;
		this.second = second;
	}
	
	public int getIconWidth() {
		return width(first) + width(second);
	}
	
	public int getIconHeight() {
		return Math.max(height(first), height(second));
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Centring offset: with heights 16 and 10, the shorter icon is drawn 3 px below y; odd
		// differences round down.
		int h = getIconHeight();
		if (first != null)
			first.paintIcon(c, g, x, y + (h - first.getIconHeight()) / 2);
		// The second icon starts after the first's width, or at x itself when the first is null.
		if (second != null)
			second.paintIcon(c, g, x + width(first), y + (h - second.getIconHeight()) / 2);
	}
	
	private static int width(Icon icon) {
		return icon == null ? 0 : icon.getIconWidth();
	}
	
	private static int height(Icon icon) {
		return icon == null ? 0 : icon.getIconHeight();
	}
}
