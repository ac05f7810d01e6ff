/*
 * Presents one OS400MessageDescription as a read-only, two-column Swing table of attribute labels
 * and values. The constructor stores the description and builds a column model once from two
 * column definitions. Callers fetch that model with getTableColumnModel and install it on their
 * table. getValueAt answers column 0 from a fixed list of localized row labels and column 1 by
 * calling the matching getter on the stored object, so the label order and the value switch must
 * stay aligned. setBusObj swaps the object without firing any table event.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400MessageDescription;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Table model for viewing details of OS/400 message descriptions.
 *
 */
public class OS400MessageDescriptionTM extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(OS400MessageDescriptionTM.class);

    private TableColumnModel myTCM = null; // Current Table Column Model

    private OS400MessageDescription busObj;

    /**
     * Indexed by COL_NAME and COL_VALUE and filled in initializeTable, so it holds nulls until the
     * constructor has run.
     */
    private ColumnDefinition[] columnDefs = new ColumnDefinition[2];

    // Resources
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400MessageDescriptionTM.class.getName());

    /**
     * Row labels in display order; index i here must match case i of the value switch in
     * getValueAt, and the array length of 8 is the row count.
     */
    private static final String[] rowNames = {
            rbh.getText("Message_ID"),
            rbh.getText("Message_File"),
            rbh.getText("Message_Severity"),
            rbh.getText("Log_Problem"),
            rbh.getText("Alert_Option"),
            rbh.getText("Message_Creation_Date"),
            rbh.getText("Message_Creation_Level"),
            rbh.getText("Default_Reply")
    };
    /**
     * Its length, 2, is what getColumnCount returns, so it also bounds the column loop in
     * initializeTable.
     */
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

    // Constructor
    public OS400MessageDescriptionTM(OS400MessageDescription os400MessageDescription) {
	this.busObj = os400MessageDescription;
	// Must run in the constructor so that getColumnName and getTableColumnModel find columnDefs
	// and myTCM already set.
	initializeTable();
    }

    private void initializeTable() {
	columnDefs[COL_NAME] = new ColumnDefinition(headings[COL_NAME], 160, true, leftRenderer);
	columnDefs[COL_VALUE] = new ColumnDefinition(headings[COL_VALUE], 160, true, leftRenderer);

	DefaultTableColumnModel tempTCM = new DefaultTableColumnModel();

	// Loop through column definitions and build table column model
	for (int i = 0; i < this.getColumnCount(); i++) {
	    // Model index i ties this view column to getValueAt's column argument; both columns start
	    // 160 wide with the left-aligned renderer and get no editor.
	    TableColumn nextCol = new TableColumn(i, columnDefs[i].getPreferredWidth(), columnDefs[i].getRenderer(), null);
	    nextCol.setHeaderValue(columnDefs[i].getDisplayName());
	    // Sets the minimum width to the preferred width, 160, before prepareColumn is called with
	    // the new column.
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

    @Override
    public boolean isCellEditable(int row, int col) {
	return false;
    }

    @Override
    public String getColumnName(int col) {
	return columnDefs[col].getDisplayName();
    }

    @Override
    public int getRowCount() {
	// The row count comes from the label array alone, so it is 8 even when no description is set.
	return rowNames.length;
    }

    @Override
    public int getColumnCount() {
	return headings.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
	String methodName = "getValueAt";

	switch (column) {
	case COL_NAME:
	    return rowNames[row];
	case COL_VALUE:
	    if (this.busObj == null) {
		// With no description set, every value cell shows the standard No_Data text while the
		// label column still fills in.
		return OS400MessageDescriptionTM.rbh.getStdMsg("No_Data");
	    }
	    switch (row) {
	    case 0:
		return this.busObj.getMessageId();
	    case 1:
		// Joins library and file with a slash, e.g. MYLIB and MYMSGF give MYLIB/MYMSGF; a null
		// part prints as the text null.
		return String.valueOf(this.busObj.getLibraryName() + "/" + this.busObj.getMessageFileName());
	    case 2:
		return String.valueOf(this.busObj.getSeverity());
	    case 3:
		// Turns the boolean flag into yes/no text through Convert.booleanToYesNo.
		return Convert.booleanToYesNo(this.busObj.isLogProblem());
	    case 4:
		return this.busObj.getAlertOption();
	    case 5:
		return this.busObj.getMessageCreationDate();
	    case 6:
		return String.valueOf(this.busObj.getMessageCreationLevel());
	    case 7:
		return this.busObj.getDefaultReply();
	    default:
		// This is a logic error, log it!
		String errString = "Table Model error. " + methodName + " (" + row + "/" + column + ") is not recognized.";
		// Rows past 7 are logged only at debug level, and null is returned rather than an
		// exception being thrown.
		logger.debug(errString);
		return null;
	    }
	default:
	    // This is a logic error, log it!
	    String errString = "Table Model error. " + methodName + " (" + row + "/" + column + ") is not recognized.";
	    logger.debug(errString);
	    return null;
	}
    }

    /**
     * Always throws because the table is not updatable.
     */
    @Override
    public void setValueAt(Object os400JobQueue, int row, int col) {
	// isCellEditable always returns false, so normal JTable editing never reaches this method.
	throw new RuntimeException("Table model is not updatable.");
    }

    public ColumnDefinition[] getColumnDef() {
	return columnDefs;
    }

    public void setBusObj(OS400MessageDescription busObj) {
	// Replaces the data source without fireTableDataChanged, so the caller must make the table
	// refresh before the new values appear.
	this.busObj = busObj;
    }

}
