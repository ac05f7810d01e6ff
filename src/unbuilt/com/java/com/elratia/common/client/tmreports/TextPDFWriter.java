/*
 * Writes a plain-text report to a PDF file with iText, as one Courier phrase per line on landscape
 * A4 pages. The constructor opens the file and binds a PdfWriter. Callers then use openReport,
 * write and pageBreak, and end with closeReport, which finishes the document. setPageWidth shrinks
 * the font so the requested characters per row fit the printable width, and scales the lines per
 * page to match. Failures are rethrown as RuntimeException with a localized message.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * This writes the output to a PDF file.
 * 
 */
public class TextPDFWriter extends GenericWriter {

	public static final int DFT_LINES_PER_PAGE = 43;

	private static final int DFT_FONT_SIZE = 8;
	/**
	 * A width fits when the font size allows at least cpr / 1.65 characters of font-size width
	 * across the printable area.
	 */
	private static final float FUDGE_FACTOR = 1.65f;
	private static final float FONT_STEP = 0.5f;

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(TextPDFWriter.class);

	private String fileName = null;
	private Document doc = null;
	private Font font = null;
	private FileOutputStream fos = null;

	public TextPDFWriter(File file) {
		try {
			doc = new Document(PageSize.A4.rotate());
			fos = new FileOutputStream(file);
			// Binds the writer to the document; without this call the document writes nothing to
			// fos.
			PdfWriter.getInstance(doc, fos); // Make sure this is called...
			fileName = file.getAbsolutePath();

			font = FontFactory.getFont(FontFactory.COURIER, DFT_FONT_SIZE);
		} catch (FileNotFoundException ex) {
			// A FileNotFoundException for a file that already exists is reported as
			// FileInUseException; any other case becomes a plain RuntimeException.
			if (file.exists()) {
				throw new FileInUseException(ex);
			}

			throw new RuntimeException(rbh.getMsg("error_initializing"), ex);
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_initializing"), ex);
		}
	}

	@Override
	public void openReport(String title) {
		try {
			// Any failure while adding metadata, such as a missing current identity, is ignored so
			// that the report still opens.
			try {
				if (title != null) {
					doc.addTitle(title);
				}

				String userName = CurrentUser.getInstance().getIdentity()
						.getName();

				if (userName != null) {
					doc.addAuthor(userName);
				}
			} catch (Exception ex) {
				// Doesn't matter...
			}

			doc.open();
			doc.newPage();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_starting"), ex);
		}
	}

	@Override
	public void pageBreak() {
		try {
			doc.newPage();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_inserting_page_break"),
					ex);
		}
	}

	@Override
	public void write(String line) {
		try {
			// The newline ends each written line, so the next phrase starts on a new row.
			Phrase phrase = new Phrase(line + "\n", font);
			doc.add(phrase);
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_writing_line"), ex);
		}
	}

	@Override
	public void closeReport() {
		try {
			doc.close();
		} catch (Exception ex) {
			throw new RuntimeException(rbh.getMsg("error_closing"), ex);
		}
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public boolean pageBreakSupported() {
		return true;
	}

	@Override
	public int setPageWidth(int cpr, int currentPageSize) {
		Rectangle r = doc.getPageSize();

		float visibleWidth = r.width() - (doc.leftMargin() + doc.rightMargin());

		// Example: landscape A4 is 842 wide, minus default 36-point margins gives 770. For cpr 198
		// the needed fit is 120, and sizes 8 through 6.5 give at most 118.5, so 6 (770 / 6 =
		// 128.3) is chosen. Size 2.0 itself is never tried inside the loop.
		for (float i = DFT_FONT_SIZE; i > 2.0f; i -= FONT_STEP) {
			float cprFit = visibleWidth / i;

			if (cprFit >= (cpr / FUDGE_FACTOR)) {
				font = FontFactory.getFont(FontFactory.COURIER, i);

				return calculateNewPageSize(currentPageSize, i);
			}
		}

		// Use the smallest (readable) font
		font = FontFactory.getFont(FontFactory.COURIER, 2.0f);
		// Falls back to size 2.0 when no larger step fits.
		return calculateNewPageSize(currentPageSize, 2.0f);
	}

	private int calculateNewPageSize(int currentLines, float newFontSize) {
		// The exact comparison works because 0.5 steps from 8 are exact in float.
		if (DFT_FONT_SIZE == newFontSize) {
			return currentLines; // Same font size
		}

		float nl = DFT_FONT_SIZE / newFontSize;

		float newLines = currentLines * nl;

		// Truncates the result; for example, 43 lines at size 6 gives 43 * 8 / 6 = 57.33, so 57.
		return (int) newLines; // I think this is good enough...
	}
}
