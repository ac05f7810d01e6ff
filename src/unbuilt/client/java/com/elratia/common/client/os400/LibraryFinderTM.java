/*
 * Table model over a fixed array of OS400Object library entries, with the columns library, text,
 * ASP number and ASP device. Row i maps to array element i; setColumnWidths applies the widths
 * from columnWidths to a view's column model, and getObjectAtRow returns the entry for a row after
 * checking the range.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.DecimalFormat;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
public class LibraryFinderTM extends AbstractTableModel {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.common.client.os400.LibraryFinderTM");

    /**
     * Each index matches a case in getValueAt and a position in headings, columnWidths and
     * sizeWidthToFit.
     */
    public static final int COL_LIBRARY = 0;
    public static final int COL_TEXT = 1;
    public static final int COL_ASP = 2;
    public static final int COL_ASPDEV = 3;

    public static final String[] headings = {
    rbh.getText("Library"), rbh.getText("Text"), rbh.getText("ASP"), rbh.getText("ASP_Device") };

    /**
     * Pixel widths, used as both the preferred and the minimum width of each column.
     */
    public static final int[] columnWidths = { 100, 300, 80, 100 };
    boolean sizeWidthToFit[] = { true, true, true, true };

    /**
     * The array passed in, stored without copying.
     */
    private OS400Object[] objects;

    /**
     * Pads ASP numbers to three digits; for example, 1 becomes "001".
     */
    private DecimalFormat aspFormatter = new DecimalFormat("000");

    public LibraryFinderTM(OS400Object[] objects) {
        this.objects = objects;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column) {
        return headings[column];
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return objects.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return headings.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0: // "Library"
            return objects[row].getObject();

        case 1: // "Text"
            return objects[row].getText();

        case 2: // "ASP"
            return aspFormatter.format(objects[row].getAsp());

        case 3: // "ASP Device"
            return objects[row].getAspDevice();

        default:
            // An unknown column shows a localized marker text instead of throwing.
            return ("** " + rbh.getText("invalid") + " **");
        }
    }

    /**
     * Columns of cm are taken by position 0 to 3, so they must be in model order. Every flag is
     * true, so each column also gets sizeWidthToFit after its widths are set.
     */
    public void setColumnWidths(TableColumnModel cm) {
        int i;
        int width;
        TableColumn col;
        for (i = 0; i < headings.length; i++) {
            width = columnWidths[i];
            col = cm.getColumn(i);
            col.setPreferredWidth(width);
            col.setMinWidth(width);
            if (sizeWidthToFit[i]) {
                col.sizeWidthToFit();
            }
        }
    }

    /**
     * A row outside 0 to length-1 throws IllegalArgumentException naming the row and the count;
     * for example, row 5 with 5 objects fails.
     */
    public OS400Object getObjectAtRow(int row) {
        if (row < 0 || row >= objects.length) {
            throw new IllegalArgumentException(rbh.getMsg("invalid_range", String.valueOf(row), String.valueOf(objects.length)));
        }
        return objects[row];
    }

}
