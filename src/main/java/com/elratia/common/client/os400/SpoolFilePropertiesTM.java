/*
 * A read-only Swing table model that lists 36 spooled-file properties, one per row: column 0 holds
 * the localized property label and column 1 holds the value, read on each call from either the
 * spooled file or its proxy. Both objects must be set through their setters before a table asks
 * for column 1 values. If either is missing, the resulting exception is caught and rethrown as a
 * RuntimeException with a localized message. The row order in the label array and the case labels
 * in getValueAt must stay aligned.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.GreyBarTableCellRenderer;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/**
 * This class defines a TableModel to display spooled file properties.
 */
public class SpoolFilePropertiesTM extends AbstractTableModel {
	/**
	 * Used only at debug level, to log unrecognized cells and failures inside getValueAt.
	 */
	private static final Logger logger = Logger.getLogger(SpoolFilePropertiesTM.class);

	/**
	 * Supplies most value rows; it stays null until setOs400SpooledFile is called.
	 */
	private OS400SpooledFile os400SpooledFile;
	/**
	 * Supplies only rows 2, 4, 6 and 32 (storage pool, copies left, date opened and status).
	 */
	private OS400SpooledFileProxy os400SpooledFileProxy;

	// ========================================================================
	// This section contains all text strings displayed in the table.
	// ========================================================================

	// Get the resource bundle handler for this package
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(SpoolFilePropertiesTM.class.getName());

	/**
	 * Indexed by column; its length of 2 gives getColumnCount and sizes columnDefs.
	 */
	private static final String[] headers = { rbh.getText("property"),// 0
			rbh.getStdMsg("value_noun"), // 1
	};

	/**
	 * Indexed by row; its length of 36 gives getRowCount, and each position must match the case of
	 * the same number in getValueAt.
	 */
	private static final String[] property = { rbh.getText("accting_code"), // 0
			rbh.getText("align_page"), // 1
			rbh.getText("asp"),// 2
			rbh.getText("char_per_inch"), // 3
			rbh.getText("copies_left"), // 4
			rbh.getText("copies"), // 5
			rbh.getText("date_time_file_opened"), // 6
			rbh.getText("date_file_last_used"), // 7
			rbh.getText("device_type"), // 8
			rbh.getText("file_available"),// 9
			rbh.getText("form_feed"), // 10
			rbh.getText("form_type"), // 11
			rbh.getText("hold_before_written"), // 12
			rbh.getText("last_page_printed"), // 13
			rbh.getText("lines_per_inch"), // 14
			rbh.getText("output_priority"), // 15
			rbh.getText("output_queue"), // 16
			rbh.getText("overflow_line_num"), // 17
			rbh.getText("page_count_est"), // 18
			rbh.getText("page_range_start"), // 19
			rbh.getText("page_range_end"), // 20
			rbh.getText("page_size_length"), // 21
			rbh.getText("page_size_width"), // 22
			rbh.getText("page_size_method"), // 23
			rbh.getText("printer_type"), // 24
			rbh.getText("print_file"), // 25
			rbh.getText("print_quality"), // 26
			rbh.getText("pgm_opened_file"), // 27
			rbh.getText("record_length"), // 28
			rbh.getText("restart_printing"), // 29
			rbh.getText("save_after_written"), // 30
			rbh.getText("source_drawer"), // 31
			rbh.getText("status"),// 32
			rbh.getText("system_created_on"), // 33
			rbh.getText("unit_of_measure"), // 34
			rbh.getText("user_data") // 35
	};

	/**
	 * Column indexes used as the outer switch labels in getValueAt.
	 */
	public static final int COL_DESCRIPTION = 0;
	public static final int COL_VALUE = 1;

	// ========================================================================
	// This section contains variables and methods used to support the model.
	// It should not be part of the public API of the model.
	// ========================================================================

	private ColumnDefinition[] columnDefs = new ColumnDefinition[headers.length];

	// setup renderers
	private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(
			2);

	/**
	 * The same wrapped renderer instance is shared by both column definitions.
	 */
	private TableCellRenderer greyBarLeftRenderer = new GreyBarTableCellRenderer(
			leftrenderer);
	/**
	 * Formats the row 6 value; dateRenderer, built with argument 1, formats row 7.
	 */
	private LocalizedRenderer timestampRenderer = new LocalizedRenderer();
	private LocalizedRenderer dateRenderer = new LocalizedRenderer(
			1);

	/**
	 * Both columns get a width of 160 and take their titles from getColumnName, which works here
	 * because the static headers array is filled before any instance exists.
	 */
	public SpoolFilePropertiesTM() {
		columnDefs[0] = new ColumnDefinition(getColumnName(0), 160, // width
				true,
				greyBarLeftRenderer);

		columnDefs[1] = new ColumnDefinition(getColumnName(1), 160, // width
				true,
				greyBarLeftRenderer);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only, matching setValueAt, which always throws.
		return false;
	}

	@Override
	public String getColumnName(int column) {
		// A column index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		return headers[column];
	}

	public int getRowCount() {
		return property.length;
	}

	public int getColumnCount() {
		return headers.length;
	}

	/**
	 * Turns a boolean into localized yes or no text for rows 1, 12, 18 and 30.
	 */
	private String getYesNo(boolean value) {
		if (value) {
			return rbh.getStdMsg("yes");
		} else {
			return rbh.getStdMsg("no");
		}
	}

