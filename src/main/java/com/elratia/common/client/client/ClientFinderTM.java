/*
 * Table model for the client finder with three columns: name, status and type, each read from a
 * ClientProxy row. The COLUMN_ constants serve three roles: indexes into columnDefs, cases in the
 * value lookup and cases in the sort lookup. Any new or reordered column must change all three in
 * step.
 */
package com.elratia.common.client.client;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.core.client.ClientProxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

public class ClientFinderTM extends ProxyTableModel {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClientFinderTM.class);

    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_STATUS = 1;
    public static final int COLUMN_TYPE = 2;

    private ColumnDefinition[] columnDefs;

    public ClientFinderTM() {
        super(Integer.MIN_VALUE);

        columnDefs = new ColumnDefinition[3];

        columnDefs[COLUMN_NAME] = new ColumnDefinition(rbh.getText("client"), 180, false, null);
        columnDefs[COLUMN_STATUS] = new ColumnDefinition(rbh.getText("status"), 100, false, null);
        // The type header comes from getStdMsg, a shared message, not from this class's own text
        // keys, and unlike the other two columns it passes true.
        columnDefs[COLUMN_TYPE] = new ColumnDefinition(rbh.getStdMsg("type_noun"), 150, true, null);
    }

    public int getColumnCount() {
        return columnDefs.length;
    }

    public Object getValueForColumn(Object row, int column) {

        // Every row must be a ClientProxy, or this cast throws ClassCastException.
        ClientProxy client = (ClientProxy) row;

        switch (column) {
            case ClientFinderTM.COLUMN_NAME:
                return client.getName();
            case ClientFinderTM.COLUMN_STATUS:
                return client.getStatusAsString();
            case ClientFinderTM.COLUMN_TYPE:
                return client.getTypeAsString();
        }

        // A column outside 0 to 2 falls through the switch and shows "-".
        return "-";
    }

    public ColumnDefinition getColumnDefinition(int column) {
        // There is no range check, so a column outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return columnDefs[column];
    }

    /*
     * Maps each column to the sort field of its data.
     */
    protected SortField overrideSortFieldForColumn(int column) {

        // The name column uses 10101, the same field ClientFinder sorts on by default. Any other
        // column returns null.
        switch (column) {
            case COLUMN_NAME:
                return findSortField(10101);
            case COLUMN_STATUS:
                return findSortField(444);
            case COLUMN_TYPE:
                return findSortField(333);
        }

        return null;
    }
}
