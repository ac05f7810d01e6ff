package com.elratia.common.client.components.table;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Comparator;

/**
 * A table model suitable for displaying {@link Proxy}
 * objects in a read-only jtable
 * @see Proxy
 */
public class ProxyTableModel extends DataSetTableModel {
    private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyTableModel.class);
    /**
     * This is just a marker value; nothing in this class uses it.
     */
    public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;
    
    private final int jumpToColumn;
    private final Comparator jumpToComparator; 

    private ColumnDefinition[] columnDefs;
    
    /**
     * Constructs a <code>ProxyTableModel</code> instance
     * @param jumpToColumn The column to search on when jumpTo is invoked.
     */
    public ProxyTableModel(int jumpToColumn) {
        this(jumpToColumn, null);
    }

    /**
     * Constructs a <code>ProxyTableModel</code> instance with a comparator for jumpTo.
     * @param jumpToColumn The column to search on when jumpTo is invoked.
     * @param jumpToComparator The comparator to use for jumpTo.
     */
    public ProxyTableModel(int jumpToColumn, Comparator jumpToComparator) {
        // No data set is given; the rows come from the parent DataSetTableModel.
        super(null);
        this.jumpToColumn = jumpToColumn;
        this.jumpToComparator = jumpToComparator;
        // Only two fixed columns exist: 0 for name and 1 for description. Any other column index
        // shows "-".
        columnDefs = new ColumnDefinition[2];
        columnDefs[0] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 110, false, null);
        columnDefs[0].setMovable(false);
        columnDefs[1] = new ColumnDefinition(rbh.getStdMsg("description"), 300, false, null);
        columnDefs[1].setMovable(false);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public void setValueAt(Object aValue, int row, int column) {
        // We should never have gotten here since isCellEditable() will return false...
        throw new RuntimeException(rbh.getText("table_cannot_update"));
    }

    public int getColumnCount() {
        return columnDefs.length;
    }

    /**
     * Rows are fetched in blocks of 100, up to a total of 600 entries.
     */
    protected int getDefaultBlockSize() {
        return 100;
    }

    protected int getDefaultMaxEntries() {
        return 600;
    }

    public Object getValueForColumn(Object object, int column) {
        Proxy proxy = (Proxy) object;
        switch (column) {
            case 0: 
                return proxy.getName();
            case 1:
                return proxy.getDescription();
        }
        return "-";
    }

    public ColumnDefinition getColumnDefinition(int index) {
        return columnDefs[index];
    }

    protected SortField overrideSortFieldForColumn(int column) {

        switch (column) {
            // Columns 0 and 1 map to the fixed sort field ids used by findSortField. Any other
            // column returns null, and the parent handles that case.
            case 0: return findSortField(10101);
            case 1: return findSortField(20202);
        }
        return null;
    }

    public int getJumpToColumn() {
            return jumpToColumn;
    }

    /**
     * Returns the comparator used for jumpTo.
     * @return The comparator for this model
     * @see #getJumpToColumn
     */
    public Comparator getJumpToComparator() {
        return jumpToComparator;
    }
}
