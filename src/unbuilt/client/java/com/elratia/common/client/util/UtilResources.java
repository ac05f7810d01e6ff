/*
 * Supplies the English user-interface text for the client utility classes as a fixed table of key
 * and text pairs that the standard ResourceBundle lookup reads. Keys are spelled as a class-like
 * name followed by text or msg and a short label, so one bundle can serve many callers without key
 * clashes. Entries marked msg carry numbered placeholders such as {0} and {1} that the caller
 * fills in when formatting, while text entries are plain strings. The bundle has no state beyond
 * this table, and lookups need no setup or call order.
 */
package com.elratia.common.client.util;

import java.util.ListResourceBundle;

/**
 * Being a ListResourceBundle, this class is found by ResourceBundle.getBundle through its fully
 * qualified class name, and locale-specific variants would be sibling classes whose names add a
 * locale suffix. Looking up a key that is not in the table makes the standard getString or
 * getObject calls throw MissingResourceException rather than return null.
 */
public class UtilResources extends ListResourceBundle {

	/**
	 * Each inner row is one pair: the key first, then its text. The array is created as String[][]
	 * and only viewed as Object[][], so every value must be a String; storing any other object
	 * into it would throw ArrayStoreException. When an entry is formatted with
	 * java.text.MessageFormat, each placeholder is replaced by the matching argument, so
	 * "Transferring file {0}" with the argument "a.jar" gives "Transferring file a.jar". A doubled
	 * single quote comes out as one apostrophe, so "Method ''main'' in class {0}" gives "Method
	 * 'main' in class X". Embedded \n breaks lines in option-pane messages, and entries that start
	 * with <html> are rendered as HTML by Swing labels, where <br> marks the line breaks instead.
	 */
	private static final Object[][] contents = new String[][] {
			{ "AboutInfoList_msg_bytes", "{0} bytes" },
			{ "AboutInfoList_text_freeMemory", "Free Memory" },
			{ "AboutInfoList_text_maxMemory", "Max Memory" },
			{ "AboutInfoList_text_totalMemory", "Total Memory" },
			{
			"BadDataDisplay_msg_details",
			"There was a problem loading the data you requested, and one or more of the fields may be inaccurate.\nCause: {0}\n\nWould you like continue?" },
			{ "BadDataDisplay_text_bad_data", "Bad Data" },
			{ "BadDataDisplay_text_title", "Bad data encountered." },
			{ "CommonFileFilter_msg_config_files", "Configuration files" },
			{ "CommonFileFilter_msg_connection_files", "Connection files" },
			{ "CommonFileFilter_msg_filter_files", "Filter files" },
			{ "CommonFileFilter_msg_text_files", "Text files" },
			{ "CommonHelpManager_text_JavaHelpPath", "file:commonhelp.jar" },
			{ "CommonHelpManager_text_JavaHelpFile", "commonhelp.hs" },
			{ "CommonHelpManager_text_Title", "Robot/COMMON Help" },
			{
			"CommonHelpManager_msg_invalid_help_file",
			"CommonHelpManager: Help File requested is not valid." },
			{ "DspMsgPane_text_confirm", "Confirmation" },
			{ "DspMsgPane_text_security", "Security" },
			{ "DspMsgPane_text_null_message", "null message" },
			{ "GuiLogging_text_logging", "GUI Logging" },
			{ "GuiLogging_text_view_log", "View log" },
			{ "GuiLogging_text_info", "Information" },
			{ "GuiLogging_text_logging-none_name", "None" },
			{ "GuiLogging_text_logging-none_mnemonic", "N" },
			{ "GuiLogging_text_logging-none_desc",
				"Do not log any messages to the application log file" },
			{ "GuiLogging_text_logging-info_name", "Simple" },
			{ "GuiLogging_text_logging-info_mnemonic", "S" },
			{ "GuiLogging_text_logging-info_desc",
				"Log messages to the application log file" },
			{ "GuiLogging_text_logging-trace_name", "Detailed" },
			{ "GuiLogging_text_logging-trace_mnemonic", "D" },
			{ "GuiLogging_text_logging-trace_desc",
				"Log all messages to the application log file" },
			{ "GuiLogging_text_NoneMessage",
				"Logging has been stopped for this session." },
			{ "GuiLogging_msg_InfoMessage",
				"Simple logging has been started for this session in file:\n{0}" },
			{ "GuiLogging_msg_TraceMessage",
				"Detailed logging has been started for this session in file:\n{0}" },
			{ "GuiLogging_text_LoggingStart",
				"Logging has been started for this session." },

			{ "GuiLogging_msg_log_file_not_exist",
				"The log file {0} does not exist." },
			{ "GuiLogging_msg_unable_open_file",
				"Unable to open log file {0}" },
			{ "GuiUpdateUtil_text_no_update_available",
				"There are no updates available for this product." },
			{
			"GuiUpdateUtil_msg_manual_update_required",
			"A newer version of this GUI is available,\nhowever it cannot be automatically updated.\nYou must manually install the newer version of software.\n\nCurrent GUI version: {0}\nNewer GUI version: {1}" },
			{
			"GuiUpdateUtil_msg_new_version_available",
			"A newer version of this GUI is available.\nCurrent GUI version: {0}\nNewer GUI version: {1}\n\nNote: In order to install this update, you will need to close all other\nrunning Northwind Soft products on this PC.  This application will\nshut down automatically during the installation.  After the\ninstallation is complete, double-click the application icon on your\ndesktop to start the new version.\n\nWould you like to download and install it now?\n\n" },
			{ "GuiUpdateUtil_text_downloading", "Downloading..." },
			{ "GuiUpdateUtil_text_invalid_jar",
				"The downloaded jar file is not valid." },
			{ "GuiUpdateUtil_text_no_installer",
				"Unable to run the installer for the product update." },
			{ "GuiUpdateUtil_text_software_update", "Software Update" },
			{ "GuiUpdateUtil_text_unable_get_version",
				"Unable to retrieve the current version information from the server." },
			{ "GuiUpdateUtil_text_unable_to_download",
				"Unable to download the software update." },
			{ "GuiUpdateUtil_text_up_to_date",
				"This application is up to date with the software on the server." },
			{ "GuiUpdateUtil_text_update_available", "Update available" },
			{ "GuiUpdateUtil_msg_transferringFile", "Transferring file {0}" },
			{ "GuiUpdateUtil_msg_unable_verify_file",
				"Unable to verify the downloaded file." },
			{ "GuiUpdateUtil_msg_checksum_failed",
				"The file was not successfully downloaded, checksum failed." },
			{ "GuiUpdateUtil_msg_manifest_missing",
				"The manifest is missing the Main Class attribute." },
			{ "GuiUpdateUtil_msg_main_missing",
				"Main Class {0} not found in Jar file." },
			{ "GuiUpdateUtil_msg_main_not_static",
				"Method ''main'' in class {0} is not static." },
			{ "GuiUpdateUtil_msg_main_not_public",
				"Method ''main'' in class {0} is not public." },
			{ "GuiUpdateUtil_msg_main_not_return_void",
				"Method ''main'' in class {0} does not return void." },
			{ "GuiUpdateUtil_text_bytes", "bytes" },
			{ "GuiUpdateUtil_text_kilobytes", "KB" },
			{
			"GuiUpdateUtil_msg_filename_missing_in_relmod",
			"Download filename missing in gui.relmod on the server." },
			{
			"GuiUpdateUtil_msg_checksum_missing_in_relmod",
			"The checksum key is missing from the gui.relmod on the server." },
			{
			"GuiUpdateUtil_msg_filename_key_missing",
			"The Download-filename key is missing from the gui.relmod on the server." },
			{
			"GuiUpdateUtil_msg_relmod_key_missing",
			"The RelMod key is missing from the gui.relmod file on the server." },
			{ "GuiUserHome_msg_NotDirectory",
				"{0} is not a directory." },
			{ "GuiUserHome_msg_NotCreated",
				"{0} could not be created." },
			{
			"HSFileFilter_text_max_filters_exceeded",
			"MAX_FILTERS exceeded.  Create a new HSFileFilter group" },
			{ "HSFileFilter_text_bad_period",
				"Filter can't end with a period (.)." },
			{
			"HSFileFilter_text_blank_name",
			"Filter was not added because it was null or blank" },
			{ "HSHelpBroker_msg_error_id", "Error showing help.\n{0}\nHelp ID: {1}" },
			{ "HSHelpBroker_text_help_error", "Help Error" },
			{ "HSHelpBroker_msg_error_position_to_help_id",
				"Error positioning to Help ID ({0}): {1}" },
			{ "HSHelpBroker_msg_invalid_nav_id", "Invalid Navigator ID: {0}" },
			{ "HSHelpBroker_msg_error_converting_path",
				"Error converting Help Path to URL: {0}" },
			{ "HSHelpBroker_msg_error_init_class_loader",
				"Error initializing class loader for URL: {0}" },
			{ "HSHelpBroker_msg_cant_find_helpset",
				"Could not find HelpSet: {0}" },
			{
			"HSHelpBroker_msg_cant_load_helpset",
			"Could not load HelpSet for URL: {0}" },
			{
			"HSHelpBroker_msg_cant_create_url", "Cannot create URL for {0}" },
			{ "ProductAttributes_text_fax", "Fax" },
			{ "ProductAttributes_text_phone", "Phone" },
			{ "ProductAttributes_text_website", "Website" },
			{
			"ProductAttributes_msg_attribute_not_defined",
			"Attribute not defined for key: {0}" },
			{
			"ProductAttributes_msg_dup_attribute",
			"Duplicate attribute key exists: " },
			{ "ProgressBarDialog_text_Cancel", "Cancel" },
			{ "ProgressBarDialog_text_Running", "running task" },
			{ "ProgressBarDialog_text_Title", "Task Progress Monitor" },
			{ "TableUtilities_text_CopyActionName", "Copy to Clipboard" },
			{ "TableUtilities_text_SelectAllActionName", "Select All" },
			{ "TableUtilities_text_SaveActionName", "Save selected..." },
			{ "TableUtilities_text_TitleError", "Save failed" },
			{ "TableUtilities_text_TitleSave", "Save Table Data" },
			{ "TableUtilities_text_TitleSaveSelected", "Save Selected" },
			{ "TableUtilities_text_TitleCopyProgress", "Copy to clipboard" },
			{ "TableUtilities_text_TitleTooManyRows",
				"Copy selected to clipboard" },
			{ "TableUtilities_text_TitleCopyError", "Copy to Clipboard Error" },
			{ "TableUtilities_text_SaveActionName", "Save selected..." },
			{
			"TableUtilities_msg_WriteFailed",
			"Write to file failed.  Data not saved" },
			{
			"TableUtilities_msg_ReadOnly",
			"Selected file is read only.  Select another file." },
			{
			"TableUtilities_msg_FileExists",
			"File already exists.  Overwrite it?" },
			{ "TableUtilities_msg_CreateError", "Could not create file " },
			{ "TableUtilities_msg_Saving", "Saving table data to file " },
			{
			"TableUtilities_msg_CopyingClipboard",
			"Copying rows to clipboard" },
			{
			"TableUtilities_msg_CheckingClipBoard",
			"Checking clipboard facilities" },
			{
			"TableUtilities_msg_TooManyRows",
			"You selected too many records, {0}.\n A maximum of {1} can be copied.\n\n Copy the maximum number?" },
			{
			"TableUtilities_msg_CopyError",
			"System clipboard is unable to copy selected data" },
			{
			"TableUtilities_msg_titleCopyClip",
			"Copy {0} selected rows to clipboard" },
			{
			"TableUtilities_msg_titleCopyFile",
			"Copy {0} selected rows to file" },
			{ "TableUtilities_text_htmlDocs", "HTML Documents" },
			{ "TableUtilities_text_includeHeaders", "Include the headers?" },
			{ "TableUtilities_text_textFiles", "Text Files" },
			{
			"TableUtilities_text_titleCopyClip",
			"Copy selected row to clipboard" },
			{ "TableUtilities_text_titleCopyFile",
				"Copy selected row to file" },
			{
			"ThrowableHandler_text_eventProblem",
			"The following problem was encountered while handling your request:" },
			{ "ThrowableHandler_text_oom_title", "Out of memory" },
			{
			"ThrowableHandler_text_outOfMemory",
			"<html>There is not enough memory available to complete this operation.<br>Either close other windows within this application to free up memory,<br>or adjust this application's startup-configuration to provide more memory for use.</html>" },
			{ "ClipboardUtil_msg_unable_generate_xml",
				"Unable to generate the XML." },
			{ "ClipboardUtil_msg_unable_access_clipboard",
				"Unable to get access to the system clipboard" },
			{
			"ClipboardUtil_msg_unable_access_clipboard2",
			"Unable to access the clipboard, or tdata on the clipboard isn''t XML." },
			{ "ClipboardUtil_msg_unable_convert_xml",
				"Unable to convert XML into an object." },
			{
			"WindowSizing_text_ResWarningTitle",
			"Screen Resolution Warning" },
			{ "WindowSizing_msg_ResWarning",
				"<html>Warning: Your screen size is set to {0}x{1}, your effective screen size is only {2}x{3},<br> which may result in portions of the application being hidden.  Please increase your screen resolution,<br> decrease the size of your Windows Taskbar, or use the auto-hide feature on your Windows Taskbar." },
			{ "WindowSizing_text_do_not_display_again",
				"Do not display this message again." },
			{
			"WindowSuspendingSwingWorker_msg_problem_finishing_request",
			"A problem occurred while finishing the request." },
			{
			"WindowSuspendingSwingWorker_msg_problem_during_request",
			"A problem occurred during the request." },
			{
			"WindowSuspendingSwingWorker_msg_problem_constructing_request",
			"A problem occurred while constructing the request." } };

	/**
	 * ListResourceBundle calls this when a lookup on the bundle first needs its key table, and it
	 * builds its own key-to-value map from the pairs returned.
	 */
	protected Object[][] getContents() {
		// The same static array is handed back on every call, without a copy, so every instance of
		// this bundle shares one table.
		return contents;
	}
}
