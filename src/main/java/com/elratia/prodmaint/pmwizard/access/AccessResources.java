/*
 * Supplies a fixed table of English message texts, keyed by strings, to Java's resource-bundle
 * lookup: ListResourceBundle calls getContents and indexes each two-element row as key then value,
 * so callers fetch a text by its exact, case-sensitive key. Keys fall into two groups by prefix,
 * FTPPropertiesDA_ and HSFTPClient_. They cover library clearing and restore, ASP group setup,
 * product staging and loading, node configuration, and FTP connection and transfer errors. Some
 * texts end in a colon and a space, ready for a detail to be appended, while texts with numbered
 * braces are patterns whose arguments are filled in by position.
 */
package com.elratia.prodmaint.pmwizard.access;

import java.util.ListResourceBundle;

/*
 * This class is responsible for encapsulation all of the String Resources
 * for the "Access" (dialogs, etc.) classes.  It extends from the ListResourceBundle
 * and all Strings are encapsulated within this one class.
 */
public class AccessResources extends ListResourceBundle
{
	/**
	 * Each row must hold exactly a key and its text; the array is created as String[][], so
	 * storing a non-String value would throw ArrayStoreException, and ListResourceBundle rejects a
	 * null key or value with NullPointerException. If these patterns are formatted with
	 * java.text.MessageFormat, every occurrence of an index takes the same argument and a single
	 * quote would need doubling. For RSTPRD, arguments MYLIB and PRD1 give RSTLIB SAVLIB(PRD1)
	 * DEV(*SAVF) SAVF(MYLIB/PRD1), and prdlib-locked repeats {0} four times. In
	 * staged_successfully, {3} and {4} sit around the command name so a caller can wrap it.
	 */
	private final static Object[][]	contents	=
								new String[][] {
												{	"FTPPropertiesDA_msg_Props_Error",
													"Error reading Properties: " },
												{	"FTPPropertiesDA_msg_clearing_lib",
													"Attempting to clear RBTCDRLIB." },
												{	"FTPPropertiesDA_msg_no-log.xml",
													"Unable to find the log.xml file." },
												{	"FTPPropertiesDA_msg_clean_error_short",
													"Unable to clear RBTCDRLIB; check " +
													"the library for object locks." },
												{	"FTPPropertiesDA_msg_clean_error",
													"Unable to clear RBTCDRLIB.\n\n " +
													"Use the following System i Command:\n" +
													"WRKOBJLCK QSYS/RBTCDRLIB *LIB\n" +
													"to see who has RBTCDRLIB locked.\n" +
													"Once the locks are cleared, restart the Wizard." },
												{	"FTPPropertiesDA_msg_Job_Log",
													"Unable to retrieve job log. Check job log " +
													"on IBM i for more details." },
												{	"FTPPropertiesDA_msg_FTP_Log",
													"Unable to retrieve FTP Log File: " },
												{	"FTPPropertiesDA_msg_ASP_NOT_SET",
													"Unable to SETASPGRP to {0}. " +
													"Make sure the ASP Group specified is correct " +
													"and the ASP Device has a status of Available. " },
												{	"FTPPropertiesDA_msg_NONE_ASP_NOT_SET",
													"Unable to SETASPGRP to {0}. " +
													"Please retry the command. " },
												{	"FTPPropertiesDA_msg_xfer_log",
													"Transfer operation completed.  See " +
													"FTP Transfer Log for details." },
												{	"FTPPropertiesDA_msg_Pgm_Error",
													"Unable to restore or start program: " },
												{	"FTPPropertiesDA_msg_Restore_Error",
													"Unable to restore RBTCDRLIB." },
												{	"FTPPropertiesDA_msg_rbtcdlib-locked",
													"Unable to clear RBTCDRLIB.\n\n " +
													"Use the following System i Command:\n" +
													"WRKOBJLCK QSYS/RBTCDRLIB *LIB\n" +
													"to see who has RBTCDRLIB locked.\n" +
													"Once the locks are cleared, restart the Wizard,\n" +
													"or follow the instructions on the next panel \n" +
													"titled \"To use {0}:\"." },
												{	"FTPPropertiesDA_msg_RSTCMD",
													"RSTLIB SAVLIB(RBTCDRLIB" +
													") DEV(*SAVF) SAVF({0}/{1})" },
												{	"FTPPropertiesDA_msg_prdlib-locked",
													"Unable to clear {0}.\n\n " +
													"Use the following System i Command:\n" +
													"WRKOBJLCK QSYS/{0} *LIB\n" +
													"to see who has {0} locked.\n" +
													"Once the locks are cleared, restart the Wizard,\n" +
													"or follow the instructions on the next panel \n" +
													"titled \"To use {0}:\"." },
												{	"FTPPropertiesDA_msg_RSTPRD",
													"RSTLIB SAVLIB({1}) DEV(*SAVF) SAVF({0}/{1})" },

												{	"FTPPropertiesDA_text_Error_Title",
													"Error" },
												{	"FTPPropertiesDA_text_Warning_Title",
													"Warning" },

												{	"FTPPropertiesDA_msg_product_intaller_reported",
													"Product installer reported" },
												{	"FTPPropertiesDA_msg_product_installer_status_reporting_failed",
													"Product installer status reporting mechanism failed." },
												{	"FTPPropertiesDA_msg_product_installer_RSTOBJ_failure",
													"RSTOBJ QINSTAPP command failed. Check the FTP joblog for details." },
												{	"FTPPropertiesDA_msg_restoring_product_loader",
													"Restoring {0} product loader." },

												{	"FTPPropertiesDA_msg_initializing_product_loader",
													"Initializing {0} product loader." },
												{	"FTPPropertiesDA_msg_moving_product",
													"Moving {0} to staging area." },
												{	"FTPPropertiesDA_msg_preparing_to_load",
													"Preparing to load {0}." },
												{	"FTPPropertiesDA_msg_preparing_to_stage",
													"Preparing to stage {0}." },
												{	"FTPPropertiesDA_msg_staged_successfully",
													"Product staged successfully to system {0}.\n" +
													"- Ready to load {1} (product relmod {2})\n" +
													"- Please run the command {3}HSLOADMGR/HSWRKLOAD{4} on {5} and select the Load option.",},
												{	"FTPPropertiesDA_msg_loading_product",
													"Loading {0}. This may take a few minutes." },
									
												{	"FTPPropertiesDA_msg_config_node_interrupted",
													"Robot NETWORK Node configuration was interrupted. The node was not configured. " },
												{	"FTPPropertiesDA_msg_config_node_cancelled",
													"Node configuration was cancelled. The node must be configured." },
												{	"FTPPropertiesDA_msg_config_node_successful",
													"Setting Host name to {0} and Node name to {1}." },
												{	"HSFTPClient_msg_Refused",
													"FTP server refused connection: " },
												{	"HSFTPClient_msg_ISeries",
													"Server not an iSeries: " },
												{	"HSFTPClient_text_Connect_Error",
													"Error trying to connect to " },
												{	"HSFTPClient_text_Unknown_Host",
													"Unknown host: " },
												{	"HSFTPClient_msg_Clear_SAVF",
													"Unable to clear Save File" },
												{	"HSFTPClient_text_session_timeout",
													"The session timed out due to inactivity. " +
													"Check your firewall to ensure access to IBM i, then try again." },
												{	"HSFTPClient_text_Put_Failed",
													"Unable to put file: " },
												{	"HSFTPClient_text_Get_Failed",
													"Unable to get file: " },
												{	"HSFTPClient_text_Chk_Failed",
													"Unable to check file: " },
												{	"HSFTPClient_msg_File_Not_Found",
													"Source File not found." },
												{	"HSFTPClient_msg_Transfer_Failed",
													"File transfer failed." },
												{	"HSFTPClient_text_Transfer_Failed",
													"File transfer failed." },
												};

	/*
	 * This method returns String Resources for this class.
	 */
	protected Object[][] getContents()  { return contents; }
}
