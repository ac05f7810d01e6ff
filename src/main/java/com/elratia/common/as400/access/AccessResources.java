/*
 * Supplies English text for access-layer messages as a ListResourceBundle. Each key joins the name
 * of the class that shows the message with a short suffix. Lookups by key resolve through
 * getContents; values containing {0} or {1} are patterns whose arguments the caller fills in when
 * formatting.
 */
package com.elratia.common.as400.access;

import java.util.ListResourceBundle;

public class AccessResources extends ListResourceBundle {

	/**
	 * Each row is a key/value pair. The array's runtime type is String[][], so every value must be
	 * a String; storing any other object into it throws ArrayStoreException.
	 */
	private static final Object[][] contents = new String[][] {
			{ "AS400LoginHandlerAM_msg_missing_user_name",
					"Username is missing" },
			{ "AS400LoginHandlerAM_msg_password_too_long",
					"Password length too long" },

			{ "OS400CommandInfoPCML_msg_user_not_authorized",
					"Current User is not authorized to the command {0}." },

			{
					"OS400DiskStatusDMAS400_text_error_processing_disk_unit_list",
					"Error processing disk unit list." },
			{ "OS400DiskStatusDMAS400_text_error_opening_object_list",
					"Error opening object list." },
			{ "OS400DiskStatusDMAS400_text_error_processing_disk_unit",
					"Error processing disk unit." },
			{
					"OS400DiskStatusDMAS400_text_error_processing_object_list_segment",
					"Error processing object list segment." },

			{ "OS400SpooledFileDMAS400_text_current_user", "Current User" },
			{ "OS400SpooledFileDMAS400_text_all_spooled_files",
					"All Spooled Files" },
			{ "OS400SpooledFileDMAS400_text_output_queue", "Output Queue" },
			{ "OS400SpooledFileDMAS400_text_job_information",
					"Job Information" },
			{ "OS400SpooledFileDMAS400_text_user_data", "User Data" },
			{ "OS400SpooledFileDMAS400_text_user", "User" },
			{ "OS400SpooledFileDMAS400_text_current_user", "Current User" },
			{ "OS400SpooledFileDMAS400_msg_output_queue_not_exist",
					"Output Queue {0}/{1} does not exist." },

			{ "ValidateAS400Connection_msg_unable_signon",
					"Unable to signon to {0} with user profile {1}." },
			{ "ValidateAS400Connection_msg_asp_group_not_available",
					"Unable to set the ASP Group to {0}." },
			{ "ValidateAS400Connection_msg_invalid_product_library",
					"The product library {0} could not be found." },
			{ "ValidateAS400Connection_msg_verify_fail",
					"Unable to set the ASP Group using *CURUSR." },
			{ "ValidateAS400Connection_msg_verify_fail_r1",
					"Verify that your user profile JOBD does not have an invalid INLASPGRP." },
			{ "ValidateAS400Connection_msg_verify_fail_r2",
					"Verify that user profile JOBD is not missing." },
			{
					"ValidateAS400Connection_msg_verify_fail_r3",
					"Attempt to sign in to a terminal session using this system, user, password." } };

	/**
	 * Returns the shared array itself, not a copy; ListResourceBundle reads it to build its key
	 * lookup.
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}

}
