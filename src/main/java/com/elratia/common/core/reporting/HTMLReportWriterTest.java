/*
 * Drives one HTMLReportWriter through the header, table start, one row, table end, footer and
 * close, then reads the file back and checks its text. Between the row and the table end it calls
 * writeFooter and expects a RuntimeException, so the writer must refuse a footer while a table is
 * open.
 */
package com.elratia.common.core.reporting;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Writes a small report as HTML and checks the file, and that the footer refuses an open table.
 */
public class HTMLReportWriterTest extends TestCase {

    public void testWritesReport() throws Exception {
        File file = File.createTempFile("report", ".html");
        try {
            HTMLReportWriter writer = new HTMLReportWriter(file.getAbsolutePath());
            writer.writeHeader("Job Report", new ReportSelectionCriteria[] { new ReportSelectionCriteria("System", "SYSA") },
                    "sub", "R01M01");
            writer.writeTable_Start(new String[] { "Job", "Status" }, new int[] { 50, 50 }, false);
            writer.writeTable_Entry(new ReportField[] { new ReportField("NIGHTLY"), new ReportField("< 0.01") }, false);
            // Any RuntimeException counts as the refusal; the test does not check the exception's
            // type or message.
            try {
                writer.writeFooter();
                fail("the footer was written inside an open table");
            } catch (RuntimeException e) {
                // expected
            }
            writer.writeTable_End(false);
            writer.writeFooter();
            writer.closeReport();

            String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(html.contains("Job Report"));
            assertTrue(html.contains("SYSA"));
            assertTrue(html.contains("NIGHTLY"));
            // The field text "< 0.01" must come out with the "<" escaped and the space turned into
            // a non-breaking space.
            assertTrue(html.contains("&lt;&nbsp;0.01"));
            // trim allows trailing whitespace after the closing tag.
            assertTrue(html.trim().endsWith("</HTML>"));
        } finally {
            file.delete();
        }
    }
}
