/*
 * Renders a table cell as a fresh OverstrikeLabel. For an OS400SpooledFileLine it adds every
 * string from getAllLines in order, and for any other value it adds that value's string. The font
 * comes from setFont, which SpoolFileLineDataTM calls when it creates the renderer. Selected cells
 * take the table's selection background.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.client.components.OverstrikeLabel;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SpoolFileLineTableCellRenderer implements TableCellRenderer {

    private Font font;

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean,
     * boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        OverstrikeLabel renderer = new OverstrikeLabel();

        renderer.setFont(font);

        if (isSelected) {
            renderer.setBackground(table.getSelectionBackground());
        }

        if (value instanceof OS400SpooledFileLine) {
            String[] lines = ((OS400SpooledFileLine) value).getAllLines();

            // Each string is added to the same label, so all of a line's texts are drawn within
            // one cell.
            for (int i = 0; i < lines.length; i++) {
                renderer.addText(lines[i]);
            }
        } else {
            renderer.addText(value.toString());
        }

        // The label is sized to its preferred size after all its text has been added.
        renderer.setSize(renderer.getPreferredSize());

        return renderer;
    }

    public void setFont(Font font) {
        this.font = font;
    }

}
