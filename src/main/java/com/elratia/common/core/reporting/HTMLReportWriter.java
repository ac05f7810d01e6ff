/*
 * Builds an HTML report by streaming markup straight into a file as each call arrives, with no
 * buffering or rewriting, so callers must make their calls in document order. The constructor
 * opens the file. writeHeader emits the HTML head, the style block and the title banner. The body
 * methods add headings, paired-value tables, column tables with optional inner tables and row
 * text, and indented inset blocks, and writeFooter closes the body. Boolean flags and counters
 * record which structures are open: start and end methods check and flip them, and writeFooter
 * refuses to run while any remain open. Every piece of output passes through write, which calls
 * checkReportStatus before appending to the FileWriter.
 */
package com.elratia.common.core.reporting;

import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Writes a report as a single HTML file.
 */

public class HTMLReportWriter extends AbstractReportWriter {

    /**
     * Supplies the localized texts looked up by key here, "selection_criteria" for the header's
     * criteria heading and "end_of_report" for the footer banner.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HTMLReportWriter.class);
    private static final Logger logger = Logger.getLogger(HTMLReportWriter.class);

    /**
     * Platform line separator appended after tags so the generated source stays readable; it has
     * no effect on the rendered page.
     */
    public static final String EOL = System.getProperty("line.separator");
    public static final String TAB = "\t";
    public static final String NBSP = "&nbsp;";

    /**
     * The number of pixels the WIDTH attribute is incremented for every new
     * inset level.
     */
    private static final int insetPerUnit = 25;

    /**
     * The "Maximum Column Size" by convention used to set column widths on
     * mono-font tables.
     */
    public static final int MAX_COL_SIZE = 50;

    /**
     * Kept only so getFileName can report where the output went.
     */
    private String filePath = null;
    /**
     * The single output stream; only write touches it, and only closeReport closes it.
     */
    private FileWriter fw = null;

    /**
     * Column count of the open outer table. Entries, row text and inner-table spanning cells use
     * it; it is reset to 0 when the outer table ends.
     */
    private int tableColumns = 0;
    /**
     * Column count of the open inner table, used to check inner entries; reset to 0 when the inner
     * table ends.
     */
    private int innerTableColumns = 0;
    /**
     * Number of inset wrapper tables still open. addInset increments it, removeInset decrements
     * it, and writeFooter requires it to be zero.
     */
    private int insetCount = 0;

    private boolean activePairedValueTable = false;
    private boolean activeTable = false;
    /**
     * Outer rows written since the current outer table started. Its parity picks the EVEN or ODD
     * row class, and inner-table rows and row text reuse the current value so they share the
     * shading of the outer row they follow.
     */
    private int tblLineNumber = 0;
    private boolean activeInnerTable = false;
    /**
     * True between writeRowText_Start and writeRowText_End, while a spanning cell is left open for
     * PRE lines.
     */
    private boolean activeRowText = false;

    /**
     * When true, table cells are rendered with the mono class and column widths are capped at
     * MAX_COL_SIZE.
     */
    private boolean monFontTables = false;

    /**
     * The default HTMLReportWriter does NOT use mono fonts on tables.
     * 
     * @see HTMLReportWriter(String, boolean)
     * @param filePath
     */
    public HTMLReportWriter(String filePath) {
        // Delegates with mono-font tables turned off.
        this(filePath, false);
    }

    /**
     * @param filePath Path of the HTML file to create. Will delete the file
     *            first, if it already exists.
     * @param monFontTables Tables will use mono fonts and have a maximum column
     *            size of 50.
     */
    public HTMLReportWriter(String filePath, boolean monFontTables) {

        this.filePath = filePath;

        this.monFontTables = monFontTables;

        // An existing file is deleted and recreated, so earlier content is discarded. Any
        // exception while creating the file or opening the writer is rethrown unchecked with the
        // path, so the constructor either yields an open report or fails.
        try {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
                f.createNewFile();
            } else {
                f.createNewFile();
            }

            this.fw = new FileWriter(f);

            // Reached only after the FileWriter exists, so the base class is told the report is
            // open only once output can actually be written.
            super.setReportOpen();

        } catch (Exception e) {
            throw new RuntimeException("Error opening: " + filePath, e);
        }

