/*
 * Holds the settings for a library-finder dialog: the window title, whether the ASP group and the
 * library filter can be configured, and the initial ASP group, SYSBAS inclusion and library
 * filter. The setters for the initial values normalize their input: a blank value becomes a
 * default, an overlong value is cut to 10 characters, and an ASP group that starts with '*' must
 * be one of the three constants.
 */
package com.elratia.common.client.os400;

import com.elratia.common.core.util.ResourceBundleHandler;

public class LibraryFinderControl {

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler("com.elratia.common.client.os400.LibraryFinderControl");
    /**
     * Default title, read once from the resource bundle when the class loads; every new instance
     * starts with it.
     */
    private static String TITLE = rbh.getText("Title");
    public static final String ASP_GROUP_CURRENT = "*";
    public static final String ASP_GROUP_SYSBAS = "*SYSBAS";
    public static final String ASP_GROUP_ALLAVL = "*ALLAVL";

    private String title = TITLE;
    private boolean configASP = true;
    private boolean configLib = true;

    /**
     * These defaults equal ASP_GROUP_CURRENT with SYSBAS included.
     */
    private String initialASPGroup = "*";
    private boolean initialIncludeSYSBAS = true;
    private String initialLibFilter = "*ALL";

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setConfigASP(boolean configASP) {
        this.configASP = configASP;
    }

    public boolean getConfigASP() {
        return this.configASP;
    }

    public void setConfigLib(boolean configLib) {
        this.configLib = configLib;
    }

    public boolean getConfigLib() {
        return this.configLib;
    }

    /**
     * A null or blank group becomes "*" with SYSBAS forced on; otherwise the group is trimmed,
     * upper-cased and cut to 10 characters. A special '*' name also forces includeSYSBAS to true,
     * and any other '*' name throws with a localized message. A plain name keeps the caller's
     * flag; for example, " *allavl " gives "*ALLAVL" with true, and "*FOO" throws.
     */
    public void setInitialASPGroup(String aspGroup, boolean includeSYSBAS) {
        String adjustedASPGroup;
        if (aspGroup == null || aspGroup.trim().length() == 0) {
            adjustedASPGroup = "*";
            includeSYSBAS = true;
        } else {
            adjustedASPGroup = aspGroup.trim().toUpperCase();
            // The cut happens before the '*' check; for example, "*SYSBASXXXXX" becomes
            // "*SYSBASXXX", which is then rejected.
            if (adjustedASPGroup.length() > 10) {
                adjustedASPGroup = adjustedASPGroup.substring(0, 10);
            }
            if (adjustedASPGroup.startsWith("*")) {
                if (adjustedASPGroup.equals("*") || adjustedASPGroup.equals("*SYSBAS") || adjustedASPGroup.equals("*ALLAVL")) {
                    // we're good
                    includeSYSBAS = true;
                    // note - if adjustedASPGroup equals "*SYSBAS", then
                    // includeSYSBAS doesn't mean much because the ASP group
                    // itself already includes SYSBAS.
                } else {
                    String message = rbh.getMsg("InvalidASPGroup", adjustedASPGroup);
                    throw new RuntimeException(message);
                }
            }
        }
        // Both fields change only after validation has passed, so a rejected group leaves the
        // earlier settings in place.
        this.initialASPGroup = adjustedASPGroup;
        this.initialIncludeSYSBAS = includeSYSBAS;
    }

    public boolean isInitialIncludeSYSBAS() {
        return initialIncludeSYSBAS;
    }

    public String getInitialASPGroup() {
        return initialASPGroup;
    }

    /**
     * Null or blank gives "*ALL". When the trimmed length is over 10, the first 10 characters of
     * the value as passed are kept; otherwise the trimmed value is stored.
     */
    public void setInitialLibFilter(String initialLibFilter) {
        if (initialLibFilter == null || initialLibFilter.trim().length() == 0) {
            this.initialLibFilter = "*ALL";
        } else if (initialLibFilter.trim().length() > 10) {
            this.initialLibFilter = initialLibFilter.substring(0, 10);
        } else {
            this.initialLibFilter = initialLibFilter.trim();
        }
    }

    public String getInitialLibFilter() {
        return initialLibFilter;
    }

}
