/*
 * Exercises TMReportGenerator end to end by writing reports of each output type for a two-row,
 * two-column model into a temp file and reading the file back. report builds the options (system,
 * title, columns, comment and one named value), runs the generator on the calling thread and
 * returns the file's text. file holds the latest temp file so that report and tearDown can delete
 * it. A further test checks that a model without ReportableTableModel is refused.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.components.table.SpecialCopyToClipboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.table.AbstractTableModel;

import junit.framework.TestCase;

/**
 * Prints a table model as a text, an HTML and a PDF report into files.
 */
public class TMReportGeneratorTest extends TestCase {

	/**
	 * Shared by Model's value and clipboard methods, so every output type sees the same cells.
	 */
	private static final String[][] ROWS = { { "QSYSOPR", "Active" }, { "QPGMR", "Held" } };

	private File file;

	protected void tearDown() throws Exception {
		if (file != null) {
			file.delete();
		}
	}

	public void testTextHtmlAndPdfReports() throws Exception {
		String text = report(TMReportOptions.TYPE_TEXT, ".txt");
		// Status is a column header, so the text report must carry headers as well as data; the
		// message argument prints the whole report on failure.
		assertTrue(text, text.contains("QSYSOPR") && text.contains("Held") && text.contains("Status"));
		assertTrue(text, text.contains("Users report"));

		String html = report(TMReportOptions.TYPE_HTML, ".html");
		assertTrue(html, html.toLowerCase().contains("<table") && html.contains("QPGMR"));

		String pdf = report(TMReportOptions.TYPE_PDF, ".pdf");
		assertTrue(pdf.startsWith("%PDF"));
	}

	public void testHtmlAsTextEscapesMarkupInData() throws Exception {
		// Cell (1,1) is overridden in both getValueAt and getClipboardTextAt, so the markup
		// reaches the report whichever of the two the writer reads.
		String html = report(TMReportOptions.TYPE_HTML_AS_TEXT, ".html", new Model() {
			public Object getValueAt(int row, int column) {
				return row == 1 && column == 1 ? "R&D <1>" : super.getValueAt(row, column);
			}

			public String getClipboardTextAt(int row, int col) {
				return String.valueOf(getValueAt(row, col));
			}
		});
		assertTrue(html, html.contains("<pre>") && html.contains("QPGMR"));
		// The escaped form must be present and the raw form absent, so the data cannot pass into
		// the HTML as markup.
		assertTrue(html, html.contains("R&amp;D &lt;1&gt;"));
		assertFalse(html, html.contains("R&D <1>"));
	}

	public void testModelMustBeReportable() {
		try {
			// DefaultTableModel lacks ReportableTableModel, and the constructor rejects it with
			// IllegalArgumentException.
			new TMReportGenerator(new javax.swing.table.DefaultTableModel(1, 1), null, new TMReportOptions("SYS", "x"));
			fail("plain table model accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	private String report(int type, String suffix) throws IOException {
		return report(type, suffix, new Model());
	}

	private String report(int type, String suffix, Model model) throws IOException {
		// A test calls report several times, so each call deletes the previous file, leaving
		// tearDown to delete only the last.
		if (file != null) {
			file.delete();
		}
		file = File.createTempFile("report", suffix);
		TMReportOptions options = new TMReportOptions("SYSTEM1", "Users report");
		options.setOutputType(type);
		options.setFilePath(file.getPath());
		options.setSelectedColumns(new int[] { 0, 1 });
		options.setUserComment("Nightly check");
		options.addNamedValuePair(new NamedValuePair("Subsystem", "QBATCH"));
		// run is called directly, so the file is complete when it returns.
		new TMReportGenerator(model, null, options).run();
		assertTrue(file.length() > 0);
		FileInputStream in = new FileInputStream(file);
		try {
			// ISO-8859-1 maps each byte to one char, so binary PDF content still decodes, and the
			// %PDF signature is checked as text.
			return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} finally {
			in.close();
		}
	}

	/**
	 * Implements ReportableTableModel so the generator's constructor accepts it.
	 */
	private static class Model extends AbstractTableModel implements ReportableTableModel, SpecialCopyToClipboard {
		private final String[] names = { "User", "Status" };

		public int getRowCount() {
			return ROWS.length;
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int column) {
			return names[column];
		}

		public Object getValueAt(int row, int column) {
			return ROWS[row][column];
		}

		public String getClipboardTextAt(int row, int col) {
			return ROWS[row][col];
		}

		public ReportColumnDefinition getReportColDef(int modelIndex) {
			return new ReportColumnDefinition(names[modelIndex], 100, true, null, 10);
		}

		public int[] getDefaultReportColumns() {
			return new int[] { 0, 1 };
		}
	}
}
