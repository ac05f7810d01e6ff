/*
 * Renders cells like DefaultTableCellRenderer but always passes hasFocus as false, so the focused
 * cell gets no focus highlighting while selection colors still apply.
 */
package com.elratia.common.client.components.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NoHighlightCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}
}
