/*
 * Wraps another cell renderer and paints grey bars by giving odd-numbered rows a darker
 * background. Each call lets the child renderer build the component first. Then, only for
 * unselected cells whose background is already the table background or the dark colour, it sets
 * the background according to row parity.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.client.components.HSJTable;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to wrap another TableCellRenderer. It's responsible for changing the
 * background colors of the cells to a darker grey color for every other row.
 */
public class GreyBarTableCellRenderer implements TableCellRenderer
{
    private static final ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(GreyBarTableCellRenderer.class);

    /**
     * Never null: the constructor with no arguments supplies a DefaultTableCellRenderer, and the
     * other constructor rejects null.
     */
    private TableCellRenderer childRenderer = null;

    public GreyBarTableCellRenderer()
    {
        this.childRenderer = new DefaultTableCellRenderer();
    }

    public GreyBarTableCellRenderer(TableCellRenderer childRenderer)
    {
        if (childRenderer == null)
        {
            throw new NullPointerException(rbh.getText("null_renderer"));
        }

        this.childRenderer = childRenderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component rowComp = childRenderer.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        // Selected cells keep the child's selection colours.
        if (table != null && !isSelected)
        {
            // A background the child set to any other colour is kept. Checking for the dark colour
            // as well resets reused components that still carry it from an earlier odd row.
            if (rowComp.getBackground().equals(table.getBackground()) ||
                    rowComp.getBackground().equals(HSJTable.darkColor))
            {
                // Grey bar every odd row
                if (row % 2 == 1)
                {
                    rowComp.setBackground(HSJTable.darkColor);
                }
                else
                {
                    rowComp.setBackground(table.getBackground());
                }
            }
        }

        return rowComp;
    }
}
