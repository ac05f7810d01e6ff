package com.elratia.common.core.util;

/**
 * Static readers of the -D system properties the framework honours.
 */
public final class HSJvmProperties {

    public static final String RUNTIME_MODE = "elratia.runtime.mode";
    public static final String RBH_URL = "elratia.rbh.url";
    public static final String TESTING_I18N = "elratia.i18n.test";
    public static final String RMI_TRACE = "elratia.rmi.trace";
    public static final String JT400_TRACE = "elratia.jt400.trace";
    public static final String TL_TIMEOUT = "elratia.tl.timeout";

    /** Default TL timeout in seconds. */
    public static final int DEFAULT_TL_TIMEOUT = 300;

    private HSJvmProperties() {
    }

    /** True only when elratia.runtime.mode is "dev" (any case, not trimmed). */
    public static boolean isRuntimeModeDevelopment() {
        return "dev".equalsIgnoreCase(System.getProperty(RUNTIME_MODE));
    }

    /** The resource-bundle URL used in development mode; never null. */
    public static String getRbhUrl() {
        // An unset property gives the empty string.
        return System.getProperty(RBH_URL, "");
    }

    public static boolean isTestingI18N() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        return Boolean.getBoolean(TESTING_I18N);
    }

    public static boolean isRMITraceEnabled() {
        return Boolean.getBoolean(RMI_TRACE);
    }

    public static boolean isJT400TraceEnabled() {
        return Boolean.getBoolean(JT400_TRACE);
    }

    /** TL timeout in seconds; unset, invalid or <= 0 gives the default. */
    public static int getTLTimeout() {
        int value;
        try {
            // An unset property parses "", fails and falls back to the default. Worked: " 60 "
            // gives 60, while "0" or "-5" give 300.
            value = Integer.parseInt(System.getProperty(TL_TIMEOUT, "").trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return value > 0 ? value : DEFAULT_TL_TIMEOUT;
    }
}
