/*
 * Renders report text lines as a landscape A4 PDF in Courier through the com.lowagie (iText)
 * Document API. The constructor binds the document to the output file. openReport sets optional
 * metadata and opens the document, write adds one Phrase per line, pageBreak starts a new page,
 * and closeReport closes the document to finish the file. setPageWidth chooses the largest font
 * size, stepping down from 8 by 0.5, at which the requested character width fits, and scales the
 * page size by the same ratio.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class TextPDFWriter extends GenericWriter {

    public static final int DFT_LINES_PER_PAGE = 43;
    private static final int DFT_FONT_SIZE = 8;
    /**
     * charWidth is divided by this before the fit test, so for example 165 characters need a
     * width-to-font-size ratio of at least 100.
     */
    private static final float FUDGE_FACTOR = 1.65f;
    private static final float FONT_STEP = 0.5f;
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextPDFWriter.class);
    private String fileName = null;
    private Document doc = null;
    private Font font = null;

    private FileOutputStream fos = null;

    public TextPDFWriter(File file) {
        try {
            // A4 rotated to landscape.
            doc = new Document(PageSize.A4.rotate());
            fos = new FileOutputStream(file);
            // Registers a PDF writer on the document, so content reaches the file stream once the
            // document is opened.
            PdfWriter.getInstance(doc, fos);

            fileName = file.getAbsolutePath();

            font = FontFactory.getFont("Courier", DFT_FONT_SIZE);
        } catch (FileNotFoundException fnfe) {
            // If file in use, then this event can be checked
            if (file.exists()) {
                // An existing file that cannot be opened gets a distinct exception, so callers can
                // tell a file in use from other failures.
                throw new FileInUseException(fnfe);
            } else {
                throw new RuntimeException(rbh.getMsg("error_initializing"), fnfe); // $NON-NLS-1$
            }
        } catch (Exception e) {
            throw new RuntimeException(rbh.getMsg("error_initializing"), e); // $NON-NLS-1$
        }
    }

    @Override
    public void openReport(String title) {
        try {
            // Title and author are optional, so failures here, for example with no current
            // identity, are ignored and the document still opens.
            try {

                if (title != null) {
                    doc.addTitle(title);
                }

                String name = CurrentUser.getInstance().getIdentity().getName();
                if (name != null) {
                    doc.addAuthor(name);
                }
            } catch (Exception e) {
                // title and author are optional; nothing to be done
            }

            // The document must be open before write or pageBreak add content.
            doc.open();
            doc.newPage();

        } catch (Exception e) {
            throw new RuntimeException(rbh.getMsg("error_starting"), e); // $NON-NLS-1$
        }

    }

    @Override
    public void pageBreak() {
        try {
            doc.newPage();
        } catch (Exception e) {
            throw new RuntimeException(rbh.getMsg("error_inserting_page_break"), e); // $NON-NLS-1$
        }
    }

    @Override
    public void write(String s) {
        try {
            // Phrases run on without breaks, so the trailing newline ends each report line.
            Phrase phrase = new Phrase(s + "\n", font);
            doc.add(phrase);
        } catch (Exception e) {
            throw new RuntimeException(rbh.getMsg("error_writing_line"), e); // $NON-NLS-1$
        }
    }

    @Override
    public void closeReport() {
        try {

            doc.close();
        } catch (Exception e) {
            throw new RuntimeException(rbh.getMsg("error_closing"), e); // $NON-NLS-1$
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
    public int setPageWidth(int charWidth, int pageSize) {

        // The width is the total horizontal space available, minus either margin
        float width = doc.getPageSize().getWidth() - (doc.leftMargin() + doc.rightMargin());

        // Stays -1 only if the fallback below is never reached and no size fits, which the
        // fallback rules out.
        int newPageSize = -1;

        // Start with the default font size.
        float fontSize = DFT_FONT_SIZE;
        // Test the font sizes until we find the one that fits 'charWidth'.
        for (; fontSize > 2.0; fontSize -= FONT_STEP) {

            // Available width relative to this font size.
            float tdy = width / fontSize;

            // If the usable width were 770 points, 150 characters need 90.9, and 770 / 8 = 96.25
            // fits at 8pt; 200 characters need 121.2, so the first fitting size is 6.0, since 770
            // / 6 = 128.3.
            if (tdy >= (charWidth / FUDGE_FACTOR)) {
                // This font size fits.
                font = FontFactory.getFont("Courier", fontSize);
                newPageSize = calculateNewPageSize(pageSize, fontSize);
                break;
            }
        }

        // The loop breaks only at sizes above 2, so reaching 2 means nothing fit and the smallest
        // 2pt font is used.
        if (fontSize <= 2.0) {
            font = FontFactory.getFont("Courier", 2);
            newPageSize = calculateNewPageSize(pageSize, 2f);
        }

        return newPageSize;
    }

    private int calculateNewPageSize(int pageSize, float fontSize) {
        // The exact float comparison holds because sizes stepped by 0.5 from 8 are exact in
        // binary. For example, a page size of 43 at 6pt becomes (int)(43 * 8 / 6.0) = 57.
        if (DFT_FONT_SIZE == fontSize) {
            return pageSize;
        } // if using default font

        // The font size differs from the default, so scale the page size
        // by the same ratio.
        return (int) (pageSize * (DFT_FONT_SIZE / fontSize));

    }
}
