package com.elratia.common.core.reporting;

import com.elratia.common.core.util.DateTranslator;

import java.io.IOException;
import java.util.Date;

/**
 * <p>Represents the abstract functionality that any report writer should
 * provide.</p>
 */
public abstract class AbstractReportWriter {

    /**
     * Values for the align argument of writeSectionHeading.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * Values for the size argument of writeSectionHeading; a smaller number means a larger size.
     */
    public static final int SIZE_LARGE = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_SMALL = 3;

    private boolean reportOpen = false;
    private String previewText = null;

    /**
     * Checks that the report is open.
     * @throws IllegalStateException if the report status is closed
     */
    protected void checkReportStatus() {
        // A writer starts closed; subclasses must call setReportOpen before anything that checks
        // the status.
        if (!reportOpen) {
            throw new IllegalStateException("The current report is not open.");
        }
    }

    /**
     * Converts a date in a format we want to use.
     * @param d the date to convert
     * @return date output
     */
    public String formatDate(Date d) {
        // A null date gives an empty string rather than an exception; the same holds for
        // formatTime and formatTimeStamp.
        String datePiece = "";

        if (d != null) {
            datePiece = DateTranslator.formatShortDate(d);
        }

        return datePiece;
    }

    public String formatTime(Date d) {
        String timePiece = "";

        if (d != null) {
            timePiece = DateTranslator.formatTime(d);
        }

        return timePiece;
    }

    public String formatTimeStamp(Date d) {
        String dateTimeString = "";

        if (d != null) {
            dateTimeString = DateTranslator.formatDateTime(d);
        }

        return dateTimeString;
    }

    public void closeReport() {
        // After this call, anything that calls checkReportStatus throws until setReportOpen is
        // called again.
        reportOpen = false;
    }

    protected void setReportOpen() {
        reportOpen = true;
    }

    /**
     * Gets the current page we are on.  Implementations probably do all of the work for this.
     * @return an <code>int</code> containing the page number we are currently on
     */
    public abstract int getCurrentPage();

    public abstract String getFileName();


    public void setPreviewText(String text) {
        if (text != null) {
            // Blank or whitespace-only text is stored as null, so getPreViewText returns either
            // null or text with some non-space content.
            if (text.trim().length() < 1) {
                text = null;
            }
        }

        previewText = text;
    }

    /**
     * Returns null when no text was set or the text was blank.
     */
    public String getPreViewText() {
        return previewText;
    }


    /**
     * Write out the header and other info specific to a report.
     *
     * @param reportTitle title of the report 
     * @param parms list of parms requested for the report
     * @param subtitle subtitle
     * @param version report version
     * @throws IOException if the report writing fails
     */
    public abstract void writeHeader(String reportTitle, ReportSelectionCriteria[] parms, String subtitle, String version) throws IOException;

    public abstract void writeFooter() throws IOException;

    public abstract void writePageBreak() throws IOException;

    public abstract void writeBlankLines(int lines) throws IOException;


    public abstract void writeSectionHeading(String text, int align, int size) throws IOException;

    public abstract void writeFormattedLine(String text) throws IOException;


    /**
     * The Start, Entry and End methods of each table or row group are written as a sequence: Start
     * first, then any entries, then End.
     */
    public abstract void writePairedValueTable_Start() throws IOException;

    public abstract void writePairedValueTable_Start(String title, int colCount) throws IOException;

    public abstract void writePairedValueTable_Entry(String key, String value, int[] valueColWidth) throws IOException;

    public abstract void writePairedValueTable_End() throws IOException;


    public abstract void addInset() throws IOException;

    public abstract void addInset(int insetLevel) throws IOException;

    public abstract void removeInset() throws IOException;

    public abstract void removeInset(int insetLevel) throws IOException;


    /**
     * One heading is paired with each width.
     */
    public abstract void writeTable_Start(String[] headings, int[] widths, boolean highlightHeading) throws IOException;

    public abstract void writeTable_Start(String[] headings, int[] widths, String caption, int explicitWidth, boolean highlightHeading) throws IOException;

    public abstract void writeTable_Entry(ReportField[] fields, boolean highlightCurrentLine) throws IOException;

    public abstract void writeTable_End(boolean hightlightLastLine) throws IOException;


    /**
     * Line numbering is left to each implementation.
     */
    public abstract int getNextLine();


    public abstract void writeRowText_Start() throws IOException;

    public abstract void writeRowText_Entry(String text) throws IOException;

    public abstract void writeRowText_End() throws IOException;

}
