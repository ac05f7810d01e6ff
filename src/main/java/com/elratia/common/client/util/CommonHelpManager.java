package com.elratia.common.client.util;

import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

/**
 * Static entry point for the common help: it holds the help topic IDs and builds the HelpInfo on
 * demand.
 */
public class CommonHelpManager {
	/**
	 * Messages and help settings come from the bundle named after this class.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonHelpManager.class.getName());
	private static HelpInfo mainHelpInfo = null;

	/**
	 * This is the main help file.
	 */
	public static final int MAIN_HELP_FILE = 0;

	/** Default common help ID to display */
	public static final CommonHelpMapID DEFAULT_HELP_ID = new CommonHelpMapID("common_general");

	/** All help IDs of the common... */
	public static final CommonHelpMapID ID_ABOUT = new CommonHelpMapID("common_about");
	public static final CommonHelpMapID ID_COMMAND_PROMPTER = new CommonHelpMapID("common_command_prompter");
	public static final CommonHelpMapID ID_MULTI_PARAMETER_ENTRY = new CommonHelpMapID("common_multi_parameter_entry");
	public static final CommonHelpMapID ID_ONDEMAND_REPORTING = new CommonHelpMapID("common_ondemand_reporting");
	public static final CommonHelpMapID ID_NETWORK_IDENTITY_DIALOG = new CommonHelpMapID("common_user_identity_dialog");
	/**
	 * The double underscore is part of the map ID and must match the help map exactly.
	 */
	public static final CommonHelpMapID ID_NETWORK_ID_MAP_PROPERTIES_DIALOG = new CommonHelpMapID(
			"common_user_identity__map_dialog");

	public static final CommonHelpMapID ID_OS400_IFS_FINDER = new CommonHelpMapID("common_os400_ifs_object_finder");
	public static final CommonHelpMapID ID_OS400_JOB_ATTRIBUTES = new CommonHelpMapID("common_os400_job_attributes");
	public static final CommonHelpMapID ID_OS400_JOBLOG_VIEWER = new CommonHelpMapID("common_os400_joblog_viewer");
	public static final CommonHelpMapID ID_OS400_LICENSE_ENTRY = new CommonHelpMapID("common_os400_license_entry");
	public static final CommonHelpMapID ID_OS400_SOFTCMD_LICENSE_ENTRY = new CommonHelpMapID(
			"common_os400_softcmd_license_entry");
	public static final CommonHelpMapID ID_OS400_MESSAGE_DETAILS = new CommonHelpMapID("common_os400_message_details");
	public static final CommonHelpMapID ID_OS400_MESSAGE_DESCRIPTION = new CommonHelpMapID(
			"common_os400_message_description");
	public static final CommonHelpMapID ID_OS400_MESSAGE_QUEUE_VIEWER = new CommonHelpMapID(
			"common_os400_message_queue_viewer");
	public static final CommonHelpMapID ID_OS400_OBJECT_FINDER = new CommonHelpMapID("common_os400_object_finder");
	public static final CommonHelpMapID ID_OS400_LIBRARY_FINDER = new CommonHelpMapID("common_os400_library_finder");
	public static final CommonHelpMapID ID_OS400_QHST_VIEWER = new CommonHelpMapID("common_os400_qhst_viewer");
	public static final CommonHelpMapID ID_OS400_SERVER_PROPERTIES = new CommonHelpMapID("common_os400_server_properties");
	public static final CommonHelpMapID ID_OS400_SYSTEM_STATUS = new CommonHelpMapID("common_os400_system_status");
	public static final CommonHelpMapID ID_OS400_DISK_STATUS = new CommonHelpMapID("common_os400_disk_status");
	public static final CommonHelpMapID ID_OS400_WORK_ACTIVE_JOBS = new CommonHelpMapID("common_os400_work_active_jobs");
	public static final CommonHelpMapID ID_OS400_EDIT_LIBRARY_LIST = new CommonHelpMapID("common_os400_edit_library_list");

	public static final CommonHelpMapID ID_SCHEDULE_JOB_SETUP = new CommonHelpMapID("common_schedule_job_setup");

	public static final CommonHelpMapID ID_DATA_FILTER_MANAGER = new CommonHelpMapID("common_data_filter_manager");
	public static final CommonHelpMapID ID_LIST_FILTER = new CommonHelpMapID("common_list_filter_entry");

	public static final CommonHelpMapID ID_CONNECTION_PROPERTIES = new CommonHelpMapID("common_connection_properties");
	public static final CommonHelpMapID ID_ADVANCED_CONNECTION_PROPERTIES = new CommonHelpMapID(
			"common_advanced_connection_properties");
	public static final CommonHelpMapID ID_CONNECTION_PROPERTIES_LIST = new CommonHelpMapID(
			"common_connection_properties_list");

