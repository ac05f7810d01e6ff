/*
 * Provides a read-only Swing table model that lists a job's definition attributes in two columns:
 * a localized label and the value read from an OS400Job. The 36 rows are fixed by a static label
 * array, and getValueAt maps each row index to a getter through a hard-coded switch, so the label
 * order and the case numbers must stay aligned. setOs400Job stores the job and fires a full data
 * change. Before a job is set, the label column still reads, but reading any value cell fails with
 * a RuntimeException. Both column definitions share one grey-bar renderer.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This is the TableModel used by the job definitions tab on the JobAttributes Dialog
 */
public class JobDefinitionTM extends AbstractTableModel {

    /**
     * Logs unrecognized cells and wrapped getter failures from getValueAt.
     */
    private static final Logger logger = Logger.getLogger(JobDefinitionTM.class);

    // Data for the Job Definition Tab
    private OS400Job os400Job;

    private static ResourceBundleHandler rbh;

    /**
     * Two localized headers, in the order COL_DESCRIPTION then COL_VALUE.
     */
    private static final String[] headers;

    /**
     * Row labels; the index of each entry is the row number that the value switch in getValueAt
     * must match.
     */
    private static final String[] definition;

    public static final int COL_DESCRIPTION = 0;
    public static final int COL_VALUE = 1;

