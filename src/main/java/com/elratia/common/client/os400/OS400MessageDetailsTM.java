/*
 * Supplies the attribute rows for the message details panel as a read-only, two-column Swing table
 * model over one IMessage. The constructor stores the message and the display mode and builds a
 * fixed column model, which callers install with getTableColumnModel. getRowCount cuts the fixed
 * list of 13 labels down to a leading portion chosen by the display mode. getValueAt fills column
 * 1 row by row from the message, and rows 6 to 12 have values only when the message is a
 * ConsoleMessage. setJobInfo, setBusObj and setDisplayMode change later answers but fire no table
 * events.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.busobj.IMessage;
import com.elratia.common.core.console.ConsoleMessage;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Table model for viewing details of OS/400 messages.
 *
 */
public class OS400MessageDetailsTM extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(OS400MessageDetailsTM.class);

    private TableColumnModel myTCM = null; // Current Table Column Model

    /**
     * Display modes; the panel passes its own constants, which have the same values, and no mode
     * uses 3.
     */
    public static final int CONSOLE     = 0;
    public static final int MSGQ        = 1;
    public static final int JOBLOG      = 2;
    public static final int HISTORYLOG  = 4;

    /**
     * Any IMessage supplies rows 0 to 5; the later rows need the ConsoleMessage subtype.
     */
    private IMessage busObj;
    private int displayMode;
    /**
     * Optional; when set, it replaces the sending-job fields as the source of the Job row.
     */
    private OS400JobDescriptor jobDescriptor;
    private ColumnDefinition[] columnDefs = new ColumnDefinition[2];

    // Resources
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400MessageDetailsTM.class.getName());

    /**
     * The order here must match the cases in getValueAt; the mode-based row counts keep only the
     * first entries, so the rows with values only for console messages must stay at the end.
     */
    private static final String[] rowNames = {
        rbh.getText("Job"),
        rbh.getText("Message_ID"),
        rbh.getText("Message_Severity"),
        rbh.getText("Date_Sent"),
        rbh.getText("Message_Type"),
        rbh.getText("Message_Queue"),
        rbh.getText("Message_Status"),
        rbh.getText("Assigned_to_Group"),
        rbh.getText("Reply_Value"),
        rbh.getText("Reply_Job"),
        rbh.getText("Reply_Message_Set_Number"),
        rbh.getText("Reply_System"),
        rbh.getText("Reply_Date")
    };
    private static final String headings[] = {
        rbh.getText("Attribute"),
        rbh.getText("Value"),
    };

    // Definition of columns
    public final static int COL_NAME = 0;
    public final static int COL_VALUE = 1;
    // End Definition of columns

    // Default renderer for columns
    private static final MixedColumnRenderer leftRenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    /**
     * A per-instance renderer used only through doFormat to turn the sent date and reply date into
     * text; it is not installed on any column.
     */
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    // Constructor
    public OS400MessageDetailsTM(IMessage busObj, int displayMode) {
        this.busObj = busObj;
        this.displayMode = displayMode;
        this.initializeTable();
    }

    private void initializeTable() {
        columnDefs[COL_NAME] = new ColumnDefinition(headings[COL_NAME], 160, true, leftRenderer);
        columnDefs[COL_VALUE] = new ColumnDefinition(headings[COL_VALUE], 160, true, leftRenderer);

        DefaultTableColumnModel tempTCM = new DefaultTableColumnModel();

        // Loop through column definitions and build table column model
        for (int i = 0; i < this.getColumnCount(); i++) {
            TableColumn nextCol = new TableColumn(i,
                                                  columnDefs[i].getPreferredWidth(),
                                                  columnDefs[i].getRenderer(), null);

            nextCol.setHeaderValue(columnDefs[i].getDisplayName());
            // Sets the minimum width to the preferred width, 160, before prepareColumn is called
            // with the new column.
            columnDefs[i].setMinWidth(columnDefs[i].getPreferredWidth());
            columnDefs[i].prepareColumn(nextCol);

            tempTCM.addColumn(nextCol);
        }

        /* Done with build table column model, assign it. */
        myTCM = tempTCM;
    }

    public TableColumnModel getTableColumnModel() {
        return myTCM;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public String getColumnName(int col) {
        return columnDefs[col].getDisplayName();
    }

    /**
     * Returns how many of the first labels to show: CONSOLE 13, MSGQ 6 (Job through
     * Message_Queue), JOBLOG and HISTORYLOG 5 (Job through Message_Type); any other value, e.g. 3,
     * is logged at debug level and gives an empty table.
     */
    public int getRowCount() {

	switch (displayMode) {
	  case CONSOLE:
	    return rowNames.length;
	  case MSGQ:
	    return 6; // Only show job through message queue
	  case JOBLOG:
	  case HISTORYLOG:
	    return 5; // Only show job through message type
	  default:
	    // This is a logic error, log it!
	    String errString = "Table Model error in getRowCount()..." +
	      this.displayMode + " is not a recognized display mode.";
	    logger.debug(errString);
	    return 0;
	}
    }

    public int getColumnCount() {
        return headings.length;
    }

    public Object getValueAt(int row, int column) {
        String methodName = "getValueAt";

        switch (column) {
          case COL_NAME: {
            return rowNames[row];
          }
          case COL_VALUE: {

	    // Without a message, every value cell shows No_Data while the label column still fills in.
	    if (this.busObj == null) return rbh.getStdMsg("No_Data");

            switch (row) {
              case 0:
		// With no descriptor, the name is built from the sending job number, user and job name; if
		// createQualifiedJobName rejects them with IllegalArgumentException, the cell shows
		// unknown.
		if (jobDescriptor == null) {
		    try {
			return OS400JobDescriptor.createQualifiedJobName(
							      busObj.getSendingJobNumber(),
							      busObj.getSendingUser(),
							      busObj.getSendingJobName());
		    } catch (IllegalArgumentException iae) {
			return rbh.getText("unknown");
		    }
		}
		else {
		    return jobDescriptor.getQualifiedName();
		}
              case 1:
                return this.busObj.getMessageId();
              case 2:
                return String.valueOf(this.busObj.getSeverity());
              case 3:
		// The sent date goes through the localized renderer's formatter rather than being shown in
		// its raw form.
		return this.dateRenderer.doFormat(this.busObj.getMessageDate());
              case 4:
                return this.busObj.getTypeString();
              case 5:
                // Only the library is trimmed before joining, e.g. "MYLIB   " and "MYQ" give
                // MYLIB/MYQ; the queue name is used as is.
                return (this.busObj.getMessageQueueLibrary()).trim() + "/" + this.busObj.getMessageQueue();
              case 6:
                // Rows 6 to 12 have values only for ConsoleMessage and show unknown for other
                // types; in every mode except CONSOLE, getRowCount stops before these rows.
                if (this.busObj instanceof ConsoleMessage)
                    return ((ConsoleMessage)this.busObj).getMessageStatus();
                else
                    return rbh.getText("unknown");
              case 7:
                if (this.busObj instanceof ConsoleMessage)
		    return ((ConsoleMessage)this.busObj).getAssignedMessageGroup();
                else
		    return rbh.getText("unknown");
              case 8:
                if (this.busObj instanceof ConsoleMessage)
                    return ((ConsoleMessage)this.busObj).getReplyValue();
                else
                    return rbh.getText("unknown");
              case 9:
                if (this.busObj instanceof ConsoleMessage) {
                    ConsoleMessage cMsg = (ConsoleMessage) this.busObj;
                    // If any of the three reply-job parts is null, the cell returns null instead
                    // of a partial job name.
                    if (cMsg.getReplyJobNumber() == null || cMsg.getReplyUserName() == null || cMsg.getReplyJobName() == null)
                        return null;
                    else
                        return OS400JobDescriptor.createQualifiedJobName(cMsg.getReplyJobNumber(), cMsg.getReplyUserName(), cMsg.getReplyJobName());
                } else {
                    return rbh.getText("unknown");
                }
              case 10:
                if (this.busObj instanceof ConsoleMessage) {
                    ConsoleMessage cMsg = (ConsoleMessage) this.busObj;
                    // A set number of zero or less counts as no reply and gives null; e.g. 0
                    // yields null and 5 yields "5".
                    if (cMsg.getReplyMessageSetNumber() <= 0)
                        return null;
                    else
                        return String.valueOf(cMsg.getReplyMessageSetNumber());
                } else {
                    return rbh.getText("unknown");
                }
              case 11:
                if (this.busObj instanceof ConsoleMessage)
                    return ((ConsoleMessage)this.busObj).getReplySystem();
                else
                    return rbh.getText("unknown");
              case 12:
                if (this.busObj instanceof ConsoleMessage) {
                    ConsoleMessage cMsg = (ConsoleMessage) this.busObj;
                    // Formatted the same way as the sent date in row 3.
                    return this.dateRenderer.doFormat(cMsg.getReplyDate());
                } else {
                    return rbh.getText("unknown");
                }
              // getRowCount never exceeds 13, so rows past 12 arrive only through a direct call;
              // they are logged at debug level and return null.
              default: {
                // This is a logic error, log it!
                String errString = "Table Model error. " + methodName + " (" + row + "/" + column + ") is not recognized.";
                logger.debug( errString);
                return null;
              }
            }
          } // End of case 1
          default: {
            // This is a logic error, log it!
            String errString = "Table Model error. " + methodName + " (" + row + "/" + column + ") is not recognized.";
            logger.debug( errString);
            return null;
          }
        } // End of switch
    }

    /**
    * Always throws because the table is not updatable.
    */
    public void setValueAt(Object os400JobQueue, int row, int col) {
        // isCellEditable always returns false, so normal JTable editing never reaches this method.
        throw new RuntimeException("Table model is not updatable.");
    }

    public ColumnDefinition[] getColumnDef() {
        return columnDefs;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Swaps the message without firing table events, so the caller must make the table refresh
     * before the new values appear.
     */
    public void setBusObj(IMessage busobj) {
        this.busObj = busobj;
    }

    /**
     * Changing the mode changes what getRowCount returns, but no structure event is fired, so the
     * caller must notify the table.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The panel calls this right after construction; no event fires here, so a later call shows
     * only after the table refreshes.
     */
    public void setJobInfo(OS400JobDescriptor jobDesc) {
        this.jobDescriptor = jobDesc;
    }

}