        return;
    }

    public String getFileName() {
        return this.filePath;
    }

    /**
     * Closes the writer before the base class is told. If closing fails, the RuntimeException is
     * thrown without its cause and super.closeReport does not run.
     */
    public void closeReport() {
        if (this.fw != null) {
            try {
                this.fw.close();
            } catch (Exception e) {
                throw new RuntimeException("Error closing file.");
            }
        }
        super.closeReport();
    }

    /**
     * Will always return the number 1. HTML Files are one long report.
     */
    public int getCurrentPage() {
        return 1;
    }

    /**
     * Will always return the number 0.
     */
    public int getNextLine() {
        return 0;
    }

    public void writeHeader(String reportTitle, ReportSelectionCriteria[] selections, // can be
                                                                                      // null
            String resource1, String resource2) throws IOException {

        // Must be the first output call, because it emits the opening HTML, HEAD and BODY tags.
        // The order is document head, optional preview banner, title banner, then the selection
        // criteria.
        writeComment("Writing The Header");

        writeHTMLHeading(reportTitle);

        if (this.getPreViewText() != null) {
            this.writePreviewHeading(this.getPreViewText());
        }

        this.writeReportHeading(reportTitle, resource1, resource2);

        // A null or empty selections array skips the criteria section entirely, so no heading or
        // empty table is written.
        if ((selections != null) && (selections.length > 0)) {

            // Relative weights rather than percentages; writePairedValueTable_Entry turns 30 and
            // 70 (sum 100) into 30% and 70%.
            int[] selectionWidths = { 30, 70 };

            this.writeSectionHeading(rbh.getText("selection_criteria"), ALIGN_LEFT, SIZE_SMALL);

            this.writePairedValueTable_Start();

            for (int i = 0; i < selections.length; i++) {
                this.writePairedValueTable_Entry(selections[i].getLabel(), selections[i].getValue(), selectionWidths);
            }

            this.writePairedValueTable_End();
        }

    }

    public void writeFooter() throws IOException {

        writeComment("Writing The Footer");

        // The checks run from the innermost structure (row text, then inner table, then table)
        // outward, so the message names the deepest structure still open.
        if (this.activeRowText) {
            throw new RuntimeException("Row Text must be ended before writing the footer.");
        }
        if (this.activeInnerTable) {
            throw new RuntimeException("An active inner table must be closed before writing the footer.");
        }
        if (this.activeTable) {
            throw new RuntimeException("An active table must be closed before writing the footer.");
        }
        if (this.activePairedValueTable) {
            throw new RuntimeException("An active paired value table must be closed before writing the footer.");
        }
        if (this.insetCount > 0) {
            throw new RuntimeException("Unable to write footer while " + this.insetCount + " inset levels remain.");
        }

        // Writes the end-of-report banner, then closes the BODY and HTML elements that
        // writeHTMLHeading opened.
        this.write(EOL);
        this.write("<TABLE CLASS=\"footerTable\">" + EOL);
        this.write(TAB + "<TR>" + EOL);
        this.write(TAB + "<TD ALIGN=CENTER>" + rbh.getText("end_of_report") + "</TD>" + EOL);
        this.write(TAB + "</TR>" + EOL);
        this.write("</TABLE>");
        this.write(EOL);
        this.write(EOL + "</BODY>" + EOL + "</HTML>");

    }

    public void writePageBreak() throws IOException {
        // no-op: the HTML output is one long report.
    }

    public void writeBlankLines(int numberOfLines) throws IOException {

        // A zero or negative count writes only the marker comment and no breaks.
        writeComment("Writing " + numberOfLines + " Blank Lines");

        for (int i = 0; i < numberOfLines; i++) {
            this.write("<br>" + EOL);
        }
    }

    public void writeSectionHeading(String newHeading, int align, int style) throws IOException {

        writeComment("Writing a Section Heading");

        // SIZE_LARGE maps to H2 and SIZE_MEDIUM to H3; any other style value, including
        // SIZE_SMALL, falls through to H4.
        switch (style) {
        case SIZE_LARGE:
            this.write(this.getHeading(2, newHeading, align));
            break;
        case SIZE_MEDIUM:
            this.write(this.getHeading(3, newHeading, align));
            break;
        default:
            this.write(this.getHeading(4, newHeading, align));
            break;
        }
    }

    /**
     * Any align value other than center or right becomes LEFT. The heading is trimmed before
     * escaping, so a null heading throws a NullPointerException here.
     */
    private String getHeading(int hSize, String heading, int align) {

        String alignString = "";

        switch (align) {
        case ALIGN_CENTER:
            alignString = " ALIGN=CENTER";
            break;
        case ALIGN_RIGHT:
            alignString = " ALIGN=RIGHT";
            break;
        default:
            alignString = " ALIGN=LEFT";
        }

        return "<H" + hSize + alignString + ">" + escapeHTML(heading.trim()) + "</H" + hSize + ">" + EOL;
    }

    /**
     * Replaces the five HTML-special characters with entities, so a`<`b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. A null input returns null, which string concatenation at the call sites then
     * writes as the text "null".
     */
    private static String escapeHTML(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void writeFormattedLine(String text) throws IOException {
        writeComment("Writing a Formatted Line");
        // PRE keeps the text's spacing and line breaks, and the text is escaped so angle brackets
        // show literally.
        this.write("<PRE>" + escapeHTML(text) + "</PRE>" + EOL);
    }

    /**
     * Both start variants refuse to nest paired-value tables; this flag is independent of the
     * column-table flags.
     */
    public void writePairedValueTable_Start() throws IOException {
        if (this.activePairedValueTable) {
            throw new RuntimeException("A paired value table is already active.");
        }

        writeComment("Starting a Paired Value Table");

        this.startPVTable();

    }

    public void writePairedValueTable_Start(String newHeading, int style) throws IOException {

        if (this.activePairedValueTable) {
            throw new RuntimeException("A paired value table is already active.");
        }

        writeComment("Starting a Paired Value Table with a Header");

        // The heading is written before the table opens, so it sits above the bordered table
        // rather than inside it.
        this.writeSectionHeading(newHeading, ALIGN_LEFT, style);

        this.startPVTable();

    }

    /**
     * Shared by both start variants: writes the opening tags and raises the flag that entries and
     * writePairedValueTable_End check.
     */
    private void startPVTable() throws IOException {

        this.write("<TABLE width=\"100%\" border=\"1\" cellpadding=\"2\" cellspacing=\"0\">" + EOL + "<TBODY ALIGN=LEFT>"
                + EOL);

        this.activePairedValueTable = true;
    }

    /**
     * Throws unless a paired-value table has been started, because entries are bare TR rows that
     * need the open TBODY.
     */
    public void writePairedValueTable_Entry(String label, String value, int[] columnWidths) throws IOException {

        if (!this.activePairedValueTable) {
            throw new RuntimeException("A paired value table must be active to write entries.");
        }

        int cw1 = 0;
        int cw2 = 0;

        // Widths are emitted only for exactly two weights, converted to whole percentages by
        // truncation. For example {1,2} gives mw=3, then 100/3=33% and 200/3=66%. With {1,200},
        // cw1 = 100/201 = 0, so both WIDTH attributes are dropped. A null array throws a
        // NullPointerException at the length check.
        if (columnWidths.length == 2) {
            int mw = columnWidths[0] + columnWidths[1];
            if (mw > 0) {
                cw1 = (columnWidths[0] * 100) / mw;
                cw2 = (columnWidths[1] * 100) / mw;
            }
        }

        String widthAtt1 = "";
        String widthAtt2 = "";

        if ((cw1 > 0) && (cw2 > 0)) {
            widthAtt1 = " WIDTH=\"" + cw1 + "%\"";
            widthAtt2 = " WIDTH=\"" + cw2 + "%\"";
        }

        // The label must be non-null because it is trimmed. A label that is blank after trimming
        // becomes a non-breaking space so the cell still renders with its border.
        String sl = escapeHTML(label.trim());
        if (sl.length() == 0) {
            sl = NBSP;
        }

        String sv = null;

        // A null value is logged and treated as blank, so it also ends up as a non-breaking space.
        if (value != null) {
            sv = escapeHTML(value.trim());
        } else {
            logger.debug("Paired value entry was null.  Using blank.");
            sv = "";
        }

        if (sv.length() == 0) {
            sv = NBSP;
        }

        this.write(EOL);

        this.write(TAB + "<TR>" + EOL);

        this.write(TAB + TAB + "<TD CLASS=\"pvLabel\"" + widthAtt1 + ">" + sl + "</TD>" + EOL);
        this.write(TAB + TAB + "<TD CLASS=\"pvValue\"" + widthAtt2 + ">" + sv + "</TD>" + EOL);

        this.write(TAB + "</TR>" + EOL);
    }

    public void writePairedValueTable_End() throws IOException {

        // Ending with no paired-value table open only logs a warning and writes nothing. The flag
        // is cleared only after the closing tags are written.
        if (this.activePairedValueTable) {

            this.write(EOL);
            this.write("</TBODY>" + EOL + "</TABLE>" + EOL + "<BR>" + EOL);
            writeComment("Ended a Paired Value Table");
        } else {
            logger.debug("WARNING: A paired value table is not active for ending.");
            return;
        }

        this.activePairedValueTable = false;

        return;
    }

    public void addInset() throws IOException {
        this.addInset(1);
    }

    /**
     * Opens a full-width one-row table whose first cell is an empty spacer of units times
     * insetPerUnit pixels, and leaves the second cell open so later output lands indented. For
     * example, units 2 gives WIDTH=50. Nested insets each add their own spacer.
     */
    public void addInset(int units) throws IOException {

        writeComment("Inset was Added");

        this.write("<TABLE width=\"100%\" cellpadding=\"2\"><TBODY ALIGN=LEFT>" + "<TR><TD WIDTH=" + (units * insetPerUnit)
                + "></TD><TD>" + EOL);
        this.insetCount++;
    }

    /**
     * Closes only the most recently opened inset. With none open it logs a warning and writes
     * nothing, so the counter never goes negative.
     */
    public void removeInset() throws IOException {

        if (this.insetCount < 1) {
            logger.debug("WARNING: There are no active insets to remove");
            return;
        }

        this.write(EOL);
        this.write("</TD></TR></TBODY></TABLE><BR>" + EOL);
        writeComment("Inset was Removed");
        this.insetCount--;
    }

    /**
     * units is ignored and exactly one level is closed, matching addInset, which opens one wrapper
     * table whatever its units.
     */
    public void removeInset(int units) throws IOException {
        this.removeInset();
    }

    public void writeTable_Start(String[] columns, int[] columnWidths, String newHeading, int style, boolean inner)
            throws IOException {

        // Validation runs before any output, so a rejected call writes nothing, not even the
        // heading.
        this.validateTableStatus(inner);

        if (inner) {
            writeComment("Starting an Inner Table with a Heading.");
        } else {
            writeComment("Starting a Table with a Heading.");
        }

        this.writeSectionHeading(newHeading, ALIGN_LEFT, style);

        this.startTable(columns, columnWidths, inner);
    }

    public void writeTable_Start(String[] columns, int[] columnWidths, boolean inner) throws IOException {

        this.validateTableStatus(inner);

        if (inner) {
            writeComment("Starting an Inner Table.");
        } else {
            writeComment("Starting a Table.");
        }

        this.startTable(columns, columnWidths, inner);
    }

    /**
     * An outer table may start only when none is open. An inner table needs an open outer table
     * and no inner table already open, so at most one level of nesting exists.
     */
    private void validateTableStatus(boolean inner) {

        if (!inner) {
            if (this.activeTable) {
                throw new RuntimeException("A table is already active.");
            }
        } else if (!this.activeTable) {
            throw new RuntimeException("A table must be active before starting an inner table.");
        } else if (this.activeInnerTable) {
            throw new RuntimeException("An inner table is already active.");
        }

    }

    private void startTable(String[] columns, int[] columnWidths, boolean inner) throws IOException {

        // There must be at least one column and one width per column; a null array throws a
        // NullPointerException here.
        if (columns.length < 1) {
            throw new RuntimeException("No columns for the table heading...");
        }

        if (columnWidths.length != columns.length) {
            throw new RuntimeException("Number of column sizes does not match the number of columns");
        }

        int totalSize = 0;
        int[] colSizes = new int[columnWidths.length];

        // In mono mode each width is capped at MAX_COL_SIZE before summing. For example {80,20}
        // becomes {50,20} with totalSize 70.
        for (int i = 0; i < colSizes.length; i++) {

            if (monFontTables) {
                if (columnWidths[i] > MAX_COL_SIZE) {
                    colSizes[i] = MAX_COL_SIZE;
                    totalSize += MAX_COL_SIZE;
                    continue;
                }
            }
            colSizes[i] = columnWidths[i];
            totalSize += columnWidths[i];
        }

        if (inner) {
            this.innerTableColumns = columns.length;
        } else {
            this.tableColumns = columns.length;
        }

        // An inner table is embedded as a new outer row whose single cell spans tableColumns
        // columns and holds a 95%-wide nested table. That row and cell stay open until
        // writeTable_End(true) closes them. Its header row takes the shading of the current outer
        // row number.
        if (inner) {
            this.write(TAB + this.getTRTag(this.tblLineNumber) + EOL);
            this.write(TAB + TAB + "<TD COLSPAN=\"" + this.tableColumns + "\" ALIGN=right>" + EOL);
            this.write("<TABLE width=\"95%\" cellpadding=\"2\" cellspacing=\"0\" class=\"innerTable\">" + EOL);
            this.write("<TBODY ALIGN=LEFT>" + EOL);
            this.write(TAB + this.getTRTag(this.tblLineNumber) + EOL);
        } else {
            this.write("<TABLE width=\"100%\" cellpadding=\"2\" cellspacing=\"0\" CLASS=\"normalTable\">" + EOL);
            this.write("<TBODY ALIGN=LEFT>" + EOL);
            this.write(TAB + "<TR>" + EOL);
        }

        // Each header width is size*100/totalSize, truncated, with a floor of 1. For example,
        // sizes {50,20} over 70 give 71% and 28%, and a zero size gives 1%. When every size is
        // zero, the division is skipped for all columns, so totalSize 0 is never divided by.
        for (int i = 0; i < columns.length; i++) {
            int cw = 0;

            if (colSizes[i] != 0) {
                cw = (colSizes[i] * 100) / totalSize;
            }

            if (cw < 1) {
                cw = 1;
            }
            this.write(TAB + TAB + this.formatColumnHeader(columns[i], cw, inner) + EOL);
        }

        this.write(TAB + "</TR>" + EOL);

        // Only an outer table resets the row counter, so an inner table's rows keep the parity of
        // the outer row they belong to.
        if (inner) {
            this.activeInnerTable = true;
        } else {
            this.activeTable = true;
            this.tblLineNumber = 0;
        }

    }

    /**
     * A null header becomes a blank cell with no width. Otherwise the text is trimmed and escaped,
     * and blank text becomes a non-breaking space. startTable always passes at least 1, so the
     * WIDTH branch is the one normally taken.
     */
    private String formatColumnHeader(String text, int colunmSize, boolean inner) {

        String cw = "";
        String css = "";

        if (!inner) {
            css = "CLASS=\"normalHeading\" ";
        } else {
            css = "CLASS=\"innerHeading\" ";
        }

        if (text == null) {
            return "<TD ALIGN=LEFT " + css + ">" + NBSP + "</TD>";
        } else {
            String rt = escapeHTML(text.trim());
            if (rt.length() == 0) {
                rt = NBSP;
            }

            if (colunmSize > 0) {
                cw = "WIDTH=\"" + colunmSize + "%\"";
                return "<TD ALIGN=LEFT " + css + cw + ">" + rt + "</TD>";
            }

            return "<TD ALIGN=LEFT " + css + ">" + rt + "</TD>";
        }

    }

    public void writeTable_Entry(ReportField[] rowValues, boolean inner) throws IOException {

        if ((rowValues == null) || (rowValues.length < 1)) {
            throw new RuntimeException("There are no fields for the table entry.");
        }

        // An outer entry is refused while an inner table is open, because its row would otherwise
        // be written inside the inner table's markup. The field count must match the columns
        // declared at start.
        if (!inner) {
            if (!this.activeTable) {
                throw new RuntimeException("A table must be active to write a table entry.");
            }
            if (this.activeInnerTable) {
                throw new RuntimeException("A normal table entry cannot be written while an inner table is active.");
            }
            if (rowValues.length != this.tableColumns) {
                throw new RuntimeException("There number of fields (" + rowValues.length
                        + ") does not match the number of defined columns (" + this.tableColumns + ").");
            }
        } else {
            if (!this.activeInnerTable) {
                throw new RuntimeException("An inner table must be active to write a inner table entry.");
            }
            if (rowValues.length != this.innerTableColumns) {
                throw new RuntimeException("There number of fields (" + rowValues.length
                        + ") does not match the number of defined inner table columns (" + this.innerTableColumns + ").");
            }
        }

        // Only outer rows advance the counter. The first outer entry moves it from 0 to 1, giving
        // ODD, and an inner table started after it also uses 1, so its rows are shaded ODD as
        // well.
        if (!inner) {
            this.tblLineNumber++;
        }

        this.write(EOL);

        this.write(TAB + this.getTRTag(this.tblLineNumber) + EOL);
        for (int i = 0; i < rowValues.length; i++) {
            this.write(TAB + TAB + this.formatColumnCell(rowValues[i]) + EOL);
        }
        this.write(TAB + "</TR>" + EOL);
    }

    /**
     * A null field becomes a blank left-aligned cell. Unknown alignments keep LEFT. Right-aligned
     * values get a trailing non-breaking space after the text. Cell content comes from
     * ReportField's HTML methods and is not passed through escapeHTML here.
     */
    private String formatColumnCell(ReportField ci) {

        String ca = " ALIGN=LEFT";
        String suff = "";

        if (ci == null) {
            return "<TD" + ca + ">" + NBSP + "</TD>";
        }

        switch (ci.getAlignment()) {
        case ALIGN_CENTER:
            ca = " ALIGN=CENTER";
            break;
        case ALIGN_RIGHT:
            ca = " ALIGN=RIGHT";
            suff = "&nbsp;";
            break;
        }

        if (this.monFontTables) {
            return "<TD" + ca + " class=mono>" + ci.getValueAsMonoFontHTML(MAX_COL_SIZE, suff) + "</TD>";
        } else {
            return "<TD" + ca + ">" + ci.getValueAsHTML() + suff + "</TD>";
        }

    }

    public void writeTable_End(boolean inner) throws IOException {

        // Closing an inner table also closes the spanning cell and outer row that startTable
        // opened for it; ending one that is not open throws.
        if (inner) {
            if (!this.activeInnerTable) {
                throw new RuntimeException("An inner table is not active to be ended.");
            }
            this.write(EOL);
            this.write("</TBODY>" + EOL);
            this.write("</TABLE>" + EOL);
            this.write(TAB + TAB + "</TD>" + EOL);
            this.write(TAB + "</TR>" + EOL);
            writeComment("Ended an Inner Table.");
            this.innerTableColumns = 0;
            this.activeInnerTable = false;
        } else {
            // The outer table cannot end while an inner table is open. Ending when no outer table
            // is open only logs a warning. Column count and row counter are reset for the next
            // table.
            if (this.activeInnerTable) {
                throw new RuntimeException("An inner table is active. It must be ended before the normal table is ended.");
            }
            if (!this.activeTable) {
                logger.debug("WARNING: A table is not active to be ended.");
                return;
            }
            this.write(EOL);
            this.write("</TBODY>" + EOL);
            this.write("</TABLE>" + EOL);
            this.write("<BR>" + EOL);
            writeComment("Ended a Table.");
            this.tableColumns = 0;
            this.activeTable = false;
            this.tblLineNumber = 0;
        }

    }

    /**
     * Row text is a row with a single cell spanning all outer columns, meant for PRE lines. It
     * takes the current row number's shading without advancing it, so it matches the preceding
     * entry.
     */
    public void writeRowText_Start() throws IOException {

        if (!this.activeTable) {
            throw new RuntimeException("A table must be active to start Row Text.");
        }

        if (this.activeRowText) {
            throw new RuntimeException("Row Text is already active.");
        }

        String colAtt = "";

        if (this.tableColumns > 0) {
            colAtt = " COLSPAN=" + '"' + this.tableColumns + '"';
        }

        writeComment("Starting Row Text in a Table.");

        this.write(TAB + this.getTRTag(this.tblLineNumber) + EOL);
        this.write(TAB + TAB + "<TD" + colAtt + ">" + EOL);

        this.activeRowText = true;
    }

    public void writeRowText_Entry(String text) throws IOException {

        if (!this.activeRowText) {
            throw new RuntimeException("Row Text must be active to write lines.");
        }

        this.write(TAB + TAB + "<PRE>" + escapeHTML(text) + "</PRE>" + EOL);
    }

    /**
     * Even when row text is not active this only logs a warning, then still writes the closing
     * cell and row tags and clears the flag.
     */
    public void writeRowText_End() throws IOException {

        if (!this.activeRowText) {
            logger.debug("WARNING: Row Text is not active to be ended.");
        }

        this.write(TAB + TAB + "</TD>" + EOL);
        this.write(TAB + "</TR>" + EOL);

        writeComment("Ended Row Text in a Table.");

        this.activeRowText = false;
    }

    /**
     * Writes the document head with an embedded stylesheet. It defines the table, row and cell
     * classes that the other methods put on their tags: the title, preview and footer banners,
     * inner and normal tables, even-row shading, mono cells, paired-value label and value cells,
     * and the two header styles.
     */
    private void writeHTMLHeading(String title) throws IOException {

        this.write("<HTML>" + EOL);
        this.write("<HEAD>" + EOL);
        this.write("<TITLE> " + escapeHTML(title) + " </TITLE>" + EOL);
        this.write("<STYLE> " + EOL);

        this.write(TAB + "table.titleTable {width: 100%; font : bold; color : white; background-color : navy;}" + EOL);
        this.write(TAB + "table.titlePreview {width: 100%; font : bold; color : white; background-color : green;}" + EOL);
        this.write(TAB + "table.footerTable {width: 100%; font : bold; color : white; background-color : navy;}" + EOL);
        this.write(TAB + "table.innerTable {font : bold Arial, Helvetica, Verdana;}" + EOL);
        this.write(TAB + "table.normalTable {}" + EOL);

        this.write(EOL);

        this.write(TAB + "tr.odd {}" + EOL);
        this.write(TAB + "tr.even {background-color : #e0f0ff;}" + EOL);

        this.write(EOL);

        this.write(TAB + "td  {font : 9pt Arial, Helvetica, Verdana;}" + EOL);
        this.write(TAB + "td.mono {font : 9pt courier, mono;  vertical-align : top;}" + EOL);
        this.write(TAB
                + "td.reportTitle, td.reportPreviewText, td.pvLabel, td.normalHeading, td.innerHeading {font-weight: bold;}"
                + EOL);
        this.write(TAB + "td.reportTitle, td.reportPreviewText {font-size: 18pt;}" + EOL);
        this.write(TAB + "td.reportPreviewText {color : white; background-color : green;}" + EOL);

        this.write(TAB + "td.pvLabel {text-align: left; color : white; background-color : navy;}" + EOL);
        this.write(TAB + "td.pvValue {text-align: left;}" + EOL);

        this.write(TAB + "td.normalHeading {font-size: 12pt; color : white; background-color : navy; border: inset 1pt;}"
                + EOL);
        this.write(TAB + "td.innerHeading {font-size: 10pt;}" + EOL);

        this.write("</STYLE> " + EOL);

        this.write("</HEAD>" + EOL);
        this.write("<BODY>" + EOL);
    }

    private void writePreviewHeading(String previewText) throws IOException {

        // A null or whitespace-only preview text writes nothing.
        if ((previewText == null) || (previewText.trim().length() < 1)) {
            return;
        }

        this.write(EOL);
        this.write("<TABLE width=100%>" + EOL);
        this.write(TAB + "<TR>" + EOL);
        this.write(TAB + "<TD ALIGN=LEFT WIDTH=\"100%\">" + EOL);
        this.write(TAB + TAB + "<TABLE class=\"titlePreview\">" + EOL);
        this.write(TAB + TAB + "<TR>" + EOL);
        this.write(TAB + TAB + "<TD ALIGN=CENTER WIDTH=\"100%\" class=\"reportPreviewText\">" + escapeHTML(previewText.trim())
                + "</TD>" + EOL);
        this.write(TAB + TAB + "</TR>" + EOL);
        this.write(TAB + TAB + "</TABLE>" + EOL);
        this.write(TAB + "</TD>" + EOL);
        this.write(TAB + "</TR>" + EOL);
        this.write("</TABLE>" + EOL);
        this.write("<BR>" + EOL);
        this.write(EOL);
    }

    /**
     * Writes the title banner as three cells: date and time on the left (15%), the title in the
     * center (70%), and the two resource strings stacked on the right (15%). reportTitle must be
     * non-null because it is trimmed; a null resource string is written as the text "null".
     */
    private void writeReportHeading(String reportTitle, String userKey, String outq) throws IOException {

        // The timestamp is taken when the header is written, not when the report was constructed.
        Date now = new java.util.Date(System.currentTimeMillis());
        String date = DateTranslator.formatShortDate(now);
        String time = DateTranslator.formatTime(now);

        this.write(EOL);
        this.write("<TABLE width=100%>" + EOL);
        this.write(TAB + "<TR>" + EOL);
        this.write(TAB + "<TD ALIGN=LEFT WIDTH=\"100%\">" + EOL);
        this.write(TAB + TAB + "<TABLE class=\"titleTable\">" + EOL);
        this.write(TAB + TAB + "<TR>" + EOL);
        this.write(TAB + TAB + "<TD ALIGN=LEFT WIDTH=\"15%\">" + date + "<br>" + time + "</TD>" + EOL);
        this.write(TAB + TAB + "<TD ALIGN=CENTER WIDTH=\"70%\" class=\"reportTitle\">" + escapeHTML(reportTitle.trim()) + "</TD>"
                + EOL);
        this.write(TAB + TAB + "<TD ALIGN=RIGHT WIDTH=\"15%\">" + escapeHTML(userKey) + "<br>" + escapeHTML(outq) + "</TD>" + EOL);
        this.write(TAB + TAB + "</TR>" + EOL);
        this.write(TAB + TAB + "</TABLE>" + EOL);
        this.write(TAB + "</TD>" + EOL);
        this.write(TAB + "</TR>" + EOL);
        this.write("</TABLE>" + EOL);
        this.write("<BR>" + EOL);
        this.write(EOL);

    }

    /**
     * Row 0 and other even numbers give EVEN, odd numbers give ODD; only the EVEN rule carries a
     * background colour in the stylesheet.
     */
    private String getTRTag(int lineNum) {

        if ((lineNum % 2) == 0) {
            return "<TR CLASS=EVEN>";
        }

        return "<TR CLASS=ODD>";
    }

    /**
     * Writes an HTML comment marker surrounded by blank lines to make the generated source easy to
     * navigate; it is invisible on the rendered page and passes through the same status check as
     * all other output.
     */
    private void writeComment(String text) throws IOException {
        this.write(EOL);
        this.write(EOL);
        this.write("<!-- ** " + text + " ** -->" + EOL);
        this.write(EOL);
    }

    /**
     * Every piece of output passes through here, so checkReportStatus runs before each write to
     * the FileWriter.
     */
    private void write(String text) throws IOException {
        this.checkReportStatus();
        this.fw.write(text);
    }

}
