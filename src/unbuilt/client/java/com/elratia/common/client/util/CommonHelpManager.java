package com.elratia.common.client.util;

import com.elratia.common.core.util.HelpInfo;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

/**
 * <p>Title: CommonHelpManager</p>
 * <p>Description: The common help manager is a JavaHelp (tm) manager for the
 * help documentation shared by the common components.</p>
 */
public class CommonHelpManager
{
	// The resource bundle handler used for this package
	private static ResourceBundleHandler rbh =
		ResourceBundleHandler.getHandler(CommonHelpManager.class.getName());

	// Keep track of the common help info object
	private static HelpInfo mainHelpInfo = null;

	// Help file IDs. These are used to retrieve help info objects.
	public static final int MAIN_HELP_FILE = 0;

	/**
	 * Gets the help info object specified by the given help file ID.
	 * @param helpFileID int Indicates which help info object should be retrieved
	 * @return HelpInfo The help info object for the given help file ID
	 */
	public static HelpInfo getHelpInfo(int helpFileID)
	{
		// MAIN_HELP_FILE is the only ID handled, so every caller, including every CommonHelpMapID,
		// resolves to the same main help info.
		switch (helpFileID)
		{
			case MAIN_HELP_FILE:
				return getMainHelpInfo();

			// Any other ID fails with a localized RuntimeException, not a null, so a bad ID
			// surfaces at the first help request.
			default:
				throw new RuntimeException(
					rbh.getMsg("invalid_help_file"));
		}
	}


	/**
	 * The default help target id.
	 */
	public static final CommonHelpMapID DEFAULT_HELP_ID = new CommonHelpMapID("common_general");

	// Help targetIDs are initialized below.
	public static final CommonHelpMapID ID_ABOUT = new CommonHelpMapID("common_about");
	/**
	 * Each string must match a map ID in the common help set; a typo shows no error here and only
	 * fails when the topic is requested.
	 */
	public static final CommonHelpMapID ID_COMMAND_PROMPTER = new CommonHelpMapID("common_command_prompter");
	public static final CommonHelpMapID ID_MULTI_PARAMETER_ENTRY = new CommonHelpMapID("common_multi_parameter_entry");
	public static final CommonHelpMapID ID_ONDEMAND_REPORTING = new CommonHelpMapID("common_ondemand_reporting");

	/**
	 * The map ID string "common_user_identity_dialog" differs from the constant name; keep the
	 * string as is, since it must match the help map.
	 */
	public static final CommonHelpMapID ID_NETWORK_IDENTITY_DIALOG = new CommonHelpMapID("common_user_identity_dialog");
	/**
	 * The double underscore in this map ID must match the help map entry exactly.
	 */
	public static final CommonHelpMapID ID_NETWORK_ID_MAP_PROPERTIES_DIALOG = new CommonHelpMapID("common_user_identity__map_dialog");

	public static final CommonHelpMapID ID_OS400_IFS_FINDER = new CommonHelpMapID("common_os400_ifs_object_finder");
	public static final CommonHelpMapID ID_OS400_JOB_ATTRIBUTES = new CommonHelpMapID("common_os400_job_attributes");
	public static final CommonHelpMapID ID_OS400_JOBLOG_VIEWER = new CommonHelpMapID("common_os400_joblog_viewer");

	public static final CommonHelpMapID ID_OS400_LICENSE_ENTRY = new CommonHelpMapID("common_os400_license_entry");
	public static final CommonHelpMapID ID_OS400_SOFTCMD_LICENSE_ENTRY = new CommonHelpMapID("common_os400_softcmd_license_entry");

	public static final CommonHelpMapID ID_OS400_MESSAGE_DETAILS = new CommonHelpMapID("common_os400_message_details");
	public static final CommonHelpMapID ID_OS400_MESSAGE_DESCRIPTION = new CommonHelpMapID("common_os400_message_description");
	public static final CommonHelpMapID ID_OS400_MESSAGE_QUEUE_VIEWER = new CommonHelpMapID("common_os400_message_queue_viewer");

	public static final CommonHelpMapID ID_OS400_OBJECT_FINDER = new CommonHelpMapID("common_os400_object_finder");
	public static final CommonHelpMapID ID_OS400_LIBRARY_FINDER = new CommonHelpMapID("common_os400_library_finder");

	public static final CommonHelpMapID ID_OS400_QHST_VIEWER = new CommonHelpMapID("common_os400_qhst_viewer");
	public static final CommonHelpMapID ID_OS400_SERVER_PROPERTIES = new CommonHelpMapID("common_os400_server_properties");
	public static final CommonHelpMapID ID_OS400_SYSTEM_STATUS = new CommonHelpMapID("common_os400_system_status");
	public static final CommonHelpMapID ID_OS400_WORK_ACTIVE_JOBS = new CommonHelpMapID("common_os400_work_active_jobs");

