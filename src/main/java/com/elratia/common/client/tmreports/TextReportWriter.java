package com.elratia.common.client.tmreports;

import com.elratia.common.core.reporting.AbstractReportWriter;
import com.elratia.common.core.reporting.ReportField;
import com.elratia.common.core.reporting.ReportSelectionCriteria;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * A report writer for creating text (ASCII content) reports.
 */
public class TextReportWriter extends AbstractReportWriter {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextReportWriter.class);
	private static final Logger logger = Logger.getLogger(TextReportWriter.class);

	private static final int MAX_COL_SIZE = 50;
	private static final int MIN_REPORT_WIDTH = 120;
	
	private GenericWriter writer = null;
	private String fileName = null;
	private TMReportOptions reportOptions = null;
		
	private int cpr = 0;	// Chars Per Row
	private final int PADDING = 2;	
	private int maxLines = 68;
	private int overFlowLine = 64;
	
	// Keeping track of things
	private int currentInset = 0;
	private int pageNumber = 1;
	private int linesPrinted = 0;
	private String reportTitle = null;
	private ReportSelectionCriteria[] reportFilters = null;
	private String reportSysName = null;
	private String reportPgmName = null;
	private Date runDate = null;
	private boolean activePVTable = false;
	private String pvHeader = null;
	private int pvHeaderSize = 3;
	
	private boolean activeTable = false;
	private String tableHeader = null;
	private int tableHeaderSize = 3;
	private String[] tableColumns = null;
	private int[] tableColumnSizes = null;
	
	private int itInset = 2;
	private boolean activeInnerTable = false;
	private String innerTableHeader = null;
	private int innerTableHeaderSize = 3;
	private String[] innerTableColumns = null;
	private int[] innerTableColumnSizes = null;
	
	private boolean activeRowText = false;
	
	/**
	 * Constructor to create a text report using a GenericWriter
	 */
	public TextReportWriter(GenericWriter writer, TMReportOptions reportOptions) {
		super();
		
		super.setReportOpen();
		
		this.fileName = writer.getFileName();
		this.reportOptions = reportOptions;
		
		// Page sizes of 5 or fewer lines are ignored and the default of 68 lines is kept. The
		// overflow line sits two lines above the bottom, e.g. page size 60 gives overflow line 58.
		if (this.reportOptions.getPageSize() > 5) {
			this.maxLines = this.reportOptions.getPageSize();
			this.overFlowLine = this.maxLines - 2;
		}
		
		this.writer = writer;
		this.writer.openReport(this.reportOptions.getReportName());
	}
	
	/**
	 * Sets the report size to the width/height reported by the writer
	 */
	public void setFitToWidth() {
		// The writer may report a different page height for the chosen width; -1 means it has no
		// preference. Call this after setReportWidth, since it passes the current cpr.
		int height = this.writer.setPageWidth(this.cpr, this.maxLines);
		
		// If the writer says the size (height) has changed, change it for the report
		if (height != -1 && height != this.maxLines) {
			this.reportOptions.setPageSize(height);
			this.maxLines = height;
			this.overFlowLine = this.maxLines - 2;
		}
	}
	
	/**
	 * Sets the report width based on the maximum line width from all column sizes.
	 * This can be used after all the columns sizes are determined in order to set the width
	 * of the report before table headings and rows are written.
	 * 
	 * @param columnSizes int[] column sizes of the columns to be used in the report.
	 * @param isInnerTable boolean true if the columns are for an inner table.
	 */
	public void setReportWidth(int[] columnSizes, boolean isInnerTable) {
		
		int lineLen = 0;
		int colLen = 0;
		
		if (isInnerTable) { lineLen = this.itInset; }
		
		// Each column counts at most MAX_COL_SIZE characters plus padding
		for (int i=0; i < columnSizes.length; i++) {
			if (columnSizes[i] > MAX_COL_SIZE) {
				colLen = MAX_COL_SIZE;
			} else {
				colLen = columnSizes[i];
			}
			lineLen += colLen + this.PADDING;
		}
		
		if (lineLen > this.cpr) { this.cpr = lineLen; }
		if (this.cpr < MIN_REPORT_WIDTH) { this.cpr = MIN_REPORT_WIDTH; }
	}
	
	@Override
	public void closeReport() {
		if (this.writer != null) {
			try {
				this.writer.closeReport();
			} catch (Exception e) {
				throw new RuntimeException(rbh.getText("error_closing_text_report_writer"), e);
			}
		}
		super.closeReport();
	}
	
	public int getCurrentPage() {
		return this.pageNumber;
	}
	
	public int getNextLine() {
		return this.linesPrinted + 1;		
	}
	
	/**
	 * Writes a report header for the text report
	 * 
	 * @param reportTitle String the title of the report.
	 * @param reportFilters ReportSelectionCriteria[] an array of custom selection criteria and filters
	 * @param reportSysName String the name of the system that created the report
	 * @param softwareCode String the optional TM Software Code
	 */
	@Override
	public void writeHeader(String reportTitle, ReportSelectionCriteria[] reportFilters, String reportSysName, String softwareCode) throws IOException {
	
		// The width must be set through setReportWidth before the header, since the header layout
		// positions text relative to cpr.
		if (this.cpr == 0) {
			throw new RuntimeException(rbh.getText("report_width_has_not_been_set"));
		}
		
		this.runDate = new Date(System.currentTimeMillis());
		this.reportTitle = reportTitle;
		this.reportFilters = reportFilters;
		this.reportSysName = reportSysName;
		this.reportPgmName = softwareCode;
		
		writeHeader_internal();		
	}
	
	/**
	 * Also called after every page break so each page repeats the preview banner, title line, page
	 * number and selection criteria, using the stored run date.
	 */
	private void writeHeader_internal() throws IOException {

		String page = rbh.getText("page");		
		String dateText = DateTranslator.formatShortDate(this.runDate);
		String timeText = DateTranslator.formatTime(this.runDate);
		
		if (getPreViewText() != null) {
			write("");				
			StringBuffer line = new StringBuffer(cpr);
			for (int i=0; i < cpr; i++) {
				line.append("*");
			}
			write(line.toString());	
			line = getEmptyLine(cpr);
			line = alignCenterInSB(line, getPreViewText());
			// The banner line gets "***" at both ends, overwriting any centred text there; cpr
			// must be at least 3.
			line.replace(0, 3, "***");
			line.replace(cpr-3, cpr,"***");
			write(Convert.trimR(line.toString()));
			line = new StringBuffer(cpr);
			for (int i=0; i < cpr; i++) {
				line.append("*");
			}
			write(line.toString());	
			write("");
		}
				
		StringBuffer line = getEmptyLine(cpr);
		line.replace(PADDING, PADDING + dateText.length(), dateText);
		line = alignCenterInSB(line, this.reportTitle);
		// Position the system/program id's
		if (this.reportPgmName != null && this.reportPgmName.length() != 0) {
			line.replace((cpr-24), (cpr-24 + this.reportSysName.length()), this.reportSysName);
			line.replace((cpr-13), (cpr-13 + this.reportPgmName.length()), this.reportPgmName);
		} else {
			line.replace((cpr-13), (cpr-13 + this.reportSysName.length()), this.reportSysName);
		}
		write(Convert.trimR(line.toString()));

		// Now add page numbers
		line = getEmptyLine(cpr);
		line.replace(PADDING, PADDING + timeText.length(), timeText);		
		line = insertIntoSBLocation(line, page, cpr - (13), page.length(), 0);
		// The page number is right-aligned in the last five characters of the line.
		line = insertIntoSBLocation(line, String.valueOf(this.pageNumber), (cpr-5), 5, 2);
		write(Convert.trimR(line.toString()));		
		write("");
		
		if (reportFilters != null && reportFilters.length > 0) { 
			writeSectionHeading(rbh.getMsg("selection_criteria"), 0, 3);
			
			int lengthLabel = 0;
			int lengthCriteria = 0;
			
			// First, find the lengths of the labels and filter criteria
			for (int i=0; i < reportFilters.length; i++) {
				if (reportFilters[i].getLabel().length() > lengthLabel) {
					lengthLabel = reportFilters[i].getLabel().length();
				}
				if (reportFilters[i].getValue().length() > lengthCriteria) {
					lengthCriteria = reportFilters[i].getValue().length();
				}
			}
			
			// Now adjust the lengths as needed in the case of large columns
			int startLabel = PADDING;
			// Labels get a column between 30 and MAX_COL_SIZE wide so the criteria values line up
			// in one column.
			if (lengthLabel > MAX_COL_SIZE) { 
				lengthLabel = MAX_COL_SIZE; 
			} else if (lengthLabel < 30) { 
				lengthLabel = 30; 
			}			
			int startCriteria = startLabel + lengthLabel + PADDING;
			int endCriteria = startCriteria + lengthCriteria;
			
			// Insert the filter criteria
			for (int i=0; i < reportFilters.length; i++) {
				line = getEmptyLine(this.cpr - this.currentInset);
				line = insertIntoSBLocation(line, addColon(reportFilters[i].getLabel()), startLabel, lengthLabel, 0);
				// This passes endCriteria as the size argument, so the slot is wider than the
				// value and the value is never truncated by the slot.
				line = insertIntoSBLocation(line, reportFilters[i].getValue(), startCriteria, endCriteria, 0);
				write(getInsetString() + Convert.trimR(line.toString()));
			}
				
			// End with a blank line
			write("");
		}
	}
	
	/**
	 * Writes a one-line footer for the report
	 */
	@Override
	public void writeFooter() throws IOException {
		StringBuffer line = getEmptyLine(this.cpr); 
		line = insertIntoSBLocation(line, rbh.getMsg("end_of_report"), 0, this.cpr, 1);
		write(line.toString());
	}
	
	/**
	 * Writes a simple page break and updates the page count.
	 */
	public void writePageBreak() throws IOException {
		try {
			if (this.reportOptions.isIncludePageBreak() && this.writer.pageBreakSupported()) {
				this.writer.pageBreak();
				this.pageNumber++;
				this.linesPrinted = 0;
				writeHeader_internal();
			}
		} catch (Exception e) {
			throw new RuntimeException(rbh.getText("error_writing_page_break"), e);
		}
	}
	
	/**
	 * Adds one or more blank lines with automatic page break checking carried out
	 * before each line is written.
	 * @param number int number of lines to add.
	 */
	@Override
	public void writeBlankLines(int number) throws IOException {
		// A full page takes the page break in place of the blank line, so that iteration writes
		// the header rather than an empty line.
		for (int i=0; i < number; i++) {
			if (isPageFull()) {
				writePageBreak();
			} else {
				write("");
			}
		}
	}
	
	/**
	 * Writes a Section Heading. If the page is almost full, a page break
	 * is written first.
	 * @param headingText String Text of the section heading.
	 * @param alignment int 1 = center, 2 = right, anything else = left.
	 * @param style int 1 = capitalize; other values leave the text unchanged.
	 */
	public void writeSectionHeading(String headingText, int alignment, int style) throws IOException {
		
		if (isPageAlmostFull()) {
			writePageBreak();
		}
		
		String heading = headingText;
		StringBuffer line = getEmptyLine(this.cpr - this.currentInset);
		
		switch (style) {	
			case 1 : 
				heading = headingText.toUpperCase();
				break;
			default : break;
		}
		switch (alignment) {
			case 1 :
				line = alignCenterInSB(line, heading);
				break;
			case 2 :
				line = alignRightInSB(line, heading);
				break;
			default :
				line = alignLeftInSB(line, heading);
				break;		
		}
		
		write(getInsetString() + Convert.trimR(line.toString()));
	}
	
	/**
	 * Write free form text to the report.
	 * @param line String text to write.
	 */
	@Override
	public void writeFormattedLine(String line) throws IOException {
		
		if (isPageFull()) { writePageBreak(); }
		
		StringBuffer buff = getEmptyLine(this.cpr - this.currentInset);
		buff = alignLeftInSB(buff, line);
		write(getInsetString() + Convert.trimR(buff.toString()));
	}
	
	/**
	 * Writes the start of a Paired Value Table.  A paired value table is something
	 * like a distribution list where the data displayed will be "key"="value"
	 * data pairings.  Use this method to start the paired value table.
	 * 
	 * ex:
	 * Distribution List D1:
	 * 		Name:
	 * 		Address:
	 * 		Group: MSGROUP
	 * 
	 * You will then next call the 'writePairedValueTable_Entry(key, value, sizes)'
	 * method for each of the values ('Name', Address', 'Group') and then
	 * call 'writePairedValueTable_End()'
	 * @throws IOException
	 */
	@Override
	public void writePairedValueTable_Start() throws IOException {
		if (activePVTable) {
			throw new RuntimeException(rbh.getText("a_paired_value_table_is_already_active"));
		}
		if (isPageAlmostFull()) { writePageBreak(); }
		startPairedValueTable();
	}
	
	/**
	 * Writes the start of a Paired Value Table.  A paired value table is something
	 * like a distribution list where the data displayed will be "key"="value"
	 * data pairings.  Use this method to start the paired value table.  This method
	 * can accept a header to describe the table and is useful if the table extends
	 * to beyond a page, thus the heading will be printed again on the next page. 
	 * 
	 * ex:
	 * Distribution List D1:
	 * 		Name:
	 * 		Address:
	 * 		Group: MSGROUP
	 *  
	 * You will then next call the 'writePairedValueTable_Entry(key, value, sizes)'
	 * method for each of the values ('Name', Address', 'Group') and then
	 * call 'writePairedValueTable_End()'
	 * @param header String Text for the heading.
	 * @param headingStyle int style passed on to writeSectionHeading.
	 * @throws IOException
	 */
	@Override
	public void writePairedValueTable_Start(String header, int headingStyle) throws IOException {
		if (activePVTable) {
			throw new RuntimeException(rbh.getText("a_paired_value_table_is_already_active"));
		}
		
		if (isPageAlmostFull()) { writePageBreak(); }
		
		writeSectionHeading(header, 0, headingStyle);
		startPairedValueTable();

		// The header is kept so entries that spill onto a new page repeat it; headingStyle is
		// stored as the style for that repeat.
		this.pvHeader = header;
		this.pvHeaderSize = headingStyle;
	}
	
	/*
	 * PairedValueTable
	 */
	private void startPairedValueTable() throws IOException {
		this.activePVTable = true;
	}
	
	/**
	 * Enters a key/value data pair into a paired value table (see explanation above). This
	 * method should be called for each key/value entry and then 'writePairedValueTable_End()'
	 * after the last pair has been entered.
	 * @param key String The name of the value.
	 * @param value String The data value.
	 * @param sizes int[] An int array containing two values.  The first value
	 * 	will be for the size of the key text area and the second is for the size of the key value area
	 * @throws IOException
	 */
	@Override
	public void writePairedValueTable_Entry(String key, String value, int[] sizes) throws IOException {
		
		if (!activePVTable) { 
			throw new RuntimeException(rbh.getText("a_paired_value_table_must_be_active")); 
		}
		
		if (sizes == null || sizes.length != 2) {
			throw new RuntimeException(rbh.getText("a_size_array_with_2_values_must_be_provided"));
		}
		
		// A paired value table repeats only its own header after a page break, not column
		// headings.
		if (isPageFull()) { 
			writePageBreak(); 
				
			if (this.pvHeader != null) { 
				writeSectionHeading(this.pvHeader, 0, this.pvHeaderSize);
			}
		}
		
		int startKey = PADDING;
		int startValue = startKey + sizes[0] + PADDING;
		StringBuffer line = getEmptyLine(this.cpr - this.currentInset);
		line = insertIntoSBLocation(line, addColon(key), startKey, sizes[0], 0);
		line = insertIntoSBLocation(line, value, startValue, sizes[1], 0);		
		write(getInsetString() + Convert.trimR(line.toString()));
	}
	
	@Override
	public void writePairedValueTable_End() throws IOException {
		
		if (!this.activePVTable) {
			logger.debug("WARNING: A paired value table must be active for ending.");
			return;
		}

		write("");
		this.activePVTable = false;
		this.pvHeader = null;
		
	}

	/**
	 * Adds one inset on each line reported on and adjusted the size of
	 * the following lines before the next line break.
	 */
	public void addInset() throws IOException {
		addInset(1);
	}
	
	/**
	 * Adds a certain number of insets on each line reported on and adjusted the size of
	 * the following lines before the next line break.
	 */
	public void addInset(int insetAmount) throws IOException {
		this.currentInset = this.currentInset + insetAmount;
	}
	
	/**
	 * Removes one inset on each line reported on and adjusted the size of
	 * the following lines before the next line break.  If there is no inset
	 * to remove, the inset is set to 0.
	 */
	public void removeInset() throws IOException {
		removeInset(1);		
	}

	/**
	 * Removes a certain number of insets on each line reported on and adjusted the size of
	 * the following lines before the next line break.  If there is no inset
	 * to remove, the inset is set to 0.
	 */
	public void removeInset(int insetAmount) throws IOException {
		
		// Removing more inset than exists clamps to zero and logs a debug warning rather than
		// throwing.
		if (this.currentInset < 1) {
			logger.debug("WARNING: There is not inset to remove.");
			this.currentInset = 0;
		} else if (insetAmount > this.currentInset) {
			logger.debug("WARNING: There is less inset than requested to be remove.");
			this.currentInset = 0;
		} else {	
			this.currentInset = this.currentInset - insetAmount;
		}
	}

	private String getInsetString() {
		return getInsetString(0);
	}
	
	/**
	 * tableInset is added to the current inset, which gives inner table lines their extra indent.
	 */
	private String getInsetString(int tableInset) {
		int inset = this.currentInset + tableInset;
		if (inset > 0) {
			StringBuffer insetString = getEmptyLine(inset);
			return insetString.toString();
		}
		return "";
	}

	/**
	 * Starts a table on the report output.  Only 1 table can be active at a time and only
	 * 1 inner table, so if You attempt to start a table (inner or outer) when 1 is already
	 * active, a RuntimeException will be thrown.  Specific column header information is required
	 * in the form of the 'columns' and 'column_sizes' arrays, where the values columns[n]
	 * and column_sizes[n] are corresponding to each other, so in
	 * columns = {'Name', 'Group' ,'ASID'}
	 * and
	 * column_sizes = {50, 20, 10 }
	 * the value 'Name' will be and 50 character column on the report, 'Group' 20 characters, and 'ASID'
	 * 10 characters, etc.
	 * @param columns String[] Array of column headings.
	 * @param columnSizes int[] Array of column widths.
	 * @param headerText String heading for the table.
	 * @param headingStyle int style passed on to writeSectionHeading.
	 * @param isInnerTable boolean true if this is currently starting an inner table.
	 * When you write an inner table, trying to start another inner table will cause a RuntimeException to be thrown.
	 */
	public void writeTable_Start(String[] columns, int[] columnSizes, String headerText, int headingStyle, boolean isInnerTable) throws IOException {
		
		validateTable(isInnerTable);
		
		if (isPageAlmostFull()) { writePageBreak(); }
		
		writeSectionHeading(headerText, 0, headingStyle);
		if (isInnerTable) {
			this.innerTableHeader = headerText;
			this.innerTableHeaderSize = headingStyle;
			startTable(columns, columnSizes, isInnerTable);
			this.activeInnerTable = true;
		} else {
			this.tableHeader = headerText;
			this.tableHeaderSize = headingStyle;
			startTable(columns, columnSizes, isInnerTable);
			this.activeTable = true;
		}
	}
	
	/**
	 * Starts a table on the report output.  Only 1 table can be active at a time and only
	 * 1 inner table, so if You attempt to start a table (inner or outer) when 1 is already
	 * active, a RuntimeException will be thrown.  Specific column header information is required
	 * in the form of the 'columns' and 'column_sizes' arrays, where the values columns[n]
	 * and column_sizes[n] are corresponding to each other, so in
	 * columns = {'Name', 'Group' ,'ASID'}
	 * and
	 * column_sizes = {50, 20, 10 }
	 * the value 'Name' will be and 50 character column on the report, 'Group' 20 characters, and 'ASID'
	 * 10 characters, etc.
	 * @param columns String[] Array of column headings.
	 * @param columnSizes int[] Array of column widths.
	 * @param isInnerTable boolean true if this is currently starting an inner table.
	 * When you write an inner table, trying to start another inner table will cause a RuntimeException to be thrown.
	 */
	@Override
	public void writeTable_Start(String[] columns, int[] columnSizes, boolean isInnerTable) throws IOException {
		
		validateTable(isInnerTable);
		
		if (isPageAlmostFull()) { writePageBreak(); }
		
		if (isInnerTable) {
			this.innerTableHeader = null;
			this.innerTableHeaderSize = 3;
			startTable(columns, columnSizes, isInnerTable);
			this.activeInnerTable = true;						
		} else {
			this.tableHeader = null;
			this.tableHeaderSize = 3;
			startTable(columns, columnSizes, isInnerTable);
			this.activeTable = true;
		}

	}
	
	/*
	 * Table
	 */
	private void validateTable(boolean isInnerTable) {
		if (isInnerTable) {
			if (this.activeInnerTable) {
				throw new RuntimeException(rbh.getText("an_inner_table_is_already_active")); 
			} else if (!this.activeTable) {
				throw new RuntimeException(rbh.getText("a_table_must_be_active_when_starting_an_inner_table"));
			}
		} else {
			if (this.activeTable) {
				throw new RuntimeException(rbh.getText("a_table_is_already_active")); 
			}
		}
	}
	
	private void startTable(String[] columns, int[] columnSizes, boolean isInnerTable) throws IOException {
		if (columns.length < 1) { 
			throw new RuntimeException(rbh.getText("no_columns_defined_for_the_table_heading"));
		}
		
		// Validate the columns and column sizes match
		if (columnSizes.length != columns.length)  { 
			throw new RuntimeException(rbh.getMsg("number_of_column_sizes_does_not_match", new Integer(columnSizes.length), new Integer(columns.length)));
		}
		
		// Validate the size
		int rowSize = 0;
		int trimInset = 0;
		if (isInnerTable) { trimInset = this.itInset; }
		int maxSize = this.cpr - (this.currentInset + trimInset);
		if (rowSize > maxSize) { 
			throw new RuntimeException(rbh.getMsg("the_row_exceeds", new Integer(rowSize), new Integer(maxSize)));
		}
		
		// Get AND Write the lines
		StringBuffer line1 = getEmptyLine(maxSize);
		StringBuffer line2 = getEmptyLine(maxSize);
		StringBuffer underline = getEmptyLine(maxSize);
		
		// split headings wider than their column at a space near the middle (two lines)
		String[] firstheadings = new String[columns.length];
		String[] secondheadings = new String[columns.length];
		int startPos = -1;
		boolean foundLEOW = false;
		for (int i=0; i < columns.length; i++) {
			if (columns[i].length() > columnSizes[i]) {
				String splitString = columns[i].trim();
				int half = splitString.length()/2;
				int found = splitString.indexOf(" ");
				startPos = -1;
				while (found > -1) {
					if (found == half) {
						// found the perfect column heading break position
						startPos = half;
						break;
					} else if (found <= half) {
						startPos = found;
						found = splitString.indexOf(" ", found+1);
					} else if ((half - startPos) > (found - half)) {
						startPos = found;
						break;
					} else {
						break;
					}					
				}
				
				if (startPos > -1) {
					firstheadings[i] = splitString.substring(0, startPos).trim();
					secondheadings[i] = splitString.substring(startPos).trim();
					foundLEOW = true;
				} else {
					// Did not find a spot to split so leave blank on first line
					firstheadings[i] = "";
					secondheadings[i] = splitString;							
				}
			} else {
				firstheadings[i] = "";
				secondheadings[i] = columns[i];
			}
		}
							
		// Compose the lines
		int startOfNextWrite = 0;
		for (int i=0; i < columns.length; i++) {
			int colSize = columnSizes[i];
			if (colSize > MAX_COL_SIZE) {
				colSize = MAX_COL_SIZE;
			}
			line1 = insertIntoSBLocation(line1, firstheadings[i], startOfNextWrite, colSize, 1);
			line2 = insertIntoSBLocation(line2, secondheadings[i], startOfNextWrite, colSize, 1);
			underline = insertIntoSBLocation(underline, getUnderline(colSize), startOfNextWrite, colSize, 0);
			startOfNextWrite = startOfNextWrite + PADDING + colSize;
		}
		// The first heading line is written only if at least one heading was split, so tables with
		// short headings use just the heading line and the underline.
		if (foundLEOW) {
			write(getInsetString(trimInset) + Convert.trimR(line1.toString()));
		}
		write(getInsetString(trimInset) + Convert.trimR(line2.toString()));
		write(getInsetString(trimInset) + Convert.trimR(underline.toString()));		

		// The column arrays are kept by reference so rewriteTableHeading can redraw the same
		// headings after a page break.
		if (isInnerTable) {
			this.innerTableColumnSizes = columnSizes;
			this.innerTableColumns = columns;
		} else {
			this.tableColumnSizes = columnSizes;
			this.tableColumns = columns;
		}
	}
	
	/**
	 * Redraws headings for whichever table is innermost; when an inner table is active only its
	 * heading is repeated, not the outer table's.
	 */
	private void rewriteTableHeading() throws IOException {
		if (this.activeInnerTable) {
			if (this.innerTableHeader != null) {
				writeSectionHeading(this.innerTableHeader, 0, this.innerTableHeaderSize);
			}
			startTable(this.innerTableColumns, this.innerTableColumnSizes, true);
		} else {
			if (this.tableHeader != null) {
				writeSectionHeading(this.tableHeader, 0, this.tableHeaderSize);
			}
			startTable(this.tableColumns, this.tableColumnSizes, false);
		}
	}
	
	/**
	 * Writes a row into an active table. The row is compiled from the 'fields' array, one
	 * entry per column; values wider than their column wrap onto following lines.
	 * @param fields ReportField[] Array of column values.
	 * @param isInnerTable boolean true if this is from an inner table.
	 */
	@Override
	public void writeTable_Entry(ReportField[] fields, boolean isInnerTable) throws IOException {
	
		if (fields == null || fields.length < 1) { 
			throw new RuntimeException(rbh.getText("no_fields_for_the_table_row"));
		}				
		
		if (isInnerTable) {
			if (!this.activeInnerTable) {
				throw new RuntimeException(rbh.getText("an_inner_table_is_not_currently_started")); 
			} else if (fields.length != this.innerTableColumnSizes.length) {
				throw new RuntimeException(rbh.getMsg("the_number_of_fields_inner_table", new Integer(fields.length), new Integer(this.innerTableColumnSizes.length))); 
			}
		} else {
			if (!this.activeTable) {
				throw new RuntimeException(rbh.getText("a_table_is_not_currently_started")); 
			} else if (fields.length != this.tableColumnSizes.length) {
				throw new RuntimeException(rbh.getMsg("the_number_of_fields_table", new Integer(fields.length), new Integer(this.tableColumnSizes.length))); 
			}			
		}
		
		boolean done = true;
		boolean firstPass = true;
		int[] diff = new int[fields.length];
		int startOfNextWrite = 0;
		int startOfMoreText = 0;
		int colSize = 0;
		
		// The loop flag is named done but means "more wrapped lines to print": it starts true to
		// force the first pass and each pass sets it again only if some column still has text
		// left.
		while (done) {
			done = false;		
			startOfNextWrite = 0;
			
			boolean foundData = false;
			
			// Check page size, if insufficient, then start a new page and display column headings again
			if (this.writer.pageBreakSupported() && isPageFull()) {
				writePageBreak();					// go to a new page
				rewriteTableHeading();
			}
			
			int trimInset = this.currentInset;		
			if (isInnerTable) { trimInset += this.itInset; }
			
			StringBuffer line = getEmptyLine(this.cpr 
												- trimInset);
			for (int i=0; i < fields.length; i++) {
				
				if (isInnerTable) {
					colSize = this.innerTableColumnSizes[i];
				} else {
					colSize = this.tableColumnSizes[i];
				}
				if (colSize > MAX_COL_SIZE) {
					colSize = MAX_COL_SIZE;
				}
				
				// Break from correct point on the next wrapping line
				if (fields[i].getValue().trim().length() > colSize) {
					if (firstPass) {
						done = true;
						diff[i] = 1;
					} else if (diff[i] < fields[i].getValue().trim().length()) {
						done = true;
						diff[i] += colSize - 1;
					}
				}
				
				if (firstPass) {
					startOfMoreText = colSize;
					foundData = true;
					line = insertIntoSBLocation(line, fields[i].getValue(), startOfNextWrite, colSize, fields[i].getAlignment());
				} else {
					if (diff[i] > 0 && diff[i] < fields[i].getValue().trim().length()) {
						startOfMoreText = colSize;
						foundData = true;
						// Continuation slices start one column to the right and are one character
						// narrower, so wrapped text reads as indented under the first line.
						// Example: colSize 10 prints chars 0-9 first, then from offset 1 in a
						// 9-wide slot; insertIntoSBLocation truncates each slice to its slot.
						line = insertIntoSBLocation(line, fields[i].getValue().substring(diff[i]), startOfNextWrite+1, colSize-1, fields[i].getAlignment());
					} else {
						startOfMoreText = colSize;
					}
				}
				
				// Every column advances the write position by its capped width plus PADDING,
				// whether or not it printed data, so columns stay aligned on wrapped lines.
				startOfNextWrite = startOfNextWrite + PADDING + startOfMoreText;				
			}
			
			if (foundData) {
				if (isInnerTable) {
					write(getInsetString(this.itInset) + Convert.trimR(line.toString()));
				} else {
					write(getInsetString() + Convert.trimR(line.toString()));
				}
			}
			
			firstPass = false;
		}	
	}
	
	/**
	 * Ends a table; an outer table is followed by a blank line in the report output.  isInnerTable
	 * indicates whether or not this is an inner table or not.
	 * @param isInnerTable boolean true if this is for an inner table.
	 */
	@Override
	public void writeTable_End(boolean isInnerTable) throws IOException {

		if (isInnerTable) {
			if (!this.activeInnerTable) {
				throw new RuntimeException(rbh.getText("an_inner_table_is_not_active_to_be_ended")); 
			}
			this.activeInnerTable = false;
			this.innerTableHeader = null;
			this.innerTableColumns = null;
			this.innerTableColumnSizes = null;
		} else {
			// An outer table cannot end while its inner table is active; ending an inner table
			// writes no blank line.
			if (this.activeInnerTable) {
				throw new RuntimeException(rbh.getText("an_inner_table_is_active")); 
			}
			if (!this.activeTable) {
				logger.debug("WARNING: A table is not active to be ended.");
				return;
			}			
			if (isPageAlmostFull()) { writePageBreak(); }
			write("");
			this.activeTable = false;
			this.tableHeader = null;
			this.tableColumns = null;
			this.tableColumnSizes = null;			
		}
	}
	
	/**
	 * Starts writing free text into a table. This should be used if you have a piece of long
	 * text to write that exceeds the column sizes of the active table.
	 */
	public void writeRowText_Start() throws IOException {
		if (!this.activeTable) {
			throw new RuntimeException(rbh.getText("an_table_must_be_active_to_start_row_text")); 
		} else if (this.activeRowText) {
			throw new RuntimeException(rbh.getText("row_text_is_already_active")); 
		}
		this.activeRowText = true;
	}
	
	/**
	 * Writes the text line
	 * @param rowText String
	 */
	public void writeRowText_Entry(String rowText) throws IOException {

		if (!this.activeRowText) { 
			throw new RuntimeException(rbh.getText("row_text_is_not_active")); 
		}

		if (isPageFull()) { 
			writePageBreak();
			rewriteTableHeading();
		}
		
		StringBuffer line = getEmptyLine(this.cpr - this.currentInset);
		line = alignLeftInSB(line, rowText);
		write(getInsetString() + Convert.trimR(line.toString()));
	}
	
	/**
	 * Ends row text support.
	 */
	public void writeRowText_End() throws IOException {
		// Ending row text that was never started only logs a debug warning.
		if (!this.activeRowText) { logger.debug("WARNING: Row Text is not active."); }
		this.activeRowText = false;
	}
	
	/*
	 * write the passed text to the text writer
	 */
	private void write(String text) throws IOException {
		checkReportStatus();
		// Guard against writing past the physical page: once linesPrinted reaches maxLines with
		// page breaks on, any further write throws instead of spilling onto the next page
		// unnumbered.
		if (this.reportOptions.isIncludePageBreak() && this.writer.pageBreakSupported() && this.linesPrinted == this.maxLines) {
			throw new RuntimeException(rbh.getMsg("maximum_spooled_file_page_length_exceeded", new Integer(this.maxLines)));
		}
		this.writer.write(text);
		this.linesPrinted++;
	}
	
	// -------------------------------------------------------------- //
	
	/**
	 * Creates an empty line composed at the requested size
	 */
	private StringBuffer getEmptyLine(int size) {
		StringBuffer line = new StringBuffer(size);
		for (int i=0; i < size; i++) { line.append(" "); }
		return line;
	}
	
	/**
	 * Centers the text in the StringBuffer at the closest match
	 * to exactly center (possible integer rounding).
	 * 
	 * @param sb StringBuffer The string buffer to center the text in.
	 * @param line String Text to be centered.
	 * @return StringBuffer The centered text.
	 */
	private StringBuffer alignCenterInSB(StringBuffer sb, String line) {
		
		int sbSize = sb.length();
		int textSize  = line.trim().length();		
		
		// Text as wide as the buffer or wider is truncated to fit starting at column 0. Otherwise,
		// for a buffer of 120 and text of 11, pos = 60 - 6 = 54, so odd lengths lean one character
		// left.
		if (textSize >= sbSize) {
			sb.replace(0, sbSize, line.trim().substring(0, sbSize));			
		} else {
			int pos = (sbSize / 2) - ((textSize+1) / 2);
			sb.replace(pos, (pos+textSize), line.trim());
		}
		
		return sb;
	}	
	
	/**
	 * Right aligns the text in the StringBuffer
	 * 
	 * @param sb StringBuffer The string buffer to align the text in.
	 * @param line String Text to be aligned.
	 * @return StringBuffer The aligned text.
	 */
	private StringBuffer alignRightInSB(StringBuffer sb, String line) {
		
		int sbSize = sb.length();
		int textSize  = line.trim().length();		
		
		if (textSize > sbSize) {
			sb.replace(0, sbSize, line.trim().substring(0, sbSize));			
		} else {
			int pos = sbSize - textSize;
			sb.replace(pos, (pos+textSize), line.trim());
		}
		
		return sb;
	}	
	
	/**
	 * Left aligns the text in the StringBuffer
	 * 
	 * @param sb StringBuffer The string buffer to align the text in.
	 * @param line String Text to be aligned.
	 * @return StringBuffer The aligned text.
	 */
	private StringBuffer alignLeftInSB(StringBuffer sb, String line) {
		
		int sbSize = sb.length();
		line = Convert.trimR(line);
		int textSize  = line.length();		
				
		if (textSize > sbSize) {
			sb.replace(0, sbSize, line.substring(0, sbSize));			
		} else {
			sb.replace(0, textSize, line);
		}
		
		return sb;
	}	
	
	// alignment: 1 = center, 2 = right, anything else = left
	private StringBuffer insertIntoSBLocation(StringBuffer sb, String text, int position, int size, int alignment) {
		
		text = Convert.trimR(text);

		int compactSize = text.length();
		int newStart = -1;

		// Text is cut to size when it fills or overflows the slot; alignment only applies to
		// shorter text. Centring rounds down, e.g. 4 chars in a 9 slot start 2 in.
		if (compactSize >= size) {
			sb.replace(position, (position+size), text.substring(0, size));			
		} else {
			switch (alignment) {
				case 1 :
					newStart = position + (size-compactSize) / 2;
					sb.replace(newStart, (newStart+compactSize), text);
					break;
				case 2 :
					newStart = position + size - compactSize;
					sb.replace(newStart, (newStart+compactSize), text);
					break;
				default :
					sb.replace(position, (position+compactSize), text);	
			}						
		}
		return sb;
	}
	
	private String getUnderline(int size) {
		StringBuffer line = new StringBuffer();
		for (int i=0; i < size; i++) { line.append("-"); }
		return line.toString();
	}
	
	/**
	 * Pages are considered full only when page breaks are both requested and supported by the
	 * writer; otherwise output is one continuous page and these checks always return false.
	 */
	private boolean isPageFull() {
		if (this.reportOptions.isIncludePageBreak() && this.writer.pageBreakSupported()) {
			return this.linesPrinted > this.overFlowLine;
		}
		return false;
	}
	
	/**
	 * "Almost full" triggers two lines earlier than "full", leaving room for a heading plus at
	 * least one line of content before the next break.
	 */
	private boolean isPageAlmostFull() {
		if (this.reportOptions.isIncludePageBreak() && this.writer.pageBreakSupported()) {
			return this.linesPrinted > (this.overFlowLine - 2);
		}
		return false;		
	}
	
	/**
	 * The label is trimmed only when a colon is added; a label already ending in ":" is returned
	 * untrimmed.
	 */
	private String addColon(String label) {
		if (label.trim().endsWith(":")) { return label; }
		return label.trim() + ":";
	}
	
	public String getFileName() {
		return this.fileName;
	}
}
