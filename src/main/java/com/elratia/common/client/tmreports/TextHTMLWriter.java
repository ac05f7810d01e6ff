/*
 * Writes report text lines as an HTML page, keeping them inside one pre block so fixed-width
 * column spacing survives. openReport writes the head, a page-break style and the opening body and
 * pre tags. write escapes each line, and closeReport writes the closing tags before closing the
 * file. A page break is a paragraph whose CSS class starts a new printed page.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextHTMLWriter extends GenericWriter {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextHTMLWriter.class);
    /**
     * The platform line separator, appended after every line of markup.
     */
    public static final String EOL = System.getProperty("line.separator"); // $NON-NLS-1$
    private String fileName = null;
    private FileWriter fw = null;

    public TextHTMLWriter(File file) {
        this.fw = super.openFile(file);
    }

    @Override
    public void openReport(String title) {

        putData("<html>"); //$NON-NLS-1$
        putData("<header>"); //$NON-NLS-1$
        // The title is inserted as given, without the escaping that write applies.
        if (title != null) {
            putData("<title>" + title + "</title>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        putData("<style>"); //$NON-NLS-1$
        // The page-break rule that pageBreak's paragraph relies on.
        putData("p.pagebreak {page-break-before:always;}"); //$NON-NLS-1$
        putData("</style>"); //$NON-NLS-1$
        putData("</header>"); //$NON-NLS-1$
        putData("<body>"); //$NON-NLS-1$
        putData("<pre>"); //$NON-NLS-1$
    }

    @Override
    public void pageBreak() {
        // Emitted inside the pre block, so only printing applies the break; the screen shows no
        // visible change.
        putData("<p class=\"pagebreak\">"); // $NON-NLS-1$
    }

    @Override
    public void write(String s) {
        // Escaping keeps cell text such as "a<b" from being read as markup.
        putData(escapeHtml(s));
    }

    /**
     * Helper method, escapes the characters that HTML treats as markup.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first; otherwise the entities made by the later replacements
        // would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }

    @Override
    public void closeReport() {
        if (fw != null) {
            // The closing tags are written only when a file writer exists.
            putData("</pre>"); // $NON-NLS-1$
            putData("</body>"); //$NON-NLS-1$
            putData("</html>"); //$NON-NLS-1$
            try {
                fw.flush();
                fw.close();
            } catch (Exception ex) {
                throw new RuntimeException(rbh.getMsg("file_close_error"), ex); // $NON-NLS-1$
            }
        } // if FileWriter available
    } // closeReport

    /**
     * Helper method.
     */
    private void putData(String data) {
        try {
            fw.write(data + EOL);
        } catch (IOException ioe) {
            throw new RuntimeException(rbh.getMsg("file_put_error"), ioe); // $NON-NLS-1$
        }
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean pageBreakSupported() {
        return false;
    }

    @Override
    public int setPageWidth(int charWidth, int pageSize) {
        return -1;
    }

}
