/*
 * Supplies a second fixed key-to-text table through ListResourceBundle, holding field labels,
 * validation messages and error texts whose keys start with FTPProperties_, plus three layout
 * patterns whose keys start with WizardMessage_. Lookup is by exact key. Validation texts such as
 * No_Value, Is_Blank and Too_Long take a field label as argument {0}, so a label looked up from
 * this same table can be placed into them. For example, Is_Blank given the User label reads "User
 * Profile cannot be blank."
 */
package com.elratia.prodmaint.pmwizard.busobj;

import java.util.ListResourceBundle;

/*
 * This class is responsible for encapsulation all of the String Resources
 * for the "Business Object" classes.  It extends from the ListResourceBundle
 * and all Strings are encapsulated within this one class.
 */
public class BusobjResources extends ListResourceBundle
{
	/**
	 * Rows are key then text and, as the array is a String[][], must stay Strings. The
	 * WizardMessage_ patterns lay out a message: with arguments ID1, Disk full and Free space,
	 * log_string_long yields (ID1): Disk full, a newline, then (Help Text): Free space.
	 * log_string_short drops the help line, and to_string puts a blank line between its two
	 * arguments. Install_Error and Update_Error hold identical text built from different
	 * concatenations. The <copy> and </copy> pairs around the command name are literal text
	 * carried in the value, so whatever code shows the text decides how they are rendered.
	 */
	private final static Object[][]	contents	=
								new String[][] {
												{	"FTPProperties_text_No_FTP_Log",
													"FTP Transfer Log Not Available." },
												{	"FTPProperties_text_No_Job_Log",
													"Job Log Not Available." },
												{	"FTPProperties_text_Server",
													"Connection Address" },
												{	"FTPProperties_text_User",
													"User Profile" },
												{	"FTPProperties_text_Password",
													"Password" },
												{	"FTPProperties_text_File_Name",
													"Product File Name" },
												{	"FTPProperties_text_restoreToLibrary",
													"Save file library" },
												{	"FTPProperties_text_aspGroup",
													"ASP Group to Update" },
												{	"FTPProperties_text_aspgroup-xfer",
													"ASP Group to store transferred objects" },
												{	"FTPProperties_text_Product_Name",
													"File Property Product" },
												{	"FTPProperties_text_Product_Relmod",
													"File Property RelMod" },
												{	"FTPProperties_text_Product_Library",
													"File Property Destination Library" },
												{	"FTPProperties_text_Job_Log",
													"File Property Job Log File" },
												{	"FTPProperties_text_Parms",
													"File Property Parameters" },
												{	"FTPProperties_text_Program_Name",
													"File Property Program" },
												{	"FTPProperties_text_Library_Name",
													"File Property Library" },
												{	"FTPProperties_text_Save_File",
													"File Property SaveFile" },
												{	"FTPProperties_msg_Port_Error",
													"FTP Port is < 1 or > 65535." },
												{	"FTPProperties_msg_cleanup_Error",
													"Library pre-cleanup ended with an error." },
												{	"FTPProperties_msg_Install_Error",
													"Correct the error, then restart the " + "product load below or\n" +
													"execute <copy>HSLOADMGR/HSWRKLOAD</copy> " + "and select the Load option on the IBM i to continue." },										
												{	"FTPProperties_msg_Transfer_Error",	"Staging ended with an error." },
												{	"FTPProperties_msg_Update_Error",
													"Correct the error, then restart the " +
													"product load below or\n" +
													"execute <copy>HSLOADMGR/HSWRKLOAD</copy> " +
													"and select the Load option on the IBM i to continue." },
												{	"FTPProperties_msg_Convert_Error",	"Upgrade process ended with an error." },
												{	"FTPProperties_msg_I5_Error",
													"Process ended with an error." },
												{	"FTPProperties_msg_No_Value",
													"{0} must have a value." },
												{	"FTPProperties_msg_Is_Blank",
													"{0} cannot be blank." },
												{	"FTPProperties_msg_Too_Long",
													"{0} is too long." },
												{	"FTPProperties_msg_File_not_Found",
													"Product File not found." },
												{	"FTPProperties_text_supported_types",
													"ASP Group must be a valid ASP Group name." },
												{	"FTPProperties_msg_File_is_Dir",
													"Product File found is a folder." },
												{	"FTPProperties_msg_Invalid_Prd_File",
													"Product File is not a valid type" },
												{	"FTPProperties_msg_Path_not_Found",
													"Configuration File Path not found." },
												{	"FTPProperties_msg_Path_is_File",
													"Configuration File Path is a File." },
												{	"FTPProperties_msg_Path_undefined",
													"Configuration File Path not defined." },
												{	"FTPProperties_text_product_library_name",
													"Save file library cannot be one of our Product libraries." },
												{	"FTPProperties_text_system_library_name",
													"Save file library cannot start with the letter Q." },

												// WizardMessage text:
												{	"WizardMessage_msg_log_string_long",
													"({0}): {1}\n(Help Text): {2}" },
												{	"WizardMessage_msg_log_string_short",
													"({0}): {1}" },
												{	"WizardMessage_msg_to_string",
													"{0}\n\n{1}" },
												};

	/*
	 * This method returns String Resources for this class.
	 */
	protected Object[][]	getContents()	{ return contents; }
}
