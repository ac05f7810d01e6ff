/*
 * Presents OS400Message rows from a DataSet as a read-only table with a single message column that
 * shows each message's first-level text. The heading comes from the resource bundle, and the
 * constructor pairs it in a column definition with a width of 622 and a grey-bar renderer wrapping
 * a mixed-column renderer. Editing is refused: isCellEditable returns false and setValueAt throws.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.table.TableCellRenderer;

public class QhstViewerTM extends DataSetTableModel {

    public static final int COL_MESSAGE = 0;

    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(2);
    private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);

    private ColumnDefinition colDefs[];

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QhstViewerTM.class.getName());
    private String headings[] = { rbh.getText("Message") };

    public QhstViewerTM(final CachingDataSet dataSet) {
        super(dataSet);

        // colDefs is sized from headings, so any added heading needs a matching definition here,
        // or getColumnDefinition returns null for it.
        colDefs = new ColumnDefinition[headings.length];

        colDefs[COL_MESSAGE] = new ColumnDefinition(headings[COL_MESSAGE], 622, true, greyBarLeftRenderer);
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public String getColumnName(final int col) {
        return headings[col];
    }

    @Override
    public int getColumnCount() {
        return headings.length;
    }

    public OS400Message getRow(final int row) {
        // getSafely is given the expected class, and the result is cast to OS400Message for
        // callers such as the details popup.
        return (OS400Message) getSafely(row, OS400Message.class);
    }

    @Override
    public Object getValueForColumn(Object rawRow, int actualColumn) {
        OS400Message row = (OS400Message) rawRow;

        // Only column 0 exists; any other index yields the placeholder "-".
        switch (actualColumn) {
        case COL_MESSAGE:
            return row.getFirstLevelText();

        default:
            return "-";
        }
    }

    @Override
    public void setValueAt(final Object obj, final int row, final int col) {
        throw new UnsupportedOperationException("setValueAt() is not supported.");
    }

    @Override
    public ColumnDefinition getColumnDefinition(int col) {
        return colDefs[col];
    }

    @Override
    protected int getDefaultBlockSize() {
        // Rows are requested from the data set 100 at a time.
        return 100;
    }

    @Override
    protected int getDefaultMaxEntries() {
        // want all of the qhst info we can get
        return -1;
    }
}
