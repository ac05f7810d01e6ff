/*
 * Supplies the error-message strings, looked up by key, for the access package's exceptions
 * through ListResourceBundle.
 */
package com.elratia.common.core.access;

import java.util.ListResourceBundle;

/**
 * The key names pair an exception class with a message; the {0} in the manager entries is returned
 * as is, so the caller must fill in the manager name.
 */
public class AccessResources extends ListResourceBundle
{
	/** This string array contains all the strings that are used for error messages **/
	private static final Object[][] s_contents =
		{
			{"ExceptionErrorList_text_no_errors_to_report", "Therearenoerrorstoreport!"},
			{"ExceptionErrorList_text_no_errors", "There are no errors."},
			{
				"ExceptionErrorList_text_error_pos_not_set",
				"Error position is not set.  Use nextError() or resetErrorPosition()."
			},
			{"ExceptionErrorList_text_no_errors_to_report", "Therearenoerrorstoreport!"},
			{"ExceptionErrorList_text_no_errors", "There are no errors."},
			{
				"ExceptionErrorList_text_error_pos_not_set",
				"Error position is not set.  Use nextError() or resetErrorPosition()."
			},
			
			{
				"MissingIdentityException_text_user_not_found",
				"Unable to find a user identity for server "
			},
			
			{
				"ManagerNotUniqueException_text_manager_not_unique",
				"Multiple matches were found for the the Data Manager name {0}"
			},
			
			{
				"ManagerNotUniqueException_text_manager_not_unique",
				"Multiple matches were found for the the Data Manager name {0}"
			},
			
			{
				"InvalidIdentityException_text_invalid_user_id",
				"The user identity is invalid or cannot be used."
			},
			
			{
				"ManagerNotFoundException_text_manager_not_avail",
				"The Data Manager {0} is not available."
			},

		};

	/**
	 * @return Object[][]
	 */
	protected Object[][] getContents()
	{
		// Returns the shared array itself rather than a copy; ListResourceBundle builds its key
		// table from it on first lookup.
		return s_contents;
	}
}
