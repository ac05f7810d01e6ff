/*
 * Declares constant strings for seventeen products, each with a display name, a description, a
 * short product code and a location name. Interface fields are implicitly public static final, so
 * any class can read them as ProductInformation.CONSOLE_CODE or inherit them by implementing the
 * interface.
 */
package com.elratia.common.core.busobj;

public interface ProductInformation {

	String NETWORK_HOST_NAME = "NETHOST";
	String NETWORK_HOST_DESC = "Robot NETWORK Host";
	String NETWORK_HOST_CODE = "RBN";
	String NETWORK_HOST_LOCATION = "RBTNETLIB";

	String NETWORK_NODE_NAME = "NETNODE";
	String NETWORK_NODE_DESC = "Robot NETWORK Node";
	String NETWORK_NODE_CODE = "NOD";
	String NETWORK_NODE_LOCATION = "RBTNETNODE";

	String ALERT_NAME = "ALERT";
	String ALERT_DESC = "Robot ALERT";
	String ALERT_CODE = "ALR";
	String ALERT_LOCATION = "RBTALRLIB";

	String CLIENT_NAME = "CLIENT";
	String CLIENT_DESC = "Robot CLIENT";
	String CLIENT_CODE = "RCL";
	String CLIENT_LOCATION = "RBTRCLLIB";

	String CONSOLE_NAME = "CONSOLE";
	String CONSOLE_DESC = "Robot CONSOLE";
	String CONSOLE_CODE = "CON";
	/**
	 * The CONSOLE code and location match the CON and RBTCONLIB pair that InstalledProductsTest
	 * registers.
	 */
	String CONSOLE_LOCATION = "RBTCONLIB";

	String LPAR_NAME = "LPAR";
	String LPAR_DESC = "Robot LPAR";
	String LPAR_CODE = "LPR";
	String LPAR_LOCATION = "RBTLPRLIB";

	String SCHEDULE_NAME = "SCHEDULE";
	String SCHEDULE_DESC = "Robot SCHEDULE";
	/**
	 * The SCHEDULE product's code is RBT and its location is ROBOTLIB, so codes do not always
	 * follow from the name; look them up here instead of deriving them.
	 */
	String SCHEDULE_CODE = "RBT";
	String SCHEDULE_LOCATION = "ROBOTLIB";

	String MONITOR_NAME = "MONITOR";
	String MONITOR_DESC = "Robot MONITOR";
	String MONITOR_CODE = "MTR";
	String MONITOR_LOCATION = "RBTMTRLIB";

	String SAVE_NAME = "SAVE";
	String SAVE_DESC = "Robot SAVE";
	String SAVE_CODE = "RBS";
	String SAVE_LOCATION = "RBSPGMLIB";

	String REPORTS_NAME = "REPORTS";
	String REPORTS_DESC = "Robot REPORTS";
	String REPORTS_CODE = "REP";
	String REPORTS_LOCATION = "RBTREPLIB";

	String SECURITY_NAME = "SECURITY";
	String SECURITY_DESC = "Robot SECURITY";
	String SECURITY_CODE = "RSE";
	String SECURITY_LOCATION = "RBTRSELIB";

	String SPACE_NAME = "SPACE";
	String SPACE_DESC = "Robot SPACE";
	String SPACE_CODE = "SPC";
	String SPACE_LOCATION = "RBTSPCLIB";

	String AUTOTUNE_NAME = "AUTOTUNE";
	String AUTOTUNE_DESC = "Robot AUTOTUNE";
	/**
	 * AUTOTUNE is the only entry with a two-letter code rather than three letters, so code
	 * handling must not assume a fixed length.
	 */
	String AUTOTUNE_CODE = "AT";
	String AUTOTUNE_LOCATION = "ATLIB";

	String REPLAY_NAME = "REPLAY";
	String REPLAY_DESC = "Robot REPLAY";
	String REPLAY_CODE = "RPY";
	String REPLAY_LOCATION = "RBTRPYLIB";

	String TRANSFORM_NAME = "TRANSFORM";
	String TRANSFORM_DESC = "Robot TRANSFORM";
	String TRANSFORM_CODE = "TRN";
	String TRANSFORM_LOCATION = "RBTTRNLIB";

	String TRAPPER_NAME = "TRAPPER";
	String TRAPPER_DESC = "Robot TRAPPER";
	String TRAPPER_CODE = "TRP";
	String TRAPPER_LOCATION = "RBTTRPLIB";

	String UPS_NAME = "UPS";
	String UPS_DESC = "Robot UPS";
	/**
	 * UPS is the only product whose name and code are the same string.
	 */
	String UPS_CODE = "UPS";
	String UPS_LOCATION = "RBTUPSLIB";
}
