/*
 * Writes plain-text report lines to a file opened in the constructor, appending the platform line
 * separator to each one. A page break is a form-feed character on its own line. closeReport
 * flushes and closes the file, and I/O errors are rethrown as RuntimeExceptions.
 */
package com.elratia.common.client.tmreports;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter extends GenericWriter {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TextFileWriter.class);
    /**
     * The platform line separator, appended after every written line.
     */
    public static final String EOL = System.getProperty("line.separator"); // $NON-NLS-1$
    private String fileName = null;
    private FileWriter fw = null;

    public TextFileWriter(File file) {
        // GenericWriter.openFile supplies the FileWriter that all later writes use.
        this.fw = super.openFile(file);
    }

    /**
     * Plain text needs no preamble, so the title is not written.
     */
    @Override
    public void openReport(String s) {
        // ignored
    }

    @Override
    public void pageBreak() {
        try {
            // A form feed followed by a line end, so the next line starts at column 0 of the new
            // page.
            fw.write('\f' + EOL);
        } catch (IOException ioe) {
            throw new RuntimeException(rbh.getMsg("file_put_error"), ioe); // $NON-NLS-1$
        }
    }

    @Override
    public void write(String s) {
        putData(s);
    }

    @Override
    public void closeReport() {
        if (fw != null) {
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
        return true;
    }

    /**
     * Returns -1, the value TextPDFWriter also returns when it works out no new page size; this
     * writer does no width fitting.
     */
    @Override
    public int setPageWidth(int charWidth, int pageSize) {
        return -1;
    }

}
