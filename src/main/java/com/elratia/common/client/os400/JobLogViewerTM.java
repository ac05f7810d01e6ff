/*
 * Table model for job log messages: each row of the underlying data set is an OS400Message, and
 * getValueForColumn turns it into five read-only cells of message id, type, severity, first-level
 * text and date. The constructor builds a column definition for each column, fixing its renderer
 * and width and marking every column as not movable. Block size and entry limit for loading come
 * from the two overrides at the end.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;

public class JobLogViewerTM extends DataSetTableModel {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobLogViewerTM.class.getName());
    /**
     * Built per instance from the bundle; the order must match the COL_ constants, and the last
     * heading joins the date and time labels with a slash.
     */
    private String[] headings = new String[] { //
    rbh.getText("Message_ID"), //
            rbh.getText("Type"), //
            rbh.getText("Severity"), //
            rbh.getText("Text"), rbh.getText("Date") + "/" + rbh.getText("Time") //
    };

    public static final int COL_MESSAGE_ID = 0;
    public static final int COL_MESSAGE_TYPE = 1;
    public static final int COL_MESSAGE_SEV = 2;
    public static final int COL_TEXT = 3;
    public static final int COL_DATE = 4;

    private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

    /**
     * Text cells are left-aligned, severity is right-aligned, and the date column uses a
     * LocalizedRenderer.
     */
    private MixedColumnRenderer leftRenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    private MixedColumnRenderer rightRenderer = new MixedColumnRenderer(SwingConstants.RIGHT);
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    public JobLogViewerTM(CachingDataSet ds) {
        super(ds);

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

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public String getColumnName(int column) {
        return headings[column];
    }

    public int getColumnCount() {
        return headings.length;
    }

    public OS400Message getRow(int rowNum) {
        return (OS400Message) getSafely(rowNum, OS400Message.class);
    }

    /**
     * An empty data set reaches here as a null row and shows the localized No_Data message; the
     * cast before the null check does not fail on null. Severity is returned as a String, a null
     * first-level text becomes an empty string, and an unknown column gives a dash.
     */
    public Object getValueForColumn(Object rowObj, int column) {
        OS400Message msg = (OS400Message) rowObj;

        if (rowObj == null)
            return rbh.getMsg("No_Data"); // empty data set

        switch (column) {
            case COL_MESSAGE_ID: {
                return msg.getMessageId();
            }
            case COL_MESSAGE_TYPE: {
                return msg.getTypeString();
            }
            case COL_MESSAGE_SEV: {
                return Integer.toString(msg.getSeverity());
            }
            case COL_TEXT: {
                // first-level text may be null
                String s = msg.getFirstLevelText();
                if (s == null) {
                    s = "";
                }
                return s;
            }
            case COL_DATE: {
                return msg.getMessageDate();
            }
        }
        // Reached only for a column outside the five constants.
        return "-";
    }

    public void setValueAt(Object obj, int row, int column) {
        throw new UnsupportedOperationException("setValueAt");
    }

    /**
     * Indexed by model column, so an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public ColumnDefinition getColumnDefinition(int column) {
        return columnDefs[column];
    }

    @Override
    protected int getDefaultBlockSize() {
        return 100;
    }

    @Override
    protected int getDefaultMaxEntries() {
        // Allows user to load all entries in joblog.
        return -1;
    }
}
