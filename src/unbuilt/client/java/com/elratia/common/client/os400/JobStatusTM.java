/*
 * Read-only two-column table model that lists the status attributes of one OS400Job, plus the
 * system name given to the constructor. The rows depend on the job: getStatusAttributes builds
 * parallel lists of labels and values and adds extra rows for ending jobs, active jobs waiting on
 * a message, scheduled jobs and batch jobs. getRowCount and getValueAt both call it; the lists are
 * reused until setOs400Job clears them for a new job. Date values are formatted through a
 * LocalizedRenderer at the time they are read.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class JobStatusTM extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(JobStatusTM.class);

    /**
     * Null until setOs400Job; while it is null the row count is 0.
     */
    private OS400Job os400Job;
    /**
     * Shown as the value of the last row.
     */
    private String system;
    protected int jobAttributeTab;
    /**
     * Parallel lists in which index i of each describes the same row, so every condition that adds
     * a value must also add a label in the same place; null descriptions mean the lists must be
     * rebuilt.
     */
    private ArrayList<String> statusAttributesDescriptions;
    private ArrayList<Comparable> statusAttributesValues;

    public static final int COL_DESCRIPTION = 0;
    public static final int COL_VALUE = 1;
    /**
     * Row of the previous getValueAt call; starting at -1 makes the first call run the rebuild
     * check.
     */
    private int previousRow = -1;

    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);
    /**
     * Turns Date values in the value column into text.
     */
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobStatusTM.class.getName());

    private static final String[] headers = { rbh.getText("Attribute"), rbh.getText("Value") };

    private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];

    public JobStatusTM(String system) {
        this.system = system;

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
        // Number of labels built for the current job, or 0 when none is set.
        return getStatusAttributes(os400Job);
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

    /**
     * Rebuilds both lists when needed and returns the row count.
     */
    private int getStatusAttributes(OS400Job job) {

        if (job == null) {
            return 0;
        }

        // Both callers here pass os400Job itself, so the rebuild is triggered by null
        // descriptions, which setOs400Job ensures for each new job.
        if (!os400Job.equals(job) || statusAttributesDescriptions == null) {
            statusAttributesDescriptions = new ArrayList<String>();
            statusAttributesValues = new ArrayList<Comparable>();

            String jobStatus = job.getJobStatus();
            statusAttributesValues.add(jobStatus);
            String status = job.getActiveJobStatus();
            statusAttributesValues.add(status);

            // The ending-status row appears only when the active status is END or EOJ, ignoring
            // case.
            if (status.equalsIgnoreCase("END") || status.equalsIgnoreCase("EOJ")) {
                statusAttributesValues.add(job.getActiveJobStatusForJobsEnding());
            }

            // The message-reply row appears only when the job status is *ACTIVE and the active
            // status is MSGW.
            if (jobStatus.equalsIgnoreCase("*ACTIVE") && status.equalsIgnoreCase("MSGW")) {
                statusAttributesValues.add(job.getMessageReplyAsString());
            }

            statusAttributesValues.add(job.getJobUser());
            statusAttributesValues.add(job.getJobUserIdentity());
            statusAttributesValues.add(job.getJobUserIdentitySettingAsString());
            // Dates stay Date objects here so that getValueAt can format them.
            statusAttributesValues.add(job.getDateEnteredSystem());

            if (jobStatus.equalsIgnoreCase("SCD")) {
                statusAttributesValues.add(job.getDateScheduled());
            }

            statusAttributesValues.add(job.getDateActive());
            statusAttributesValues.add(job.getSubsystemName());

            // Example: a batch job that is neither scheduled, ending nor waiting gets 13 base rows
            // plus 3 submitted-by rows, 16 in all.
            String type = job.getJobTypeAsString();
            if (type.equalsIgnoreCase("BATCH")) {
                statusAttributesValues.add(job.getSubmittedByJobName());
                statusAttributesValues.add(job.getSubmittedByUser());
                statusAttributesValues.add(job.getSubmittedByJobNumber());
            }
            statusAttributesValues.add(type);

            statusAttributesValues.add(job.getSpecialEnvironment());
            // The return code is stored as a string, and the controlled-end flag as yes/no text
            // from Convert.
            statusAttributesValues.add(String.valueOf(job.getProgramReturnCode()));
            statusAttributesValues.add(Convert.booleanToYesNo(job.isControlledEndRequest()));
            statusAttributesValues.add(system);

            // Labels are added in the same order and under the same conditions as the values
            // above.
            statusAttributesDescriptions.add(rbh.getText("Status_of_job"));
            statusAttributesDescriptions.add(rbh.getText("Status_of_active_job"));

            if (status.equalsIgnoreCase("END") || status.equalsIgnoreCase("EOJ")) {
                statusAttributesDescriptions.add(rbh.getText("Status_for_jobs_ending"));
            }

            if (jobStatus.equalsIgnoreCase("*ACTIVE") && status.equalsIgnoreCase("MSGW")) {
                statusAttributesDescriptions.add(rbh.getText("Message_Reply"));
            }

            statusAttributesDescriptions.add(rbh.getText("Current_user_profile"));
            statusAttributesDescriptions.add(rbh.getText("Job_user_identity"));
            statusAttributesDescriptions.add(rbh.getText("Set_by"));
            statusAttributesDescriptions.add(rbh.getText("Entered_system_Date/Time"));

            if (jobStatus.equalsIgnoreCase("SCD")) {
                statusAttributesDescriptions.add(rbh.getText("Scheduled_Date/Time"));
            }

            statusAttributesDescriptions.add(rbh.getText("Started_Date/Time"));
            statusAttributesDescriptions.add(rbh.getText("Subsystem"));

            if (type.equalsIgnoreCase("BATCH")) {
                statusAttributesDescriptions.add(rbh.getText("Submitted_by_job"));
                statusAttributesDescriptions.add(rbh.getText("Submitted_by_user"));
                statusAttributesDescriptions.add(rbh.getText("Submitted_by_number"));
            }

            statusAttributesDescriptions.add(rbh.getText("Type_of_job"));
            statusAttributesDescriptions.add(rbh.getText("Special_environment"));
            statusAttributesDescriptions.add(rbh.getText("Program_return_code"));
            statusAttributesDescriptions.add(rbh.getText("Controlled_end_requested"));
            statusAttributesDescriptions.add(rbh.getText("System"));
        }

        // Equals the size of the value list as long as both sequences of conditions match.
        return statusAttributesDescriptions.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
        try {
            // The rebuild check runs only when the row changes; repeated cells of the same row
            // skip it.
            if (row != previousRow) {
                getStatusAttributes(os400Job);
            }
            previousRow = row;
            switch (column) {

            case COL_DESCRIPTION:
                // Gives a localized placeholder when no lists exist, and the value column gives
                // "".
                if (statusAttributesDescriptions == null) {
                    return rbh.getText("Loading");
                }
                // A row past the end of the list throws, which is caught below and rethrown.
                return statusAttributesDescriptions.get(row);

            case COL_VALUE:
                if (statusAttributesValues == null) {
                    return "";
                }
                
                Object value = statusAttributesValues.get(row); 
                // A Date becomes formatted text, and any other value is returned unchanged.
                if (value instanceof Date) {
                    return dateRenderer.doFormat((Date) value);
                } else {
                    return value;
                }
                
            default:
                String message = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                logger.error(message);

            }
            // Reached only for an unrecognized column.
            return null;
        } catch (Exception e) {
            // Failures are logged at error level and rethrown wrapped, with the row and column in
            // the message.
            String message = "Table Model error. getValueAt (" + row + "/" + column + ")";
            logger.error(message, e);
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
        // Writes are always refused; no cell is editable.
        throw new RuntimeException("Table model is not updatable.");

    }

    /**
     * Index 0 or 1 is valid; any other index throws ArrayIndexOutOfBoundsException.
     */
    public ColumnDefinition getColumnDefinition(int index) {
        return columnDefs[index];
    }

    public void setOs400Job(OS400Job os400Job) {
        ValidationHelper.checkForNull("OS400Job", os400Job);
        this.os400Job = os400Job;
        // forces the attribute lists to be rebuilt for the new job
        this.statusAttributesDescriptions = null;
        // Listeners ask for the row count again, which rebuilds the cleared lists for the new job.
        this.fireTableDataChanged();
    }

}
