package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * This class is derived from the Swing class
 * {@link javax.swing.filechooser.FileFilter}.
 * Our version allows multiple extensions to be added
 * prior to display in a File Chooser.
 * All comparisons between file names and extensions are done
 * in lower-case to ensure that an intuitive user experience
 * is realized.
 *
 */
public class HSFileFilter extends FileFilter {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSFileFilter.class);

    private HashSet<String> filters = null;

    private String description = null;

    private boolean showText = false;

    /**
     * Maximum number of unique filters permissible.
     */
    public static final int MAX_FILTERS = 5;

    // exception messages //
    public static final String TOO_MANY = rbh.getText("max_filters_exceeded");
    public static final String PERIOD_AT_END = rbh.getText("bad_period");
    public static final String EXT_NOT_ADDED = rbh.getText("blank_name");

    /**
     * Constructs a new instance of this class.
     *
     * @param desc
     *        The description of the filter.
     * @param showDesc
     *        Display extension informastion with the description, or not.
     */
    public HSFileFilter(String desc, boolean showDesc) {
        // set initial capacity and load-factor //
        filters = new HashSet<String>(MAX_FILTERS, 1.1f);

        if (desc == null) {
            // A null description becomes empty, so getDescription never returns null and the
            // StringBuffer built from it never gets null.
            description = "";
        }
        else {
            description = desc;
        }

        showText = showDesc;
    }

    /**
     * Returns <code>true</code> if <code>f</code> contains an extension
     * which is one of the extensions for this <code>HSFileFilter</code>
     * object.
     */
    public boolean accept(File f) {
        if (f != null) {
            String filename = f.getName();
            // Directories are always accepted so the chooser can still move into them.
            if (f.isDirectory()) {
                return true;
            }
            int i = filename.lastIndexOf('.');
            // A period first or last gives no extension, so ".profile" and "notes." are rejected,
            // while "a.TAR.GZ" is checked as "gz".
            if ((i > 0) && (i < (filename.length() - 1))) {
                String ext = filename.substring(i + 1).toLowerCase();
                if (ext == null || ext.equals(" ")) {
                    return false;
                }
                return (filters.contains(ext));
            }
        }
        return false;
    }

    /**
     * Adds a filter for the extension.
     *
     * @param filter
     *        The extension to be added to the filter
     */
    public void addExtension(String filter) {
        String ext = null;

        // The check counts stored extensions, so once five are held even a duplicate throws.
        if (filters.size() >= MAX_FILTERS) {
            throw new RuntimeException(TOO_MANY);
        }
        // Only the text after the last period is kept: "*.TXT", ".txt" and "TXT" all add "txt". A
        // null filter throws NullPointerException here.
        int i = filter.lastIndexOf('.');
        if (i >= 0) {
            if (i == (filter.length() - 1)) {
                throw new RuntimeException(PERIOD_AT_END);
            }
            ext = filter.substring(i + 1);
        }
        else {
            ext = filter;
        }
        if (ext == null || ext.equals(" ")) {
            throw new RuntimeException(EXT_NOT_ADDED);
        }
        // Stored in lower case to match the lower-cased name in accept.
        filters.add(ext.toLowerCase());
    }

    /**
     * Returns the description of the filter.
     */
    public String getDescription() {
        String description = null;
        if (!showText) {
            description = this.description;
        }
        else {
            // Extensions follow the set's iteration order, e.g. "Images (*.png, *.jpg)". With none
            // added, the description is returned alone.
            Iterator<String> iter = filters.iterator();
            StringBuffer sb = new StringBuffer(this.description);
            if (iter.hasNext()) {
                sb.append(" (*." + iter.next());
                while (iter.hasNext()) {
                    sb.append(", *." + iter.next());
                }
                sb.append(")");
            }
            description = sb.toString();
        }

        return description;
    }

}
