/*
 * Represents one application installed on a system as a short application code, a
 * release/modification level and a library name, and it holds the fixed catalogue that maps
 * integer IDs to codes and descriptions. APPL and TEXT are parallel arrays: the same index gives a
 * code and its description, and the APPL_ constants are those indexes. Static lookups go from ID
 * to code, from code to ID, or from code to description. Instances compare by code alone, which
 * matches how InstalledProducts keys them.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.ValidationHelper;

public class InstalledProduct extends CommonVersionedObject {
   
   
   private static final long serialVersionUID = -9026444876191149837L;

   /**
    * Each constant is an index into both APPL and TEXT, so adding a product means appending to
    * both arrays at the same position and adding the next number here.
    */
   public static final int APPL_UNKNOWN = 0;
   public static final int APPL_SCHEDULE = 1;
   public static final int APPL_ALERT = 2;
   public static final int APPL_CONSOLE = 3;
   public static final int APPL_CPA = 4;
   public static final int APPL_EZVIEW = 5;
   public static final int APPL_HELPNET = 6;
   public static final int APPL_MAPICS = 7;
   public static final int APPL_MONITOR = 8;
   public static final int APPL_NETWORK = 9;

   public static final int APPL_NODE = 10;
   public static final int APPL_CONSOLE_MASTER = 11;
   public static final int APPL_MONITOR_MASTER = 12;
   public static final int APPL_REPORTS_MASTER = 13;
   public static final int APPL_SCHEDULE_MASTER = 14;
   public static final int APPL_SAVE_MASTER = 15;
   public static final int APPL_UPS_MASTER = 16;
   public static final int APPL_QUERY = 17;
   public static final int APPL_CORRAL = 18;
   public static final int APPL_REPLAY = 19;

   public static final int APPL_REPORTS = 20;
   public static final int APPL_REPORTS_DATA = 21;
   public static final int APPL_REPORTS_MERGE = 22;
   public static final int APPL_SAVE = 23;
   public static final int APPL_SAVE_DATA = 24;
   public static final int APPL_SPACE = 25;
   public static final int APPL_SYSLIB = 26;
   public static final int APPL_UPS = 27;
   public static final int APPL_CLIENT = 28;
   public static final int APPL_COMMON_JAVA = 29;

   public static final int APPL_AUTO_TUNE = 30;
   public static final int APPL_TRAPPER = 31;
   public static final int APPL_TRANSFORM = 32;
   public static final int APPL_SCHEDULE_JDE = 33;
   public static final int APPL_PORTAL = 34;
   public static final int APPL_LPAR = 35;
   public static final int APPL_SECURITY = 36;
   public static final int APPL_ENTERPRISE = 37;
   public static final int APPL_SET = 38;
   public static final int APPL_SEP = 39;
   public static final int APPL_SKYBOT_SCHEDULER = 40;
   /**
    * An alias that shares index 34 with APPL_PORTAL rather than adding a row to the arrays.
    */
   public static final int APPL_ROBOT_BROWSER_INTERFACE = APPL_PORTAL;

   /**
    * Holds 41 codes, indexes 0 to 40; getNumApps and the range check in getApplCode(int) both use
    * its length.
    */
   final static String[] APPL = {"UNK", "RBT", "ALR", "CON", "CPA", "EVX", "HLP", "MAP", "MTR", "NET",
      "NOD", "CMS", "MMS", "RPM", "RMS", "SMS", "UMS", "RBQ", "ROL", "RPY",
      "REP", "RPD", "RMG", "RBS", "RSD", "SPC", "RSL", "UPS", "RCL", "RCJ",
      "AT", "TRP", "TRN", "RBJ", "POR", "LPR", "RSE", "RBE", "SET", "SEP", 
      "SBS"
   };
   /**
    * Must keep the same length and order as APPL, because getDescription(String) finds a code's
    * index in APPL and reads TEXT at that index.
    */
   final static String[] TEXT = {"Unknown", "Robot/SCHEDULE", "Robot/ALERT", "Robot/CONSOLE", "Robot/CPA",
      "EZVIEW", "Help/NET", "Robot/MAPICS", "Robot/MONITOR", "Robot/NETWORK Host",
      "Robot/NETWORK Node", "Robot/CONSOLE Master Library", "Robot/MONITOR Master Library", "Robot/REPORTS Master Library", "Robot/SCHEDULE Master Library",
      "Robot/SAVE Master Library", "Robot/UPS Master Library", "Robot/QUERY", "Robot/CORRAL", "Robot/REPLAY",
      "Robot/REPORTS", "Robot/REPORTS Data Library", "Robot/MERGERMG", "Robot/SAVE", "Robot/SAVE Data Library",
      "Robot/SPACE", "Robot/SYSTEM Library", "Robot/UPS", "Robot/CLIENT", "Robot/Common Java",
      "Robot/AUTO TUNE", "Robot/TRAPPER", "Robot/TRANSFORM", "Robot/SCHEDULE - JDE", "Robot Browser Interface",
      "Robot/LPAR", "Robot/SECURITY", "Robot/SCHEDULE Enterprise", "Robot/SCHEDULE Enterprise Temporary", "Robot/SCHEDULE Enterprise Primary",
      "Automate Schedule"
   };
   /**
    * Empty-string defaults mean the no-argument constructor yields non-null getters and an
    * isInstalled result of false.
    */
   private String applCode = "";
   private String relMod = "";
   private String libraryName = "";

   public InstalledProduct() {
   }

   /**
    * All three values are trimmed, and a null or blank release or library becomes the empty
    * string. The code, by contrast, is first handed to ValidationHelper.checkForNullAndBlank.
    */
   public InstalledProduct(String applCode, String relMod, String libraryName) {
      ValidationHelper.checkForNullAndBlank("Application Code", applCode);

      this.applCode = applCode.trim();

      if (relMod == null || relMod.trim().length() == 0) {
         this.relMod = "";
      } else {
         this.relMod = relMod.trim();
      }

      if (libraryName == null || libraryName.trim().length() == 0) {
         this.libraryName = "";
      } else {
         this.libraryName = libraryName.trim();
      }

   }

   /**
    * The numeric ID is converted first, so an ID outside 0 to 40 throws IllegalArgumentException
    * before the strings are looked at.
    */
   public InstalledProduct(int applCode, String relMod, String libraryName) {
      this(getApplCode(applCode), relMod, libraryName);

   }

   public String getLibraryName() {
      return libraryName;
   }

   public String getApplCode() {
      return applCode;
   }

   public String getDescription() {
      return getDescription(applCode);
   }

   /**
    * Both values must be longer than one character: "X" with "L" gives false, while "XYZ" with
    * "SOMELIB" gives true.
    */
   public boolean isInstalled() {
      return (relMod.length() >1) && (libraryName.length() > 1);
   }

   public String getRelMod() {
      return relMod;
   }

   /**
    * Equality looks only at the application code; release and library are ignored. hashCode is
    * overridden alongside it.
    */
   public boolean equals(Object anotherInstalledProduct) {
      if (anotherInstalledProduct != null && anotherInstalledProduct instanceof InstalledProduct) {
         InstalledProduct other = (InstalledProduct) anotherInstalledProduct;

         // The other object's code is dereferenced, so if it was set to null through setApplCode
         // this throws NullPointerException.
         return other.applCode.equals(this.applCode);

      }
      return false;
   }

   public int hashCode() {
      // A null code hashes to 0, keeping hashCode usable after setApplCode(null).
      return applCode == null ? 0 : applCode.hashCode();
   }

   static public int getNumApps() {
      return APPL.length;
   }

   /**
    * A linear search over APPL. An unknown or null code returns null instead of throwing, unlike
    * getIDFromApplCode.
    */
   static public String getDescription(String applCodeString) {

      for (int i = 0; i < InstalledProduct.APPL.length; i++) {
         if (InstalledProduct.APPL[i].equals(applCodeString)) {
            return InstalledProduct.TEXT[i];
         }
      }
      return null;
   }

   static public String getApplCode(int applCodeNumber) {
      if (applCodeNumber < 0 || applCodeNumber >= APPL.length) {
         throw new IllegalArgumentException("The index " + applCodeNumber + " is invalid.");
      }
      return APPL[applCodeNumber];
   }

   static public String getDescription(int applCodeNumber) {
      if (applCodeNumber < 0 || applCodeNumber >= TEXT.length) {
         throw new IllegalArgumentException("The index " + applCodeNumber + " is invalid.");
      }
      return TEXT[applCodeNumber];
   }

   static public String[] getProductCodes() {
      // Returns a new array, so writing into the result does not alter APPL.
      String[] codes = new String[APPL.length];

      System.arraycopy(APPL, 0, codes, 0, codes.length);

      return codes;
   }

   static public int getIDFromApplCode(String applCode) {
      // Unlike getDescription(String), an unknown code is an error here and throws
      // IllegalArgumentException.
      ValidationHelper.checkForNull("Application Code", applCode);

      for (int i = 0; i < APPL.length; i++) {
         if (APPL[i].equals(applCode)) {
            return i;
         }
      }

      throw new IllegalArgumentException("Application Code " + applCode + " is not defined.");
   }

   public void setApplCode(String applCode) {
      this.applCode = applCode;
   }

   public void setLibraryName(String libraryName) {
      this.libraryName = libraryName;
   }

   public void setRelMod(String relMod) {
      this.relMod = relMod;
   }

   /**
    * Returns a fresh two-element array on each call. Both named methods compute their result from
    * other fields instead of returning a stored one.
    */
   public String[] doNotInvoke() {
      return new String[]{"getDescription", "isInstalled"};
   }



}
