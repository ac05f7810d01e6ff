/*
 * Static entry point to the library-finder dialog. Each call builds a fresh control set to the
 * current ASP group with SYSBAS included and the filter *ALL, then passes it with the parent
 * window and identifier to LibraryFinderDialog and returns the library or libraries chosen there.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.core.busobj.BasicIdentifier;

import java.awt.Window;

public class LibraryFinder {

    // Make sure that no one creates an instance of this class.
    private LibraryFinder() {

    }

    public static OS400Object findLibrary(Window parent, BasicIdentifier ident) {
        return LibraryFinderDialog.findLibrary(parent, ident, getLibraryFinderControl());
    }

    public static OS400Object[] findLibraries(Window parent, BasicIdentifier ident) {
        return LibraryFinderDialog.findLibraries(parent, ident, getLibraryFinderControl());
    }

    /**
     * A new control is built on every call, so settings are never shared between searches.
     */
    private static LibraryFinderControl getLibraryFinderControl() {
        LibraryFinderControl control = new LibraryFinderControl();
        control.setInitialASPGroup(LibraryFinderControl.ASP_GROUP_CURRENT, true);
        control.setInitialLibFilter("*ALL");

        return control;
    }

}
