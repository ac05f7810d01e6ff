/*
 * Read-only two-column table model that lists the run attributes of one OS400Job: column 0 holds
 * localized attribute labels from a fixed array, and column 1 reads the matching value from the
 * job passed to setOs400Job. The row count comes from the label array alone, so the label order
 * must stay aligned with the row cases in getValueAt. Until a job is set, value lookups hit the
 * null job and come back as RuntimeException. The constructor builds both column definitions with
 * one shared grey-bar, left-aligned renderer.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class JobRunTM extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(JobRunTM.class);
    /**
     * Source of the value column; it is null until setOs400Job, yet getRowCount does not depend on
     * it, so the table reports 12 rows even before a job is set.
     */
    private OS400Job os400Job;
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobRunTM.class.getName());

    /**
     * Two header labels; their count sets the column count and the size of columnDefs.
     */
    private static final String[] headers = { rbh.getText("Attribute"), rbh.getText("Value") };

    /**
     * Row labels in display order; label i must describe the value returned by case i of the inner
     * switch in getValueAt, and the array length (12) is the fixed row count.
     */
    private static final String[] run = { rbh.getText("Run_priority"), rbh.getText("Time_slice_in_milliseconds"), rbh.getText("Eligible_for_purge"),
            rbh.getText("Default_wait_time_in_seconds"), rbh.getText("Maximum_CPU_time_in_milliseconds"), rbh.getText("CPU_time_used"),
            rbh.getText("Maximum_temporary_storage_in_megabytes"), rbh.getText("Temporary_storage_used"), rbh.getText("Maximum_threads"),
            rbh.getText("Threads"), rbh.getText("Function"), rbh.getText("System_Pool_ID") };

    public static final int COL_DESCRIPTION = 0;
    public static final int COL_VALUE = 1;

    private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];
    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);

    public JobRunTM() {
        // getColumnName can be called from the constructor because headers is static and filled
        // before any instance exists; both columns start 160 wide.
        columnDefs[COL_DESCRIPTION] = new ColumnDefinition(getColumnName(COL_DESCRIPTION), 160, true, greyBarLeftRenderer);
        columnDefs[COL_VALUE] = new ColumnDefinition(getColumnName(COL_VALUE), 160, true, greyBarLeftRenderer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        return headers[columnIndex];
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return run.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return headers.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
        try {
            switch (column) {

            case COL_DESCRIPTION:
                return run[row];

            case COL_VALUE:
                switch (row) {
                case 0:
                    // Numeric values are turned into strings with String.valueOf, so the value
                    // column holds text.
                    return String.valueOf(os400Job.getRunPriority());

                case 1:
                    return String.valueOf(os400Job.getTimeSlice());

                case 2:
                    // This value is passed through as the job returns it, without String.valueOf.
                    return os400Job.getEligibleForPurge();

                case 3:
                    // A result of -1 is shown as *NOMAX; for example, a default wait time of -1
                    // gives "*NOMAX" and 30 gives "30".
                    if (os400Job.getDefaultWaitTime() == -1) {
                        return "*NOMAX";
                    } else
                        return String.valueOf(os400Job.getDefaultWaitTime());

                case 4:
                    if (os400Job.getMaxCPUTime() == -1) {
                        return "*NOMAX";
                    } else
                        return String.valueOf(os400Job.getMaxCPUTime());

                case 5:
                    return String.valueOf(os400Job.getCpuTimeUsed());

                case 6:
                    // Same -1 to *NOMAX mapping, here compared with a long literal.
                    if (os400Job.getMaxTempStorage() == -1L) {
                        return "*NOMAX";
                    } else
                        return String.valueOf(os400Job.getMaxTempStorage());

                case 7:
                    return String.valueOf(os400Job.getTempStorageUsed());

                case 8:
                    if (os400Job.getMaxThreads() == -1) {
                        return "*NOMAX";
                    } else
                        return String.valueOf(os400Job.getMaxThreads());

                case 9:
                    return String.valueOf(os400Job.getThreadCount());

                case 10:
                    return os400Job.getFunctionAsString();

                case 11:
                    return String.valueOf(os400Job.getSystemPoolID());

                // A row above 11 is logged and falls through to the break, so it yields null
                // rather than an exception.
                default:
                    String message = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                    logger.error(message);
                }
                break;

            default:
                String message = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                logger.error(message);
            }
            // Reached only for an unrecognized row or column.
            return null;

        } catch (Exception e) {
            // Any failure, such as a null job or a row outside run for column 0, is logged at
            // debug level and rethrown wrapped, with the row and column in the message.
            String message = "Table Model error. getValueAt (" + row + "/" + column + ")";
            logger.debug(message, e);
            throw new RuntimeException(message, e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes are refused outright; because isCellEditable returns false, JTable editing does
        // not lead here.
        throw new RuntimeException("Table model is not updatable.");

    }

    /**
     * Returns the model's own array, so a caller that changes its entries changes this model's
     * column definitions.
     */
    public ColumnDefinition[] getColumnDef() {
        return columnDefs;
    }

    public void setOs400Job(OS400Job os400Job) {
        ValidationHelper.checkForNull("OS400Job", os400Job);
        this.os400Job = os400Job;
        // Tells listeners that every row changed, so the table reads the new job's values again.
        this.fireTableDataChanged();
    }

}