	public static final CommonHelpMapID ID_OS400_EDIT_LIBRARY_LIST = new CommonHelpMapID("common_os400_edit_library_list");

	public static final CommonHelpMapID ID_SCHEDULE_JOB_SETUP = new CommonHelpMapID("common_schedule_job_setup");
	public static final CommonHelpMapID ID_DATA_FILTER_MANAGER = new CommonHelpMapID("common_data_filter_manager");
	public static final CommonHelpMapID ID_LIST_FILTER = new CommonHelpMapID("common_list_filter_entry");

	public static final CommonHelpMapID ID_CONNECTION_PROPERTIES = new CommonHelpMapID("common_connection_properties");
	public static final CommonHelpMapID ID_CONNECTION_PROPERTIES_LIST = new CommonHelpMapID("common_connection_properties_list");

	public static final CommonHelpMapID ID_LOGON_DIALOG = new CommonHelpMapID("common_logon_dialog");

	public static final CommonHelpMapID ID_SPOOLED_FILE_DISPLAY_PROPERTIES = new CommonHelpMapID("common_spooled_file_display_properties");
	public static final CommonHelpMapID ID_SPOOL_FILE_LINE_DATA = new CommonHelpMapID("common_spool_file_line_data");
	public static final CommonHelpMapID ID_SPOOL_FILE_LIST = new CommonHelpMapID("common_spool_file_list");

	public static final CommonHelpMapID ID_CALENDAR_FINDER = new CommonHelpMapID("common_calendar_finder");
	public static final CommonHelpMapID ID_ALERT_FINDER = new CommonHelpMapID("common_alert_finder");
	public static final CommonHelpMapID ID_SYSTEM_FINDER = new CommonHelpMapID("common_system_finder");
	public static final CommonHelpMapID ID_RESERVED_VARIABLE_FINDER = new CommonHelpMapID("common_reserved_variable_finder");


	/**
	 * Getter for main help info object.
	 * @return HelpInfo The main help info object
	 */
	private static HelpInfo getMainHelpInfo()
	{
		// The "JavaHelpPath" text goes into hsfile and "JavaHelpFile" into hspath, and they are
		// passed in that crossed order to HelpInfo; swapping either pair alone changes which value
		// HelpInfo sees where.
		String hsfile     = rbh.getText("JavaHelpPath");
		String hspath     = rbh.getText("JavaHelpFile");
		String hstitle    = rbh.getText("Title");
		// Fixed jar prefix shared by all common help; it is not read from the resource bundle.
		String jarPrefix  = "COMMON";

		// The help info is built once and cached; later calls return the first instance even if
		// the bundle texts differ. The check is unsynchronized, so concurrent first calls can each
		// build one.
		if (mainHelpInfo == null)
		{
			// Only the first caller's bundle texts are kept; the lookups above still run on every
			// call.
			mainHelpInfo = new HelpInfo(jarPrefix, hspath, hsfile, hstitle);
		}

		return mainHelpInfo;
	}

	/**
	 * Opens the online help to the search pane.
	 * @param parentWindow The Window making the request.
	 * @param helpFileID The id of the help info object.
	 */
	public static void showHelpSearch(Window parentWindow, int helpFileID)
	{
		// Rejected up front so the broker is never handed a null owner; the help ID is not checked
		// until getHelpInfo runs.
		if (parentWindow == null)
		{
			throw new NullPointerException("Parent window may not be null.");
		}
		// Show the help (navigator 2 is the search pane).
		HSHelpBroker.showHelpNavigator(
			parentWindow,
			getHelpInfo(helpFileID),
			2,
			DEFAULT_HELP_ID.getMapID());
	}

	/**
	 * Opens the online help to the index pane.
	 * @param parentWindow The Window making the request.
	 * @param helpFileID The id of the help info object.
	 */
	public static void showHelpIndex(Window parentWindow, int helpFileID)
	{
		// Same null-owner rule as the search pane; an unknown help file ID still throws from
		// getHelpInfo after this check.
		if (parentWindow == null)
		{
			throw new NullPointerException("Parent window may not be null.");
		}
		// Show the help (navigator 1 is the index pane).
		HSHelpBroker.showHelpNavigator(
			parentWindow,
			getHelpInfo(helpFileID),
			1,
			DEFAULT_HELP_ID.getMapID());
	}

	/**
	 * Opens the online help to the table of contents pane.
	 * @param parentWindow The Window making the request.
	 * @param helpFileID The id of the help info object.
	 */
	public static void showHelpTOC(Window parentWindow, int helpFileID)
	{
		// Same null-owner rule; navigator index 0 selects the table of contents, 1 the index and 2
		// the search pane.
		if (parentWindow == null)
		{
			throw new NullPointerException("Parent window may not be null.");
		}
		// Show the help (navigator 0 is the table of contents pane).
		HSHelpBroker.showHelpNavigator(
			parentWindow,
			getHelpInfo(helpFileID),
			0,
			DEFAULT_HELP_ID.getMapID());
	}
}