	/**
	 * Column 0 returns the label; column 1 dispatches on the row to a getter of the spooled file
	 * or proxy, converting numbers with String.valueOf and booleans through getYesNo.
	 */
	public Object getValueAt(int row, int column) {
		try {
			switch (column) {

			case COL_DESCRIPTION:
				return property[row];

			case COL_VALUE:
				switch (row) {

				case 0:
					return String.valueOf(os400SpooledFile.getAccountingCode());
				case 1:
					return getYesNo(os400SpooledFile.isAlignPage());
				case 2:
					return String.valueOf(os400SpooledFileProxy
							.getAuxiliaryStoragePool());
				case 3:
					return String.valueOf(os400SpooledFile
							.getCharactersPerInch());
				case 4:
					return String.valueOf(String
							.valueOf(os400SpooledFileProxy.getCopiesLeftToPrint()));
				case 5:
					return String.valueOf(os400SpooledFile.getTotalCopies());
				case 6:
					return timestampRenderer.doFormat(os400SpooledFileProxy
							.getDateFileOpened());
				case 7:
					return dateRenderer.doFormat(os400SpooledFile
							.getDateFileLastUsed());
				case 8:
					return os400SpooledFile.getDeviceType();
				case 9:
					return os400SpooledFile.getFileBecomesAvailableAsString();
				case 10:
					return os400SpooledFile.getFormFeedAsString();
				case 11:
					return os400SpooledFile.getFormType();
				case 12:
					return getYesNo(os400SpooledFile.isHoldBeforeWritten());
				case 13:
					return String.valueOf(os400SpooledFile.getLastPagePrinted());
				case 14:
					return String.valueOf(os400SpooledFile.getLinesPerInch());
				case 15:
					return String.valueOf(os400SpooledFile.getOutputPriority());
				case 16:
					// Row 16 joins library and queue with a slash, so library LIB and queue Q show
					// as "LIB/Q".
					return os400SpooledFile.getOutputQueueLibrary() + "/"
							+ os400SpooledFile.getOutputQueue();
				case 17:
					return String.valueOf(os400SpooledFile
							.getOverflowLineNumber());
				case 18:
					return getYesNo(os400SpooledFile.isPageCountEstimate());
				case 19:
					return String.valueOf(os400SpooledFile
							.getPageRangeStartAsString());
				case 20:
					return String.valueOf(os400SpooledFile
							.getPageRangeEndAsString());
				case 21:
					return String
							.valueOf(os400SpooledFile.getPageSizeLenth());
				case 22:
					return String
							.valueOf(os400SpooledFile.getPageSizeWidth());
				case 23:
					return os400SpooledFile
							.getPageSizeMeasurementMethodAsString();
				case 24:
					return os400SpooledFile.getPrinterDeviceTypeAsString();
				case 25:
					return os400SpooledFile.getPrinterFile();
				case 26:
					return os400SpooledFile.getPrintQualityAsString();
				case 27:
					return os400SpooledFile.getProgramThatOpenedFile();
				case 28:
					return os400SpooledFile.getRecordLengthAsString();
				case 29:
					return os400SpooledFile.getRestartPrintingAsString();
				case 30:
					return getYesNo(os400SpooledFile.isSaveAfterWritten());
				case 31:
					return os400SpooledFile.getSourceDrawerAsString();
				case 32:
					return os400SpooledFileProxy.getStatusAsString();
				case 33:
					return os400SpooledFile.getSystemCreatedOn();
				case 34:
					return os400SpooledFile.getUnitOfMeasureAsString();
				case 35:
					return os400SpooledFile.getUserData();

				default:
					// An unknown row in the value column is only logged, and the cell shows null.
					String message = "Table Model error. getValueAt (" + row
							+ "/" + column + ") is not a recognized.";
					logger.debug(message);
					return null;
				}

			default:
				// An unknown column breaks out of the switch and falls through to the final return
				// null.
				String message = "Table Model error. getValueAt (" + row + "/"
						+ column + ") is not a recognized.";
				logger.debug(message);
				break;
			}
		} catch (Exception e) {
			// Any exception, including a NullPointerException from an unset spooled file or proxy
			// and an out-of-range row in column 0, is logged with its row and column. It is then
			// rethrown unchecked with a localized message.
			logger.debug("Table Model error. getValueAt (" + row + "/" + column + ")", e);
			String msg = rbh.getMsg("table_model_error", String.valueOf(row),
					String.valueOf(column));
			throw new RuntimeException(msg, e);
		}
		return null;
	}

	public void setValueAt(Object value, int row, int column) {
		// Edits are always rejected with an exception rather than ignored.
		throw new RuntimeException("Table model is not updatable.");
	}

	public ColumnDefinition[] getColumnDef() {
		// Returns the model's own array, so changes a caller makes to its elements affect this
		// model.
		return columnDefs;
	}

	public void setOs400SpooledFile(OS400SpooledFile os400SpooledFile) {
		// Null is rejected by ValidationHelper before the field is replaced. No table change event
		// is fired, so a view must be refreshed by the caller after the object changes.
		ValidationHelper.checkForNull("OS400SpooledFile", os400SpooledFile);
		this.os400SpooledFile = os400SpooledFile;
	}

	public void setOs400SpooledFileProxy(
			OS400SpooledFileProxy os400SpooledFileProxy) {
		// Same null check as setOs400SpooledFile; the proxy feeds only the four rows noted on its
		// field.
		ValidationHelper.checkForNull("OS400SpooledFileProxy",
				os400SpooledFileProxy);
		this.os400SpooledFileProxy = os400SpooledFileProxy;
	}
}
// End class
