/*
 * Renders a table cell by letting a DefaultTableCellRenderer build the label, then looking the
 * cell value up in caller-supplied tables to choose its icon, its optional text and its optional
 * foreground color. Horizontal and vertical alignment are fixed at construction and applied to
 * every cell. The images table is required, while the text and color tables may be null.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ImageTableCellRenderer implements TableCellRenderer
{
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ImageTableCellRenderer.class);
	private TableCellRenderer childRenderer = null;
	private Hashtable text = null;
	private Hashtable images = null;
	private Hashtable fgColors = null;
	private int alignment;
	/**
	 * Defaults to 0, which is SwingConstants.CENTER, for the two constructors that take no
	 * vertical value.
	 */
	private int vertical = 0;
	private boolean showValue = false;

	public ImageTableCellRenderer(Hashtable text, Hashtable images, int alignment, boolean showValue)
	{
		if (images == null)
		{
			// A null images table is rejected up front because every render calls images.get on
			// it.
			throw new NullPointerException(rbh.getText("null_image_hashtable"));
		}
		this.childRenderer = new DefaultTableCellRenderer();
		this.text = text;
		this.images = images;
		this.alignment = alignment;
		this.showValue = showValue;
	}

	public ImageTableCellRenderer(Hashtable text, Hashtable images, Hashtable fgColors, int alignment,
			boolean showValue)
	{
		this(text, images, alignment, showValue);
		this.fgColors = fgColors;
	}

	public ImageTableCellRenderer(Hashtable text, Hashtable images, Hashtable fgColors, int alignment, boolean showValue,
			int vertical)
	{
		this(text, images, alignment, showValue);
		this.fgColors = fgColors;
		this.vertical = vertical;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		JLabel adapter = (JLabel) childRenderer.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		adapter.setIcon((ImageIcon) images.get(value));
		// Colors apply only to unselected cells, so the child renderer's selection colors stay. A
		// value with no color entry falls back to the table's foreground, which resets any color
		// left on the reused label by an earlier cell.
		if (fgColors != null && !isSelected)
		{
			Color c = (Color) fgColors.get(value);
			if (c != null)
			{
				adapter.setForeground(c);
			}
			else
			{
				adapter.setForeground(table.getForeground());
			}
		}
		// With a text table, the mapped string replaces the value's own text, and a value with no
		// entry gets null text. Without one, showValue decides whether the value's text stays or
		// the cell shows only its icon.
		if (text != null)
		{
			adapter.setText((String) text.get(value));
		}
		else if (!showValue)
		{
			adapter.setText("");
		}
		adapter.setHorizontalAlignment(alignment);
		adapter.setVerticalAlignment(vertical);
		return adapter;
	}
}
