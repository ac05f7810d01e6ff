package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

import org.apache.log4j.Logger;

/**
 * HTML Pane containing custom text data associated to various panels. Text can be provided as an HTML file or String attribute, and must be
 * associated to the panel using the HTMLFilePane constructor.
 */
@SuppressWarnings("serial")
class HTMLFilePane extends JEditorPane {

    private static final Logger logger = Logger.getLogger(HTMLFilePane.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HTMLFilePane.class.getName());

    private Dimension paneSize;
    private String fileName = null;

    final static String QV = "QUICK_VIEW";
    /**
     * Resolved once when the class loads, from the resource bundle, and shown whenever loading
     * fails.
     */
    final static String NOT_AVAILABLE = rbh.getText("release_notes_not_found");

    /**
     * Constructor requiring the path and filename the HTML file to process and load.
     * 
     * @param fileName = the path and filename of the HTML file containing the quick view text.
     */
    public HTMLFilePane(String fileName) {
        this.fileName = fileName;
        init();
    }

    /**
     * Initialize the JEditorPane with 6 pixel margins and load the file.
     */
    private void init() {
        setBackground(getBackground());
        setEditable(false);
        setMargin(new Insets(6, 6, 6, 6));
        loadData();
    }

    /**
     * Use setText to provide HTML content data within the pane
     */
    public void loadData() {
        try {
            // The content type is reset here, but setText switches it to text/html before loading
            // the page for a URL.
            setContentType("text/plain");
            // Going through the overridden setText with a URL routes the file through setPage; a
            // null fileName lands in the catch and shows NOT_AVAILABLE.
            setText(new File(fileName).toURL());
        } catch (Exception exc) {
            logger.error("Error showing release notes.", exc);
            super.setText(NOT_AVAILABLE);
        }
    }

    /**
     * Set the text of a EditorPane from a String or the page from a URL. The first time a parent is
     * available, the pane takes the parent's size and background color.
     */
    public void setText(Object text) {
        if (text != null) {
            // The parent's size is captured only once, on the first non-null text while a parent
            // exists; later resizes of the parent are not followed.
            if (paneSize == null) {
                if (getParent() != null) {
                    paneSize = getParent().getSize();
                    if (getParent().getBackground() != null) {
                        setBackground(getParent().getBackground());
                    }
                    setPreferredSize(paneSize);
                }
            }

            if (text instanceof String) {
                setContentType("text/plain");
                super.setText((String) text);
            } else if (text instanceof URL) {
                try {
                    setContentType("text/html");
                    super.setPage((URL) text);
                } catch (IOException ie) {
                    logger.error("Error loading quickview file.", ie);
                    super.setText(NOT_AVAILABLE);
                }
            }
            // An empty rectangle at 0,0 scrolls the pane back to its top after new content.
            final Rectangle rect = new Rectangle();
            scrollRectToVisible(rect);
        }
    }
}
