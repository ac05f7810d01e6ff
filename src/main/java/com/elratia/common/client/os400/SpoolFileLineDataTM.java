/*
 * Table model that shows spooled-file lines in one read-only column, drawn by a
 * SpoolFileLineTableCellRenderer with a 12-point monospaced font. Rows come from a CachingDataSet
 * with asynchronous fetching turned on. The model reports a default block size of 68 and a default
 * maximum of 500 entries to its base class. While values are read, pageNumber records the page of
 * the last line seen, and the parent panel is told to update its page display whenever that page
 * changes.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFileLine;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.SpecialCopyToClipboard;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Font;

public class SpoolFileLineDataTM extends DataSetTableModel implements SpecialCopyToClipboard {

    public static final int COL_LINE = 0;

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileLineDataTM.class.getName());

    public static final String[] headings = { "" }; // Line data does not have a column heading
    protected ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

    /**
     * Starts at 1 and is overwritten by getValueForColumn with the page of each line it formats.
     */
    public int pageNumber = 1;

    private SpoolFileLineDataPanel parentPanel;

    public SpoolFileLineDataTM(CachingDataSet dataSet, float mostRestrictiveScale, SpoolFileLineDataPanel parentPanel) {
        super(dataSet);
        super.setUseAsynchronousFetch(true);

        this.parentPanel = parentPanel;

        SpoolFileLineTableCellRenderer renderer = new SpoolFileLineTableCellRenderer();
        renderer.setFont(new Font("Monospaced", Font.PLAIN, 12));

        // The column width grows with the scale. For example, mostRestrictiveScale 100 gives
        // round(100 * 7 + 40) = 740.
        columnDefs[COL_LINE] = new ColumnDefinition(headings[COL_LINE], Math.round(mostRestrictiveScale * 7.0F + 40.0F), true, renderer);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public String getColumnName(int column) {
        return headings[column];
    }

    public int getColumnCount() {
        return headings.length;
    }

    public OS400SpooledFileLine getRow(int row) {
        return (OS400SpooledFileLine) getSafely(row, OS400SpooledFileLine.class);
    }

    /**
     * A null row yields the localized "no_data" text. Otherwise the page is compared before being
     * stored. Starting at 1, a line from page 2 triggers updatePageNumberVisible and sets
     * pageNumber to 2, and later page-2 lines trigger nothing.
     */
    public Object getValueForColumn(Object value, int column) {
        if (value == null) {
            return rbh.getText("no_data");
        }

        OS400SpooledFileLine line = (OS400SpooledFileLine) value;

        // Update the page numbering
        if (pageNumber != line.getPageNumber()) {
            parentPanel.updatePageNumberVisible();
        }

        pageNumber = line.getPageNumber();

        switch (column) {
            case COL_LINE:
                return line;
            default:
                return "-";
        }
    }

    /**
     * For the line column, only getFirstLine is copied, not every line the renderer draws. Any
     * other column copies the string form of getValueAt.
     */
    public String getClipboardTextAt(int row, int column) {
        if (column == COL_LINE) {
            return getRow(row).getFirstLine();
        }

        return "" + getValueAt(row, column);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException("setValueAt() is not supported.");
    }

    protected SortField overrideSortFieldForColumn(int column) {
        return null;
    }

    public ColumnDefinition getColumnDefinition(int column) {
        return columnDefs[column];
    }

    protected int getDefaultBlockSize() {
        return 68;
    }

    protected int getDefaultMaxEntries() {
        return 500;
    }

}