	public static final CommonHelpMapID ID_CHANGE_PASSWORD_DIALOG = new CommonHelpMapID("common_change_password_dialog");
	public static final CommonHelpMapID ID_LOGON_DIALOG = new CommonHelpMapID("common_logon_dialog");

	public static final CommonHelpMapID ID_SPOOLED_FILE_DISPLAY_PROPERTIES = new CommonHelpMapID(
			"common_spooled_file_display_properties");
	public static final CommonHelpMapID ID_SPOOL_FILE_LINE_DATA = new CommonHelpMapID("common_spool_file_line_data");
	public static final CommonHelpMapID ID_SPOOL_FILE_LIST = new CommonHelpMapID("common_spool_file_list");

	public static final CommonHelpMapID ID_CALENDAR_FINDER = new CommonHelpMapID("common_calendar_finder");

	public static final CommonHelpMapID ID_ALERT_FINDER = new CommonHelpMapID("common_alert_finder");
	public static final CommonHelpMapID ID_ALERT_DEVICE = new CommonHelpMapID("common_alert_device");
	public static final CommonHelpMapID ID_ALERT_BROADCAST = new CommonHelpMapID("common_alert_broadcast");
	public static final CommonHelpMapID ID_SYSTEM_FINDER = new CommonHelpMapID("common_system_finder");
	public static final CommonHelpMapID ID_RESERVED_VARIABLE_FINDER = new CommonHelpMapID("common_reserved_variable_finder");

	/**
	 * Help server port. It must be set before the first getMainHelpInfo call, because the cached
	 * HelpInfo keeps the URL and help type it was created with.
	 */
	public static int port;

	/**
	 * Return the HelpInfo object for the specified help file.
	 * 
	 * @param helpFileID
	 *            One of the help file IDs defined by this class.
	 */
	public static HelpInfo getHelpInfo(int helpFileID) {
		// Only MAIN_HELP_FILE is accepted. Any other ID throws.
		switch (helpFileID) {
		case MAIN_HELP_FILE:
			return getMainHelpInfo();

		default:
			throw new RuntimeException(rbh.getMsg("invalid_help_file"));
		}
	}

	/**
	 * Return the main help info.
	 * 
	 * @return The main help info.
	 */
	private static HelpInfo getMainHelpInfo() {
		// These values are built on every call but are only used the first time, because the
		// result is cached below.
		String helpPath = rbh.getText("JavaHelpPath");
		String helpFile = rbh.getText("JavaHelpFile");
		String title = rbh.getText("Title");
		String appl = "COMMON";
		String helpURL = "http://localhost:" + port + "/cp/WebHelp/index.htm";


		// The cache is lazy and unsynchronised, so concurrent first calls may each create an
		// instance.
		if (mainHelpInfo == null) {
			mainHelpInfo = new HelpInfo(appl, helpFile, helpPath, title, helpURL);
			// Web help when a help server port is set, otherwise the local help
			if(port > 0) {
				mainHelpInfo.setHelpType(1);
			} else {
				mainHelpInfo.setHelpType(0);
			}
		}

		return mainHelpInfo;
	}

	/**
	 * Shows the Main Help Search Panel.
	 * 
	 * @param parent
	 *            The parent window for the help navigator.
	 * @param helpFileID
	 *            One of the help file IDs defined by this class.
	 */
	public static void showHelpSearch(Window parent, int helpFileID) {
		if (parent == null)
			throw new NullPointerException("Parent window may not be null.");
		HelpInfo hi = getHelpInfo(helpFileID);

		// Navigator tab 2 shows search. Each show method opens at the default general topic.
		HSHelpBroker.showHelpNavigator(parent, hi, 2, DEFAULT_HELP_ID.getMapID());
	}

	/**
	 * Shows the Main Help Index Panel.
	 * 
	 * @param parent
	 *            The parent window for the help navigator.
	 * @param helpFileID
	 *            One of the help file IDs defined by this class.
	 */
	public static void showHelpIndex(Window parent, int helpFileID) {
		if (parent == null)
			throw new NullPointerException("Parent window may not be null.");

		HelpInfo hi = getHelpInfo(helpFileID);

		// Navigator tab 1 shows the index.
		HSHelpBroker.showHelpNavigator(parent, hi, 1, DEFAULT_HELP_ID.getMapID());
	}

	/**
	 * Shows the Main Help Table of Contents Panel.
	 * 
	 * @param parent
	 *            The parent window for the help navigator.
	 * @param helpFileID
	 *            One of the help file IDs defined by this class.
	 */
	public static void showHelpTOC(Window parent, int helpFileID) {
		if (parent == null)
			throw new NullPointerException("Parent window may not be null.");
		HelpInfo hi = getHelpInfo(helpFileID);

		// Navigator tab 0 shows the table of contents.
		HSHelpBroker.showHelpNavigator(parent, hi, 0, DEFAULT_HELP_ID.getMapID());
	}
}
