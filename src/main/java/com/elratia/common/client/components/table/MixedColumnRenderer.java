/*
 * Renders a column that may mix numbers with other values. Numbers are formatted with a
 * NumberFormat, unless they are FormattedNumber instances, which supply their own text; in MIXED
 * mode numbers go right and other values go left. Right-aligned text gets trailing spaces set by
 * the pad count.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.core.busobj.FormattedNumber;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MixedColumnRenderer extends DefaultTableCellRenderer
{
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MixedColumnRenderer.class);

	/**
	 * -1 does not match JLabel.LEFT, CENTER or RIGHT, so it cannot be mistaken for a fixed
	 * alignment.
	 */
	public static final int MIXED = -1;

	private int align;
	private int pad;
	private NumberFormat formatter;

	public MixedColumnRenderer(int align_)
	{
		super();
		// An invalid alignment falls back to MIXED rather than failing construction.
		try
		{
			setAlignment(align_);
		}
		catch (RuntimeException x)
		{
			// If the alignment is invalid use mixed.
			setAlignment(MIXED);
		}
		// Defaults to the default locale's number format and a pad of 3.
		formatter = NumberFormat.getNumberInstance();
		pad = 3;
	}

	public void setNumberFormatter(NumberFormat formatter)
	{
		this.formatter = formatter;
	}

	public NumberFormat getNumberFormatter()
	{
		return this.formatter;
	}

	public void setAlignment(int align_)
	{
		if (align_ != JLabel.RIGHT && align_ != JLabel.LEFT && align_ != JLabel.CENTER && align_ != MIXED)
		{
			throw new RuntimeException(rbh.getMsg("invalid_alignment", String.valueOf(align_)));
		}
		else
		{
			align = align_;
		}
	}

	public int getAlignment()
	{
		return align;
	}

	public void setPadNumber(int pad_)
	{
		// The pad must lie between 0 and 256 inclusive.
		if (pad_ < 0 || pad_ > 256)
			throw new RuntimeException(rbh.getMsg("invalid_padding", String.valueOf(pad_)));
		else
			pad = pad_;
	}

	public int getPadNumber()
	{
		return pad;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
	{
		int useAlign = align;
		Object stringToUse;
		if (value != null && value instanceof Number)
		{
			if (align == MIXED)
				useAlign = JLabel.RIGHT;
			// A FormattedNumber carries its own format; other numbers use this renderer's.
			if (value instanceof FormattedNumber)
				stringToUse = value.toString();
			else
				stringToUse = formatter.format(value);
		}
		else if (value != null)
			stringToUse = value.toString();
		else
			stringToUse = "";

		// The loop starts at 1, so a pad of n appends n-1 spaces: the default 3 adds two spaces,
		// and a pad of 1 adds none.
		if (useAlign == JLabel.RIGHT && pad > 0)
		{
			StringBuffer trailingSpaces = new StringBuffer(pad);
			for (int i = 1; i < pad; ++i)
				trailingSpaces.append(" ");
			stringToUse = stringToUse + trailingSpaces.toString();
		}
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, stringToUse, isSelected, hasFocus, row, col);
		// In MIXED mode, non-numeric and empty cells reach the default branch and are
		// left-aligned.
		switch (useAlign)
		{
			case JLabel.CENTER:
				label.setHorizontalAlignment(JLabel.CENTER);
				break;
			case JLabel.RIGHT:
				label.setHorizontalAlignment(JLabel.RIGHT);
				break;
			default:
				label.setHorizontalAlignment(JLabel.LEFT);
				break;
		}
		return label;
	}
}
