/*
 * Renders body cells with the table header's default renderer, so they look like header cells, but
 * switches to the table's selection background when the cell is selected.
 */
package com.elratia.common.client.components.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HeaderLookalikeTableCellRenderer implements
        TableCellRenderer,
        NonOverridableRenderer
{
    public HeaderLookalikeTableCellRenderer()
    {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Needs a table with a header; the header's renderer builds the component.
        Component c = table.getTableHeader().getDefaultRenderer()
                .getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
        if (isSelected)
        {
            c.setBackground(table.getSelectionBackground());
        }

        return c;
    }
}
