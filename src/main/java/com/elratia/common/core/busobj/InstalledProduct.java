package com.elratia.common.core.busobj;

import com.elratia.common.core.util.ValidationHelper;

/**
 * Describes one product by its application code, release/mod level and library name. Equality uses
 * only the application code.
 */
public class InstalledProduct extends CommonVersionedObject {
    private static final long serialVersionUID = -9026444876191149837L;

    public final static int APPL_UNKNOWN = 0;
    public final static int APPL_SCHEDULE = 1;
    public final static int APPL_ALERT = 2;
    public final static int APPL_CONSOLE = 3;
    public final static int APPL_CPA = 4;
    public final static int APPL_EZVIEW = 5;
    public final static int APPL_HELPNET = 6;
    public final static int APPL_MAPICS = 7;
    public final static int APPL_MONITOR = 8;
    public final static int APPL_NETWORK = 9;
    public final static int APPL_NODE = 10;
    public final static int APPL_CONSOLE_MASTER = 11;
    public final static int APPL_MONITOR_MASTER = 12;
    public final static int APPL_REPORTS_MASTER = 13;
    public final static int APPL_SCHEDULE_MASTER = 14;
    public final static int APPL_SAVE_MASTER = 15;
    public final static int APPL_UPS_MASTER = 16;
    public final static int APPL_QUERY = 17;
    public final static int APPL_CORRAL = 18;
    public final static int APPL_REPLAY = 19;
    public final static int APPL_REPORTS = 20;
    public final static int APPL_REPORTS_DATA = 21;
    public final static int APPL_REPORTS_MERGE = 22;
    public final static int APPL_SAVE = 23;
    public final static int APPL_SAVE_DATA = 24;
    public final static int APPL_SPACE = 25;
    public final static int APPL_SYSLIB = 26;
    public final static int APPL_UPS = 27;
    public final static int APPL_CLIENT = 28;
    public final static int APPL_COMMON_JAVA = 29;
    public final static int APPL_AUTO_TUNE = 30;
    public final static int APPL_TRAPPER = 31;
    public final static int APPL_TRANSFORM = 32;
    public final static int APPL_SCHEDULE_JDE = 33;
    public static final int APPL_PORTAL = 34;
    public final static int APPL_LPAR = 35;
    public final static int APPL_SECURITY = 36;
    public final static int APPL_ENTERPRISE = 37;
    public final static int APPL_SET = 38;
    public final static int APPL_SEP = 39;
    public final static int APPL_SKYBOT_SCHEDULER = 40;
    /**
     * APPL, TEXT and DFT_LIB are parallel arrays indexed by the APPL_ constants, so all three must
     * keep the same length and order, with 41 entries each. An index with no default library holds
     * "".
     */
    static final String[] APPL = {"UNK", "RBT", "ALR", "CON", "CPA", "EVX", "HLP", "MAP", "MTR", "NET", "NOD", "CMS", "MMS", "RPM", "RMS", "SMS", "UMS", "RBQ", "ROL", "RPY", "REP", "RPD", "RMG", "RBS", "RSD", "SPC", "RSL", "UPS", "RCL", "RCJ", "AT", "TRP", "TRN", "RBJ", "POR", "LPR", "RSE", "RBE", "SET", "SEP", "SBS"};
    static final String[] TEXT = {"Unknown", "Robot SCHEDULE", "Robot ALERT", "Robot CONSOLE", "Robot CPA", "EZVIEW", "Help NET", "Robot MAPICS", "Robot MONITOR", "Robot NETWORK Host", "Robot NETWORK Node", "Robot CONSOLE Master Library", "Robot MONITOR Master Library", "Robot REPORTS Master Library", "Robot SCHEDULE Master Library", "Robot SAVE Master Library", "Robot UPS Master Library", "Robot QUERY", "Robot CORRAL", "Robot REPLAY", "Robot REPORTS", "Robot REPORTS Data Library", "Robot MERGERMG", "Robot SAVE", "Robot SAVE Data Library", "Robot SPACE", "Robot SYSTEM Library", "Robot UPS", "Robot CLIENT", "Robot Common Java", "Robot AUTO TUNE", "Robot TRAPPER", "Robot TRANSFORM", "Robot SCHEDULE - JDE", "Robot Browser Interface", "Robot LPAR", "Robot SECURITY", "Robot SCHEDULE Enterprise", "Robot SCHEDULE Enterprise Temporary",
        "Robot SCHEDULE Enterprise Primary", "Skybot Scheduler"};
    static final String[] DFT_LIB = {"", "ROBOTLIB", "RBTALRLIB", "RBTCONLIB", "RBTCPALIB", "EZVIEW", "", "RBTMAPLIB", "RBTMTRLIB", "RBTNETLIB", "RBTNETNODE", "RBNRBCMST", "RBNMTRMST", "RBNREPMST", "RBNRBTMST", "", "", "", "RBTROLLIB", "RBTRPYLIB", "RBTREPLIB", "", "", "RBTRBSLIB", "", "RBTSPCLIB", "RBTSYSLIB", "RBTUPSLIB", "RBTRCLLIB", "", "ATLIB", "RBTTRPLIB", "RBTTRNLIB", "RBTEPRLIB", "RBTPORLIB", "RBTLPRLIB", "RBTRSELIB", "RBTENTLIB", "RBTENTLIB", "RBTENTLIB", ""};

