/*
 * Holds fixed string constants for a set of products, four per product: a short object name, a
 * display description, a short code and a location string. As interface fields they are implicitly
 * public, static and final, so any class can read them directly or by implementing the interface.
 * They are compile-time constant strings, so classes that read them get the values copied in when
 * they are compiled, and changing one means rebuilding those classes.
 */
package com.elratia.common.core.busobj;

public interface ProductInformation
{
   // Object names, do not alter!
   public final static String NETWORK_HOST_NAME = "NETHOST";
   /**
    * The two network entries are the only ones whose description suffix differs from the object
    * name; in every other group the description repeats the name after the shared prefix and
    * slash.
    */
   public final static String NETWORK_HOST_DESC = "Robot/NETWORK Host";
   public final static String NETWORK_HOST_CODE = "RBN";
   /**
    * Most location values end in LIB; the network node location is the only one that does not.
    */
   public final static String NETWORK_HOST_LOCATION = "RBTNETLIB";

   public final static String NETWORK_NODE_NAME = "NETNODE";
   public final static String NETWORK_NODE_DESC = "Robot/NETWORK Node";
   public final static String NETWORK_NODE_CODE = "NOD";
   public final static String NETWORK_NODE_LOCATION = "RBTNETNODE";

   public final static String ALERT_NAME = "ALERT";
   public final static String ALERT_DESC = "Robot/ALERT";
   public final static String ALERT_CODE = "ALR";
   public final static String ALERT_LOCATION = "RBTALRLIB";

   public final static String CLIENT_NAME = "CLIENT";
   public final static String CLIENT_DESC = "Robot/CLIENT";
   public final static String CLIENT_CODE = "RCL";
   public final static String CLIENT_LOCATION = "RBTRCLLIB";

   public final static String CONSOLE_NAME = "CONSOLE";
   public final static String CONSOLE_DESC = "Robot/CONSOLE";
   public final static String CONSOLE_CODE = "CON";
   public final static String CONSOLE_LOCATION = "RBTCONLIB";

   public final static String LPAR_NAME = "LPAR";
   public final static String LPAR_DESC = "Robot/LPAR";
   public final static String LPAR_CODE = "LPR";
   public final static String LPAR_LOCATION = "RBTLPRLIB";

   public final static String SCHEDULE_NAME = "SCHEDULE";
   public final static String SCHEDULE_DESC = "Robot/SCHEDULE";
   /**
    * This code does not appear inside its location string, unlike most groups, so one value cannot
    * be built from another.
    */
   public final static String SCHEDULE_CODE = "RBT";
   public final static String SCHEDULE_LOCATION = "ROBOTLIB";

   public final static String MONITOR_NAME = "MONITOR";
   public final static String MONITOR_DESC = "Robot/MONITOR";
   public final static String MONITOR_CODE = "MTR";
   public final static String MONITOR_LOCATION = "RBTMTRLIB";

   public final static String SAVE_NAME = "SAVE";
   public final static String SAVE_DESC = "Robot/SAVE";
   public final static String SAVE_CODE = "RBS";
   public final static String SAVE_LOCATION = "RBSPGMLIB";

   public final static String REPORTS_NAME = "REPORTS";
   public final static String REPORTS_DESC = "Robot/REPORTS";
   public final static String REPORTS_CODE = "REP";
   public final static String REPORTS_LOCATION = "RBTREPLIB";

   public final static String SECURITY_NAME = "SECURITY";
   public final static String SECURITY_DESC = "Robot/SECURITY";
   public final static String SECURITY_CODE = "RSE";
   public final static String SECURITY_LOCATION = "RBTRSELIB";

   public final static String SPACE_NAME = "SPACE";
   public final static String SPACE_DESC = "Robot/SPACE";
   public final static String SPACE_CODE = "SPC";
   public final static String SPACE_LOCATION = "RBTSPCLIB";

   public final static String AUTOTUNE_NAME = "AUTOTUNE";
   public final static String AUTOTUNE_DESC = "Robot/AUTOTUNE";
   /**
    * The only two-character code; every other code has three characters.
    */
   public final static String AUTOTUNE_CODE = "AT";
   public final static String AUTOTUNE_LOCATION = "ATLIB";

   public final static String REPLAY_NAME = "REPLAY";
   public final static String REPLAY_DESC = "Robot/REPLAY";
   public final static String REPLAY_CODE = "RPY";
   public final static String REPLAY_LOCATION = "RBTRPYLIB";

   public final static String TRANSFORM_NAME = "TRANSFORM";
   public final static String TRANSFORM_DESC = "Robot/TRANSFORM";
   public final static String TRANSFORM_CODE = "TRN";
   public final static String TRANSFORM_LOCATION = "RBTTRNLIB";

   public final static String TRAPPER_NAME = "TRAPPER";
   public final static String TRAPPER_DESC = "Robot/TRAPPER";
   public final static String TRAPPER_CODE = "TRP";
   public final static String TRAPPER_LOCATION = "RBTTRPLIB";

   public final static String UPS_NAME = "UPS";
   public final static String UPS_DESC = "Robot/UPS";
   /**
    * Name and code hold the same string here, so code that accepts either value cannot tell them
    * apart for this entry.
    */
   public final static String UPS_CODE = "UPS";
   public final static String UPS_LOCATION = "RBTUPSLIB";
}
