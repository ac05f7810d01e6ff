/*
 * Builds a tabular report from a Swing TableModel and writes it through a writer chosen by the
 * output type in TMReportOptions. The constructor requires the model to be both a
 * ReportableTableModel, which supplies column widths and alignment, and a SpecialCopyToClipboard,
 * which supplies cell text. It then picks the writer and fixes the column indices, headings and
 * widths. run() writes, in order, the header, an optional comment, one table row per record, an
 * optional summary and the footer, and then closes the writer. An optional ProgressBarDialog is
 * polled on every row so the user can cancel.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.components.table.SpecialCopyToClipboard;
import com.elratia.common.client.util.ProgressBarDialog;
import com.elratia.common.core.reporting.AbstractReportDefinition;
import com.elratia.common.core.reporting.AbstractReportWriter;
import com.elratia.common.core.reporting.HTMLReportWriter;
import com.elratia.common.core.reporting.ReportField;
import com.elratia.common.core.reporting.ReportSelectionCriteria;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.table.TableModel;

public class TMReportGenerator extends AbstractReportDefinition {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TMReportGenerator.class);
    /**
     * Preview runs cap the row count at this value; for example, 250 rows in preview write 10 rows
     * and show the limited-preview banner.
     */
    private final static int MAX_PREVIEW = 10;

    private TableModel tableModel = null;
    private int[] selectedRows = null;
    private TMReportOptions reportOptions = null;
    private String[] colHeadings = null;
    private int[] colSizes = null;

    /**
     * A single row buffer that processRecord fills slot by slot for each record; defineColumns
     * sizes it to match selectedColumns.
     */
    private ReportField[] fields = null;

    /**
     * Model column indices in report order, parallel to colHeadings and colSizes.
     */
    private int[] selectedColumns = null;

    private AbstractReportWriter reportWriter = null;
    private String rpt_program = "";
    private ProgressBarDialog pbd = null;

    /**
     * Used only when the output type is TYPE_HTML, where it is passed to HTMLReportWriter.
     */
    private boolean useMonoFontTable = true;

    public TMReportGenerator(TableModel tableModel,
        int[] selectedRows,
        TMReportOptions reportOptions) {

        // Without a progress dialog there is no progress display and no way to cancel the run.
        this(tableModel, selectedRows, reportOptions, null);
    }

    public TMReportGenerator(TableModel tableModel,
        int[] selectedRows,
        TMReportOptions reportOptions,
        ProgressBarDialog pbd) {

        // processRecord and defineColumns cast tableModel to both interfaces without checking, so
        // the checks here reject an unsuitable model before any output is written.
        if (!(tableModel instanceof ReportableTableModel)) {
            throw new IllegalArgumentException(rbh.getText("table_model_does_not_support_reportabletablemodel")); // $NON-NLS-1$
        } // if not reportable

        if (!(tableModel instanceof SpecialCopyToClipboard)) {
            throw new IllegalArgumentException(rbh.getText("table_model_does_not_support_specialcopytoclipboard")); // $NON-NLS-1$
        } // if not clipboard enabled

        this.pbd = pbd;
        this.tableModel = tableModel;
        this.reportOptions = reportOptions;
        this.selectedRows = selectedRows;

        // getWriter reads reportOptions, so the options must be assigned before this call.
        reportWriter = getWriter();

        // This must run before the block below, which hands colSizes to text-style writers.
        defineColumns();

        if (reportWriter instanceof TextReportWriter) {
            TextReportWriter textRptWriter = (TextReportWriter) reportWriter;
            // Text-style writers (text, HTML-as-text and PDF) get the column widths here; the HTML
            // writer gets them only through writeTable_Start.
            textRptWriter.setReportWidth(colSizes, false);

            textRptWriter.setFitToWidth();
        } // if text report

    }

    private void defineColumns() {
        fields = new ReportField[tableModel.getColumnCount()];

        ReportableTableModel rptTableModel = (ReportableTableModel) tableModel;

        // Headings and widths follow the order of the given indices; for example, {3, 0} makes a
        // two-column report that starts with model column 3.
        selectedColumns = reportOptions.getSelectedColumns();
        if (null != selectedColumns) {

            fields = new ReportField[selectedColumns.length];
            colHeadings = new String[selectedColumns.length];
            colSizes = new int[selectedColumns.length];

            for (int i = 0; i < selectedColumns.length; i++) {
                colHeadings[i] = tableModel.getColumnName(selectedColumns[i]);
                colSizes[i] = rptTableModel.getReportColDef(selectedColumns[i]).getCharacterWidth();
            } // for each column used in report
        } else {
            // Without an index array, every model column is used in model order.
            fields = new ReportField[tableModel.getColumnCount()];
            selectedColumns = new int[tableModel.getColumnCount()];
            colHeadings = new String[tableModel.getColumnCount()];
            colSizes = new int[tableModel.getColumnCount()];

            for (int i = 0; i < tableModel.getColumnCount(); i++) {
                selectedColumns[i] = i;
                colHeadings[i] = tableModel.getColumnName(i);
                colSizes[i] = rptTableModel.getReportColDef(selectedColumns[i]).getCharacterWidth();
            } // for each column used in report

        } // if no selected columns
    } // defineColumns

    @Override
    public void run() {

        // An empty array ensures writeHeader gets a non-null value when no header pairs exist.
        ReportSelectionCriteria[] criterias = new ReportSelectionCriteria[0];

        try {
            int numReturned;

            int recsProcessed = 10;
            boolean limitedPreviewReport = false;

            if (null != selectedRows) {
                // With a selection the row count is the number of selected rows, otherwise every
                // model row; in preview, 4 selected rows stay 4 and are not marked as limited.
                numReturned = selectedRows.length;

                if (reportOptions.isPreview()) {
                    // For reading records into preview jobs, we'll only read 10
                    // records.
                    if (numReturned > MAX_PREVIEW) {
                        numReturned = MAX_PREVIEW;
                        limitedPreviewReport = true;
                    } // if more than 10 records
                } // if preview report

            } else {
                numReturned = tableModel.getRowCount();

                if (reportOptions.isPreview()) {
                    // For reading records into preview jobs, we'll only read 10
                    // records.
                    if (numReturned > MAX_PREVIEW) {
                        numReturned = MAX_PREVIEW;
                        limitedPreviewReport = true;
                    } // if more than 10 records
                } // if preview report

            } // if any rows selected

            // Only preview output carries a banner, and its text depends on whether rows were cut
            // off.
            if (reportOptions.isPreview()) {
                if (limitedPreviewReport) {
                    reportWriter.setPreviewText(rbh.getText("report_preview_limited"));
                } else {
                    reportWriter.setPreviewText(rbh.getText("report_preview"));
                } // if limited preview report
            } // if preview report requested

            // Let's get the criterias entered for this report
            if (null != reportOptions.getHeaderList()) {
                // The array is sized from the list and filled in iterator order, so the iterator
                // must not yield more than size entries.
                int size = reportOptions.getHeaderList().size();
                if (size > 0) {
                    criterias = new ReportSelectionCriteria[size];

                    Iterator iter = reportOptions.getHeaderList().getValueIterator();
                    int i = 0;
                    NamedValuePair nvp;
                    while (iter.hasNext()) {
                        nvp = (NamedValuePair) iter.next();
                        criterias[i++] = new ReportSelectionCriteria(nvp.getName(),
                            nvp.getValue());
                    }
                }
            }

            // write header for report
            reportWriter.writeHeader(reportOptions.getReportName(),
                criterias,
                reportOptions.getSystem(),
                rpt_program);

            // get user comment from the report options
            String userComment = reportOptions.getUserComment().trim();
            // A blank comment writes nothing; otherwise it becomes a one-entry paired table with
            // widths 10 and 100, followed by a blank line.
            if (userComment.length() > 0) {
                int[] commentWidths = { 10, 100 };
                reportWriter.writePairedValueTable_Start();
                reportWriter.writePairedValueTable_Entry(rbh.getText("comment_heading"), userComment, commentWidths);
                reportWriter.writePairedValueTable_End();
                reportWriter.writeBlankLines(1);
            }

            // write table for report
            boolean interrupted = false;
            // The table is opened before any row; the finally block below closes it even when the
            // user cancels or a write fails.
            reportWriter.writeTable_Start(colHeadings, colSizes, false);
            try {
                if (selectedRows != null) {
                    for (int i = 0; i < numReturned; i++) {
                        // Report line i prints model row selectedRows[i], and i also drives the
                        // progress display and the cancel message.
                        processRecord(selectedRows[i], fields, selectedColumns, i);
                    } // loop for nbr of records returned
                } else {
                    for (int i = 0; i < numReturned; i++) {
                        processRecord(i, fields, selectedColumns, i);
                    } // loop for nbr of records returned
                }

            } catch (InterruptedException ie) {
                // The cancellation is absorbed so the partial table, a cancelled notice and the
                // footer are still written.
                interrupted = true;
            } finally {
                reportWriter.writeTable_End(false);

            } // try-catch cancel

            // Check if the report was cancelled
            if (interrupted) {
                // A cancelled report gets this notice instead of any summary.
                reportWriter.writeFormattedLine(rbh.getText("report_cancelled"));
            } else {
                // print some summary info to report
                if (reportOptions.isSummaryIncluded()) {
                    int[] summaryWidths = { 30, 70 };
                    reportWriter.writePairedValueTable_Start(rbh.getText("summary_info"), 100);

                    // Summarizable models write the records with column index -1 first, then the
                    // records for each selected column in report order; other models get only a
                    // record-count line.
                    if (tableModel instanceof SummarizableTableModel) {
                        SummarizableTableModel summarizableTableModel = (SummarizableTableModel) tableModel;
                        SummaryRecord[] summaryDefs = summarizableTableModel.getSummaryFieldDefinitions();

                        printSummaryLine(summaryDefs, summaryWidths, -1);

                        // write column totals
                        for (int i = 0; i < selectedColumns.length; i++) {
                            printSummaryLine(summaryDefs, summaryWidths, selectedColumns[i]);
                        }
                    } else {
                        // numReturned is the count actually written, so a limited preview reports
                        // 10.
                        reportWriter.writePairedValueTable_Entry(rbh.getText("nbr_of_records"),
                            String.valueOf(numReturned),
                            summaryWidths);
                    } // if tablemodel supports summary data

                    reportWriter.writePairedValueTable_End();
                    reportWriter.writeBlankLines(1);
                } // if summary is to be printed
            } // if not interrupted

            // write footer
            reportWriter.writeFooter();

            // Close reportWriter, if this has not already been done
            reportWriter.closeReport();

            return;
        } catch (Exception e) {
            // On any failure the progress dialog is dismissed and the writer closed, and the cause
            // is rethrown wrapped in a RuntimeException.
            if (pbd != null) {
                pbd.cancelAndClose();
            }

            // Close reportWriter, if this has not already been done
            reportWriter.closeReport();

            throw new RuntimeException(rbh.getMsg("report_error"), e); // $NON-NLS-1$
        }
    }

    /**
     * Writes one paired entry for every SummaryRecord whose column index equals columnIndex (-1
     * selects table-level records); the value uses the all-rows label when there is no selection
     * and the selected-rows label otherwise.
     */
    private void printSummaryLine(SummaryRecord[] summaryDefs, int[] summaryWidths, int columnIndex) throws IOException {
        for (int i = 0; i < summaryDefs.length; i++) {

            SummaryRecord summaryRecord = summaryDefs[i];

            if (summaryRecord.getColumnIndex() == columnIndex) {
                String summaryHeader = summaryRecord.getSummaryHeader().getText();
                String summaryData;
                if (selectedRows == null) {
                    summaryData = summaryRecord.getSummaryAllLabel().getText();
                } else {
                    summaryData = summaryRecord.getSummarySelectedLabel().getText();
                }

                reportWriter.writePairedValueTable_Entry(summaryHeader, summaryData, summaryWidths);
            }
        }
    }

    private void processRecord(int recIdx,
        ReportField[] fields,
        int[] selectedColumns,
        int lineCount) throws IOException, InterruptedException {

        if (pbd != null) {
            if (pbd.isCanceled()) {
                pbd.cancelAndClose();
                throw new InterruptedException(rbh.getText("interrupted_at_line") + lineCount); // $NON-NLS-1$
            } // if dlg canceled

            if (lineCount % 100 == 0) {
                pbd.setProgress(lineCount, rbh.getText("records")); // $NON-NLS-1$
            }
        } // if pbd is passed to this class

        SpecialCopyToClipboard clipboardTableModel = (SpecialCopyToClipboard) tableModel;
        ReportableTableModel rptTableModel = (ReportableTableModel) tableModel;
        for (int i = 0; i < selectedColumns.length; i++) {
            int columnIndex = selectedColumns[i];

            // Cell text comes from the clipboard text of the cell, while alignment and
            // non-breaking HTML come from the column's report definition.
            fields[i] = new ReportField(clipboardTableModel.getClipboardTextAt(recIdx, columnIndex).toString());
            fields[i].setAlignment(rptTableModel.getReportColDef(columnIndex).getAlignment());
            fields[i].setNonBreakingHTMLText(rptTableModel.getReportColDef(columnIndex).isNonBreakingHTMLColumn());

        }
        // run passes this.fields as the fields argument, so this writes the buffer that was just
        // filled.
        reportWriter.writeTable_Entry(this.fields, false);

    } // processRecord -- called for each record.

    /**
     * Maps the output type to a writer; text, HTML-as-text and PDF wrap a GenericWriter in a
     * TextReportWriter, and any other type, including TYPE_SCS, throws.
     */
    public AbstractReportWriter getWriter() {
        GenericWriter genWriter = null;

        switch (reportOptions.getOutputType()) {
            case TMReportOptions.TYPE_TEXT:
                File txtFile = new File(reportOptions.getFilePath());
                TextFileWriter txtW = new TextFileWriter(txtFile);
                return new TextReportWriter(txtW, reportOptions);

            case TMReportOptions.TYPE_HTML_AS_TEXT:
                File htmlTxtFile = new File(reportOptions.getFilePath());
                TextHTMLWriter htmlTxtw = new TextHTMLWriter(htmlTxtFile);
                return new TextReportWriter(htmlTxtw, reportOptions);

            case TMReportOptions.TYPE_HTML:
                return new HTMLReportWriter(reportOptions.getFilePath(), useMonoFontTable);

            case TMReportOptions.TYPE_PDF:
                File pdfFile = new File(reportOptions.getFilePath());
                TextPDFWriter txtW2 = new TextPDFWriter(pdfFile);

                return new TextReportWriter(txtW2, reportOptions);

            default:
                throw new IllegalStateException(rbh.getText("undefined_output_type:") + reportOptions.getOutputType());
        }
    } // getWriter

}
