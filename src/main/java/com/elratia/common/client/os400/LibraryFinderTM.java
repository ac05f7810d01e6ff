/*
 * Read-only Swing table model listing libraries from a fixed OS400Object array, one row per object
 * showing name, text, ASP number and ASP device. The COL_ constants set the column order and index
 * the headings, columnWidths and sizeWidthToFit arrays in parallel. setColumnWidths applies those
 * widths to a view's column model, and getObjectAtRow maps a selected row back to its object.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.DecimalFormat;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LibraryFinderTM extends AbstractTableModel {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.common.client.os400.LibraryFinderTM");

    public static final int COL_LIBRARY = 0;
    public static final int COL_TEXT = 1;
    public static final int COL_ASP = 2;
    public static final int COL_ASPDEV = 3;

    /**
     * headings, columnWidths and sizeWidthToFit each hold four entries in COL_ order;
     * setColumnWidths reads them together by index.
     */
    public static final String[] headings = new String[] { rbh.getText("Library"), rbh.getText("Text"), rbh.getText("ASP"), rbh.getText("ASP_Device") };
    public static final int[] columnWidths = new int[] { 120, 280, 80, 100 };
    boolean[] sizeWidthToFit = new boolean[] { true, true, true, true };
    private OS400Object[] objects;
    /**
     * Pads the ASP number to three digits, so 1 shows as 001 and 12 as 012.
     */
    private DecimalFormat aspFormatter = new DecimalFormat("000");

    /**
     * The array is kept as passed and must be non-null before the table asks for its row count.
     */
    public LibraryFinderTM(OS400Object[] objects) {
        this.objects = objects;
    }

    @Override
    public String getColumnName(int column) {
        return headings[column];
    }

    @Override
    public int getRowCount() {
        return objects.length;
    }

    @Override
    public int getColumnCount() {
        return headings.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case COL_LIBRARY:
            return objects[rowIndex].getObject();
        case COL_TEXT:
            return objects[rowIndex].getText();
        case COL_ASP:
            return aspFormatter.format(objects[rowIndex].getAsp());
        case COL_ASPDEV:
            return objects[rowIndex].getAspDevice();

        default:
            // Unknown columns show a marked "invalid" text instead of throwing.
            return "** " + rbh.getText("invalid") + " **"; //$NON-NLS-1$
        }
    }

    /**
     * Sets each column's preferred and minimum width from columnWidths, then lets sizeWidthToFit
     * resize the column from its header. The column model must hold at least as many columns as
     * headings.
     */
    public void setColumnWidths(TableColumnModel columnModel) {
        for (int i = 0; i < headings.length; i++) {
            int columnWidth = columnWidths[i];
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(columnWidth);
            column.setMinWidth(columnWidth);
            if (sizeWidthToFit[i])
                column.sizeWidthToFit();
        }
    }

    /**
     * Checks the index first, so a bad row gives an IllegalArgumentException with a localized
     * message naming the row and the row count. getValueAt has no such check.
     */
    public OS400Object getObjectAtRow(int row) {
        if (row < 0 || row >= objects.length)
            throw new IllegalArgumentException(rbh.getMsg("invalid_range", String.valueOf(row), String.valueOf(objects.length))); //$NON-NLS-1$
        return objects[row];
    }
}