    /**
     * Sized from headers, which the static block has filled by the time any instance is created.
     */
    private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];

    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(2);

    /**
     * Wraps the left renderer in a grey-bar renderer; both columns use this same instance.
     */
    private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(leftrenderer);

    static {
        rbh = ResourceBundleHandler.getHandler(JobDefinitionTM.class.getName());

        headers = new String[] { rbh.getText("Attribute"), rbh.getText("Value") };

        definition = new String[] { rbh.getText("Job_description"), // 0
                rbh.getText("Job_queue"), // 1
                rbh.getText("Job_priority_(on_job_queue)"), // 2
                rbh.getText("Output_priority_(on_output_queue)"), // 3
                rbh.getText("End_severity"), // 4
                rbh.getText("Message_logging_level"), // 5
                rbh.getText("Message_logging_severity"), // 6
                rbh.getText("Message_logging_text"), // 7
                rbh.getText("Log_CL_program_commands"), // 8
                rbh.getText("Printer_device"), // 9
                rbh.getText("Default_output_queue"), // 10
                rbh.getText("Job_date"), // 11
                rbh.getText("Date_format"), // 12
                rbh.getText("Date_separator"), // 13
                rbh.getText("Time_separator"), // 14
                rbh.getText("Decimal_format"), // 15
                rbh.getText("Job_switches"), // 16
                rbh.getText("Inquiry_message_reply"), // 17
                rbh.getText("Accounting_code"), // 18
                rbh.getText("Print_text"), // 19
                rbh.getText("DDM_conversation"), // 20
                rbh.getText("Break_message_handling"), // 21
                rbh.getText("Status_message_handling"), // 22
                rbh.getText("Device_recovery_action"), // 23
                rbh.getText("Time_slice_end_pool"), // 24
                rbh.getText("Print_key_format"), // 25
                rbh.getText("Sort_sequence"), // 26
                rbh.getText("Language_identifier"), // 27
                rbh.getText("Country_or_region_identifier"), // 28
                rbh.getText("Coded_character_set_identifier"), // 29
                rbh.getText("Default_coded_character_set_identifier"), // 30
                rbh.getText("Character_identifier_control"), // 31
                rbh.getText("Job_message_queue_maximum_size"), // 32
                rbh.getText("Job_message_queue_full_action"), // 33
                rbh.getText("Allow_multiple_threads"), // 34
                rbh.getText("Routing_data")// 35
        };

    }

    public JobDefinitionTM() {
        // Titles come from getColumnName, so they match the bundle-driven headers; both columns
        // start at width 160.
        columnDefs[COL_DESCRIPTION] = new ColumnDefinition(getColumnName(COL_DESCRIPTION), 160, true,
                greyBarLeftRenderer);
        columnDefs[COL_VALUE] = new ColumnDefinition(getColumnName(COL_VALUE), 160, true, greyBarLeftRenderer);
    }

    // Methods used by SortableTable
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every cell is read-only, matching setValueAt, which always throws.
        return false;
    }

    @Override
    public String getColumnName(int column) {
        // An out-of-range column index throws ArrayIndexOutOfBoundsException here, outside the try
        // in getValueAt.
        return headers[column];
    }

    @Override
    public int getRowCount() {
        // Always 36, whether or not a job has been set.
        return definition.length;
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            switch (column) {
            case COL_DESCRIPTION:
                // Works without a job. An out-of-range row here is caught below and rethrown as a
                // RuntimeException.
                return definition[row];

            case COL_VALUE:

                switch (row) {
                // Hard Coded stuff here for "Job Definitions"

                case 0: // Job Description
                    // Object-typed getters are returned as they are. Rows whose getter returns a
                    // number (4, 6, 29, 30, 32) go through String.valueOf, so those cells hold
                    // text: for example, an end severity of 30 becomes "30".
                    return os400Job.getJobDescription();

                case 1: // Job Queue
                    return os400Job.getJobQueue();

                case 2: // Job Priority
                    return os400Job.getJobQueuePriority();

                case 3: // Output Priority
                    return os400Job.getOutputQueuePriority();

                case 4: // End Severity
                    return String.valueOf(os400Job.getEndSeverity());

                case 5: // Logging Level
                    return os400Job.getLoggingLevel();

                case 6: // Logging Severity
                    return String.valueOf(os400Job.getLoggingSeverity());

                case 7: // Logging Text
                    return os400Job.getLoggingText();

                case 8: // Log CL Pgm
                    return os400Job.getLogCLPrograms();

                case 9: // Printer Device
                    return os400Job.getPrinterDeviceName();

                case 10: // Output Queue
                    return os400Job.getOutputQueue();

                case 11: // Job Date
                    // A null job date is shown as an empty string instead of an empty cell.
                    String s = os400Job.getJobDate();
                    return ((s == null) ? "" : s);

                case 12: // Date Format
                    return os400Job.getDateFormat();

                case 13: // Date Separator
                    return os400Job.getDateSeparator();

                case 14: // Time Separator
                    return os400Job.getTimeSeparator();

                case 15: // Decimal Format
                    return os400Job.getDecimalFormat();

                case 16: // Job Switches
                    return os400Job.getJobSwitches();

                case 17: // Inquiry Message Reply
                    return os400Job.getInquiryMessageReply();

                case 18: // Accounting Code
                    return os400Job.getAccountingCode();

                case 19: // Print Text
                    return os400Job.getPrintText();

                case 20: // DDM Conversation
                    return os400Job.getDDMConversationHandling();

                case 21: // Break Msg Handling
                    return os400Job.getBreakMessageHandling();

                case 22: // Status Msg Handling
                    return os400Job.getStatusMessageHandling();

                case 23: // Device Recover Action
                    return os400Job.getDeviceRecoveryAction();

                case 24: // Time Slice Pools
                    return os400Job.getTimeSliceEndPool();

                case 25: // Print Key Format
                    return os400Job.getPrintKeyFormat();

                case 26: // Sort Sequence
                    return os400Job.getSortSequenceTable();

                case 27: // Language ID
                    return os400Job.getLanguageID();

                case 28: // Country or Region ID
                    return os400Job.getCountryID();

                case 29: // CCSID
                    return String.valueOf(os400Job.getCcsid());

                case 30: // Default CCSID
                    return String.valueOf(os400Job.getDefaultCCSID());

                case 31: // Character Identifier Control
                    return os400Job.getCharacterIDControl();

                case 32: // Job Msg Queue Maximum Size
                    return String.valueOf(os400Job.getMessageQueueMaxSize());

                case 33: // Job Msg Queue Full Action
                    return os400Job.getMessageQueueAction();

                case 34: // Allow Multiple Threads
                    // The flag is shown through Convert.booleanToYesNo rather than as a raw
                    // boolean.
                    return Convert.booleanToYesNo(os400Job.isAllowMultipleThreads());

                case 35: // Routing Data
                    return os400Job.getRoutingData();

                // Cannot be reached for rows 0 to 35; a row beyond that fails in the label lookup
                // rather than here.
                default:
                    // got an unrecognized row ??
                    String msg = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                    logger.error(msg);
                    return null;

                } // switch row

            // An unknown column is logged, then falls through to the null return at the end.
            default:
                // got an unrecognized column ??
                String msg = "Table Model error. getValueAt (" + row + "/" + column + ") is not a recognized.";
                logger.error(msg);
                break;

            }
        } catch (Exception e) {
            logger.error("Table Model error. getValueAt (" + row + "/" + column + ")", e);
            String msg = rbh.getMsg("table_model_error", String.valueOf(row), String.valueOf(column));
            // We throw a runtime exception because we can do nothing about what
            // the table does with this.
            throw new RuntimeException(msg, e);
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Editing is refused outright, matching isCellEditable.
        throw new RuntimeException("Table model is not updatable.");
    }

    public ColumnDefinition[] getColumnDef() {
        // Returns the array the model holds, so a caller that changes an entry changes it for this
        // model too.
        return columnDefs;
    }

    public void setOs400Job(OS400Job os400Job) {
        // The job passes through ValidationHelper.checkForNull before it replaces the current one.
        ValidationHelper.checkForNull("OS400Job", os400Job);
        this.os400Job = os400Job;
        // Fires a full data change so the table redraws all 36 value cells for the new or reloaded
        // job.
        fireTableDataChanged();
    }
}
