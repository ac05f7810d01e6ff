package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;

/**
 * <p>Title: MessageQueueViewerTM</p>
 * <p>Description: Read-only table model for OS400 message queue data sets</p>
 */
public class MessageQueueViewerTM extends DataSetTableModel
{
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MessageQueueViewerTM.class.getName());

    public static final int COL_MESSAGE_ID = 0;
    public static final int COL_TEXT = 1;
    public static final int COL_MESSAGE_TYPE = 2;
    public static final int COL_MESSAGE_SEV = 3;
    public static final int COL_DATE = 4;

    /**
     * Headings are indexed by the COL_ constants, so their order must match those values;
     * getColumnCount returns this array's length.
     */
    private String[] headings =
    {
        rbh.getText("Message_ID"), rbh.getText("Text"), rbh.getText("Type"), rbh.getText("Severity"), rbh.getText("DateAndTime")
    };

    /**
     * Sized from headings, so a column added to headings also needs an entry filled in the
     * constructor, or getColumnDefinition returns null for it.
     */
    private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

    private MixedColumnRenderer leftRenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    private MixedColumnRenderer rightRenderer = new MixedColumnRenderer(SwingConstants.RIGHT);
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    /**
     * MessageQueueViewerTM
     *
     * @param p_dataSet CachingDataSet
     */
    public MessageQueueViewerTM(CachingDataSet p_dataSet)
    {
        super(p_dataSet);

        // Every column is built as unmovable, so view order always matches the COL_ indices used
        // by getValueForColumn and getColumnDefinition.
        columnDefs[COL_MESSAGE_ID] = new ColumnDefinition(headings[COL_MESSAGE_ID], 0, true, leftRenderer);
        columnDefs[COL_MESSAGE_ID].setMovable(false);

        columnDefs[COL_MESSAGE_TYPE] = new ColumnDefinition(headings[COL_MESSAGE_TYPE], 100, true, leftRenderer);
        columnDefs[COL_MESSAGE_TYPE].setMovable(false);

        columnDefs[COL_MESSAGE_SEV] = new ColumnDefinition(headings[COL_MESSAGE_SEV], 0, true, rightRenderer);
        columnDefs[COL_MESSAGE_SEV].setMovable(false);

        columnDefs[COL_TEXT] = new ColumnDefinition(headings[COL_TEXT], 300, true, leftRenderer);
        columnDefs[COL_TEXT].setMovable(false);

        columnDefs[COL_DATE] = new ColumnDefinition(headings[COL_DATE], 170, true, dateRenderer);
        columnDefs[COL_DATE].setMovable(false);
    }

    /**
     * Overrides isCellEditable.
     */
    public boolean isCellEditable(int row, int column)
    {
    	return false;
    }

    /**
     * Retrieve the name for the specified column.
     *
     * @param column The column to operate on.
     * @return The name of this column.
     */
    public String getColumnName(int column)
    {
        return headings[column];
    }

    /**
     * Returns the number of columns in this table.
     *
     * @return The number of columns in this table.
     */
    public int getColumnCount()
    {
        return headings.length;
    }

    public OS400Message getRow(int row)
    {
        return (OS400Message) getSafely(row,OS400Message.class);
    }

    /**
     * Returns the value for the cell at the specified column.  Overrides
     * {@link DataSetTableModel#getValueForColumn(Object, int)}
     *
     * @return The value of this cell.
     */
    public Object getValueForColumn(Object rowObject, int column)
    {
    	// A missing row shows a placeholder text.
    	OS400Message m = (OS400Message) rowObject;
    	// The cast above does not fail on null, so the null check can safely come after it; only a
    	// non-null row reaches the switch.
    	if (rowObject == null) return rbh.getMsg("No_Data");

        switch (column) {

	        case COL_MESSAGE_ID:
	        	return m.getMessageId();
	        case COL_TEXT:
			    // A null first-level text is shown as an empty cell rather than null.
			    return m.getFirstLevelText() == null ? "" : m.getFirstLevelText();
	        case COL_MESSAGE_TYPE:
		    	return m.getTypeString();
	        case COL_MESSAGE_SEV:
		    	// Severity is returned as a String, not an Integer, so it is rendered as text by
		    	// the right-aligned renderer.
		    	return Integer.toString(m.getSeverity());
	        case COL_DATE:
		    	return m.getMessageDate();
	        default:
			    return "-";
          }

    }

    /**
     * Sets the value for the cell at the specified column and row.  Overrides
     * {@link DataSetTableModel#setValueAt(Object, int, int)}
     *
     * Note that this is a read-only model.
     */
    public void setValueAt(Object value, int row, int column)
    {
    	// Any write attempt fails at once; together with isCellEditable returning false this keeps
    	// the model read-only.
    	throw new UnsupportedOperationException("setValueAt");
    }

    public ColumnDefinition getColumnDefinition(int index)
    {
        return columnDefs[index];
    }

    /**
     * Overrides getDefaultBlockSize.
     */
    protected int getDefaultBlockSize()
    {
        return 100;
    }

    /**
     * Overrides getDefaultMaxEntries.
     */
    protected int getDefaultMaxEntries()
    {
        // A negative value is returned here instead of a positive entry limit.
        return -1;
    }
}
