/*
 * Static shortcuts that open the library finder dialog with fixed defaults.
 * getLibraryFinderControl builds a control with ASP group "*" with *SYSBAS included and library
 * filter *ALL, and both find methods pass it to LibraryFinderDialog for a single or a multiple
 * selection.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.busobj.BasicIdentifier;

import java.awt.Window;

public class LibraryFinder {
    /**
     * Private constructor, so only the static methods are used.
     */
    private LibraryFinder() {
    }

    public static OS400Object findLibrary(Window parent, BasicIdentifier routingID) {
        LibraryFinderControl lfc = getLibraryFinderControl();
        return LibraryFinderDialog.findLibrary(parent, routingID, lfc);
    }

    public static OS400Object[] findLibraries(Window parent, BasicIdentifier routingID) {
        LibraryFinderControl lfc = getLibraryFinderControl();
        return LibraryFinderDialog.findLibraries(parent, routingID, lfc);
    }

    private static LibraryFinderControl getLibraryFinderControl() {
        LibraryFinderControl fc = new LibraryFinderControl();
        fc.setInitialASPGroup("*", true);
        fc.setInitialLibFilter("*ALL");
        return fc;
    }
}
