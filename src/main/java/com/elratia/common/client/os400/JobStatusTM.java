/*
 * Presents the status of one OS400Job as a read-only, two-column Swing table of localized
 * attribute labels and their values. setOs400Job stores the job, clears the cached description
 * list and fires a data change. getRowCount and getValueAt then call getStatusAttributes, which
 * builds two parallel lists (labels and values) only while the description list is null, so each
 * job is turned into rows once. Which rows appear depends on the job's status, active status and
 * type, so the row count varies between jobs. Column widths and renderers are handed to the view
 * through getColumnDefinition.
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

public class JobStatusTM extends AbstractTableModel {
    private static final Logger logger = Logger.getLogger(JobStatusTM.class);

    private OS400Job os400Job;
    private String system;

    protected int jobAttributeTab;

    /**
     * Parallel lists: index i of the descriptions is the label for index i of the values, so both
     * must receive entries under the same conditions and in the same order. The descriptions list
     * also acts as the cache flag, where null means the lists must be rebuilt.
     */
    private ArrayList<String> statusAttributesDescriptions;
    private ArrayList<Comparable> statusAttributesValues;

    public static final int COL_DESCRIPTION = 0;
    public static final int COL_VALUE = 1;

    /**
     * Last row read by getValueAt. Moving to a new row triggers a cache check through
     * getStatusAttributes, while repeated reads of the same row skip it.
     */
    private int previousRow = -1;

    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    /**
     * One grey-bar, left-aligned renderer instance is shared by both column definitions.
     */
    private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);

    /**
     * Formats Date values in the value column; all other values are returned as stored.
     */
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(JobStatusTM.class.getName());

    /**
     * Built once when the class loads, so the headers use the locale in effect then. Its length
     * fixes the column count and the size of columnDefs.
     */
    private static final String[] headers = new String[] { rbh.getText("Attribute"), rbh.getText("Value") };

    private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];

    public JobStatusTM(String system) {
        this.system = system;
        // Both columns get width 160 and the shared grey-bar renderer. getColumnName already works
        // here because headers is static and filled before any instance exists.
        columnDefs[COL_DESCRIPTION] = new ColumnDefinition(getColumnName(COL_DESCRIPTION), 160, true, greyBarLeftRenderer);
        columnDefs[COL_VALUE] = new ColumnDefinition(getColumnName(COL_VALUE), 160, true, greyBarLeftRenderer);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    /**
     * Asking for the row count also builds the lists when needed, so a table that reads the count
     * first fills the cache before any getValueAt.
     */
    public int getRowCount() {
        return getStatusAttributes(os400Job);
    }

    public int getColumnCount() {
        return headers.length;
    }

    /**
     * Returns the row count, building both lists while the description list is null. With a null
     * job nothing is built and 0 is returned. Callers pass the current job, so a rebuild is driven
     * by the null description list that setOs400Job leaves behind.
     */
    @SuppressWarnings("deprecation")
    private int getStatusAttributes(OS400Job job) {
        if (job == null)
            return 0;

        if (!os400Job.equals(job) || statusAttributesDescriptions == null) {
            statusAttributesDescriptions = new ArrayList<String>();
            statusAttributesValues = new ArrayList<Comparable>();

            String jobStatus = job.getJobStatus();
            statusAttributesValues.add(jobStatus);

            String activeJobStatus = job.getActiveJobStatus();
            statusAttributesValues.add(activeJobStatus);

            // Extra row only for jobs that are ending, meaning the active status is END or EOJ.
            if (activeJobStatus.equalsIgnoreCase("END") || activeJobStatus.equalsIgnoreCase("EOJ"))
                statusAttributesValues.add(job.getActiveJobStatusForJobsEnding());

            // A reply row appears only for an active job in MSGW. The active status holds one
            // value, so at most one of this row and the END/EOJ row is added.
            if (jobStatus.equalsIgnoreCase("*ACTIVE") && activeJobStatus.equalsIgnoreCase("MSGW"))
                statusAttributesValues.add(job.getMessageReplyAsString());

            statusAttributesValues.add(job.getJobUser());

            statusAttributesValues.add(job.getJobUserIdentity());

            statusAttributesValues.add(job.getJobUserIdentitySettingAsString());

            // Dates stay as Date objects here; getValueAt formats them when they are read.
            statusAttributesValues.add(job.getDateEnteredSystem());

            if (jobStatus.equalsIgnoreCase("SCD"))
                statusAttributesValues.add(job.getDateScheduled());

            statusAttributesValues.add(job.getDateActive());

            statusAttributesValues.add(job.getSubsystemName());

            String jobType = job.getJobTypeAsString();
            // Batch jobs add three submitter rows. Example: a batch job whose active status is not
            // END, EOJ or MSGW and whose status is not SCD gives 2 + 4 + 1 + 1 + 3 + 5 = 16 rows,
            // and the same job as a non-batch job gives 13.
            if (jobType.equalsIgnoreCase("BATCH")) {
                statusAttributesValues.add(job.getSubmittedByJobName());
                statusAttributesValues.add(job.getSubmittedByUser());
                statusAttributesValues.add(job.getSubmittedByJobNumber());
            }

            statusAttributesValues.add(jobType);

            statusAttributesValues.add(job.getSpecialEnvironment());

            // The return code is stored as text, and the controlled-end flag as a yes/no string
            // from Convert.
            statusAttributesValues.add(String.valueOf(job.getProgramReturnCode()));

            statusAttributesValues.add(Convert.booleanToYesNo(job.isControlledEndRequest()));

            // The last row shows the system name given to the constructor, not a value taken from
            // the job.
            statusAttributesValues.add(system);

            // Labels follow exactly the conditions and order used for the values above. A new row
            // must be added in both blocks at matching positions, or labels and values shift
            // against each other.
            statusAttributesDescriptions.add(rbh.getText("Status_of_job"));
            statusAttributesDescriptions.add(rbh.getText("Status_of_active_job"));
            if (activeJobStatus.equalsIgnoreCase("END") || activeJobStatus.equalsIgnoreCase("EOJ"))
                statusAttributesDescriptions.add(rbh.getText("Status_for_jobs_ending"));
            if (jobStatus.equalsIgnoreCase("*ACTIVE") && activeJobStatus.equalsIgnoreCase("MSGW"))
                statusAttributesDescriptions.add(rbh.getText("Message_Reply"));
            statusAttributesDescriptions.add(rbh.getText("Current_user_profile"));
            statusAttributesDescriptions.add(rbh.getText("Job_user_identity"));
            statusAttributesDescriptions.add(rbh.getText("Set_by"));
            statusAttributesDescriptions.add(rbh.getText("Entered_system_Date/Time"));
            if (jobStatus.equalsIgnoreCase("SCD"))
                statusAttributesDescriptions.add(rbh.getText("Scheduled_Date/Time"));
            statusAttributesDescriptions.add(rbh.getText("Started_Date/Time"));
            statusAttributesDescriptions.add(rbh.getText("Subsystem"));
            if (jobType.equalsIgnoreCase("BATCH")) {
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

        return statusAttributesDescriptions.size();
    }

    /**
     * Checks the cache only when the row changes, then returns the label or the value for that
     * row. Date values are formatted through dateRenderer.
     */
    public Object getValueAt(int row, int column) {
        try {
            if (row != previousRow) {
                getStatusAttributes(os400Job);
            }
            previousRow = row;
            switch (column) {
            case COL_DESCRIPTION:
                // The lists stay null while no job is set, so the table shows a loading text and
                // empty values instead of failing.
                if (statusAttributesDescriptions == null)
                    return rbh.getText("Loading");
                return statusAttributesDescriptions.get(row);
            case COL_VALUE:
                if (statusAttributesValues == null)
                    return "";
                Object o = statusAttributesValues.get(row);

                if (o instanceof Date) {
                    return dateRenderer.doFormat((Date) o);
                } else {
                    return o;
                }
            // An unknown column is logged and falls through to return null.
            default:
                String errorText = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                logger.error(errorText);
            }
        } catch (Exception ex) {
            // Any failure, such as a row past the end of the lists, is logged and rethrown as a
            // RuntimeException that names the row and column.
            String errorText = "Table Model error. getValueAt (" + row + "/" + column + ")";
            logger.error(errorText, ex);
            throw new RuntimeException(errorText, ex);
        }

        return null;
    }

    /**
     * isCellEditable is always false, so the table never edits cells; a direct call throws.
     */
    public void setValueAt(Object value, int row, int column) {
        throw new RuntimeException("Table model is not updatable.");
    }

    public ColumnDefinition getColumnDefinition(int column) {
        return columnDefs[column];
    }

    /**
     * Replaces the displayed job. Clearing the description list makes the next row count or cell
     * read rebuild both lists for this job.
     */
    public void setOs400Job(OS400Job os400Job) {
        ValidationHelper.checkForNull("OS400Job", os400Job);
        // force the attribute lists to be rebuilt for the new job
        statusAttributesDescriptions = null;
        this.os400Job = os400Job;
        // Fired last, once the new job and the cleared cache are both in place, so the table's
        // re-query builds rows for the new job.
        this.fireTableDataChanged();
    }
}