    /**
     * Has the same value as APPL_PORTAL, so both names map to code "POR".
     */
    public final static int APPL_ROBOT_BROWSER_INTERFACE = 34;

    private String applCode = "";
    private String relMod = "";
    private String libraryName = "";

    public InstalledProduct() {
    }

    /**
     * Constructs a new InstalledProduct Object with Application Code,
     * RelMod, and Library Name.
     * @param applCode the Application Code
     * @param relMod the Rel Mod or release
     * @param library the Library Name
     */
    public InstalledProduct(String applCode, String relMod, String library) {
        // The application code is required and is trimmed. A null or blank release or library
        // becomes "" so the getters never return null.
        ValidationHelper.checkForNullAndBlank("Application Code", applCode);
        this.applCode = applCode.trim();

        if (relMod == null || relMod.trim().length() == 0) {
            this.relMod = "";
        } else {
            this.relMod = relMod.trim();
        }

        if (library == null || library.trim().length() == 0) {
            this.libraryName = "";
        } else {
            this.libraryName = library.trim();
        }
    }

    /**
     * Constructs a new InstalledProduct Object with a ApplCodeID, RelMod,
     * and Library Name.
     * @param productID an Application Code ID
     * @param relMod a RelMod
     * @param library the Library Name
     */
    public InstalledProduct(int productID, String relMod, String library) {
        // An ID outside 0..40 throws IllegalArgumentException from getApplCode before any field is
        // set.
        this(getApplCode(productID), relMod, library);
    }

    /**
     * Returns Library Name.
     * @return library name the Name of the library
     */
    public String getLibraryName() {
        return libraryName;
    }

    /**
     * Returns Application Code
     * @return applCode the Application Code
     */
    public String getApplCode() {
        return applCode;
    }

    /**
     * Returns description of Application Code.
     * @return applCodeText the application code description
     */
    public String getDescription() {
        return getDescription(applCode);
    }

    /**
     * Needs more than one character in both values, so a one-character release or library such as
     * "X" and "L" counts as not installed. A null set through a setter would throw here.
     */
    public boolean isInstalled() {
        return (relMod.length() > 1 && libraryName.length() > 1);
    }

    /**
     * Returns Application RelMod
     * @return relMod the release modification
     */
    public String getRelMod() {
        return relMod;
    }

    /**
     * Compares only the application code, which is why the (int) constructor with index 1 equals
     * an object whose code is set to "RBT". hashCode uses the same code to match.
     */
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof InstalledProduct)) {
            InstalledProduct prod = (InstalledProduct) obj;

            return prod.applCode.equals(this.applCode);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return (applCode == null) ? 0 : applCode.hashCode();
    }

    /**
     * Returns the number of Robot Applications
     * @return int the number of apps
     */
    public static int getNumApps() {
        return APPL.length;
    }

    /**
     * Returns an ApplCode description for the specified ApplCode
     * @param applCode an Application Code
     * @return applCodeText a description of the ApplCode
     */
    public static String getDescription(String applCode) {
        for (int i = 0; i < APPL.length; i++) {
            if (APPL[i].equals(applCode)) {
                return TEXT[i];
            }
        }

        return null;
    }

    /**
     * Returns the ApplCode for the specified ApplCodeID
     * @param productID an Application Code ID
     * @return applCode an Applcation Code
     */
    public static String getApplCode(int productID) {
        if (productID < 0 || productID >= APPL.length)
            throw new IllegalArgumentException("The index " + productID + " is invalid.");
        return APPL[productID];
    }

    /**
     * Returns an ApplCode description for the specified ApplCodeID
     * @param productID an Aplication Code ID
     * @return applCodeText a description of the Applcation Code
     */
    public static String getDescription(int productID) {
        if (productID < 0 || productID >= TEXT.length)
            throw new IllegalArgumentException("The index " + productID + " is invalid.");
        return TEXT[productID];
    }

    public static String getDefaultLibrary(int productID) {
        if (productID < 0 || productID >= DFT_LIB.length)
            throw new IllegalArgumentException("The index " + productID + " is invalid.");
        return DFT_LIB[productID];
    }

    /**
     * Returns a copy of all Application Codes.
     * @return the Application Codes
     */
    public static String[] getProductCodes() {
        String[] array = new String[APPL.length];
        System.arraycopy(APPL, 0, array, 0, array.length);
        return array;
    }

    /**
     * Returns the ApplCodeID for the specified ApplCode
     * @param applCode an Application Code
     * @return applCodeID an Application Code ID
     */
    public static int getIDFromApplCode(String applCode) {
        ValidationHelper.checkForNull("Application Code", applCode);

        for (int i = 0; i < APPL.length; i++) {
            if (APPL[i].equals(applCode)) {
                return i;
            }
        }

        throw new IllegalArgumentException("Application Code " + applCode + " is not defined.");
    }

    /**
     * The setters store values exactly as given, with no trimming or null handling, unlike the
     * constructor.
     */
    public void setApplCode(String applCode) {
        this.applCode = applCode;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }


    /**
     * @param relMod
     *            The RelMod to set.
     */
    public void setRelMod(String relMod) {
        this.relMod = relMod;
    }

    /**
     * Names of methods listed for callers not to invoke.
     */
    public String[] doNotInvoke() {
        return new String[]{"getDescription", "isInstalled"};
    }
}
