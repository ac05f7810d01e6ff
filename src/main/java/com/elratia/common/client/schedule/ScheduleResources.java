/*
 * Supplies the English text for the schedule client as a list resource bundle: one fixed table of
 * key/value strings that ResourceBundle lookups read through getContents. Each key starts with the
 * name of the class that uses it, then text or msg.
 */
package com.elratia.common.client.schedule;

import java.util.ListResourceBundle;

public class ScheduleResources extends ListResourceBundle {
	/**
	 * Each inner array is one key/value pair. The array is created as String[][] but held as
	 * Object[][], so storing a non-String element would fail with ArrayStoreException.
	 * ListResourceBundle requires every key and value to be non-null, or loading the bundle throws
	 * NullPointerException.
	 */
	private static final Object[][] contents = new String[][] { { "ScheduleHelpManager_text_HelpPath",
			"file:../Help/scheduleapihelp.jar" },
			{ "ScheduleHelpManager_text_HelpFile", "sched.hs" },
			{ "ScheduleHelpManager_text_HelpTitle", "Robot SCHEDULE Help" },
			{ "ScheduleJobSetupDialog_text_RDEveryWeek", "Every Week" },
			{ "ScheduleJobSetupDialog_text_RDFirstWeek", "1st Week of the Month" },
			{ "ScheduleJobSetupDialog_text_RDSecondWeek", "2nd Week of the Month" },
			{ "ScheduleJobSetupDialog_text_RDThirdWeek", "3rd Week of the Month" },
			{ "ScheduleJobSetupDialog_text_RDFourthWeek", "4th Week of the Month" },
			{ "ScheduleJobSetupDialog_text_RDFifthWeek", "5th Week of the Month" },
			{ "ScheduleJobSetupDialog_text_RDLastWeek", "Last Week of the Month" },
			{ "ScheduleJobSetupDialog_text_TitleError", "ROBOT Job Entry Error" },
			{ "ScheduleJobSetupDialog_text_RunDays", "Run Days" },
			{ "ScheduleJobSetupDialog_text_RunTimes", "Run Times" },
			{ "ScheduleJobSetupDialog_text_JobInfo", "Job Information" },
			{ "ScheduleJobSetupDialog_text_Monday", "Monday:" },
			{ "ScheduleJobSetupDialog_text_Tuesday", "Tuesday:" },
			{ "ScheduleJobSetupDialog_text_Wednesday", "Wednesday:" },
			{ "ScheduleJobSetupDialog_text_Thursday", "Thursday:" },
			{ "ScheduleJobSetupDialog_text_Friday", "Friday:" },
			{ "ScheduleJobSetupDialog_text_Saturday", "Saturday:" },
			{ "ScheduleJobSetupDialog_text_Sunday", "Sunday:" },
			{ "ScheduleJobSetupDialog_text_JobName", "Name:" },
			{ "ScheduleJobSetupDialog_text_Description", "Description:" },
			{ "ScheduleJobSetupDialog_text_JobNumber", "Number:" },
			{ "ScheduleJobSetupDialog_text_Cancel", "Cancel" },
			{ "ScheduleJobSetupDialog_text_OK", "OK" },
			{ "ScheduleJobSetupDialog_text_Title", "Robot SCHEDULE - Job Setup" },
			{ "ScheduleJobSetupDialog_msg_RunTimeTooLate", "Run times may not be greater than 23:57." },
			{ "ScheduleJobSetupDialog_msg_RunTimeInvalid", "Invalid Run Time entered." },

			{ "ScheduleJobChooser_text_job_name", "Job Name:" },
			{ "ScheduleJobChooser_text_job_number", "Job Number:" },
			{ "ScheduleJobChooser_text_title", "Robot SCHEDULE Job Information" },

			{ "ScheduleJobFinderDialog_text_title", "Robot SCHEDULE - Job Finder" },
			{ "ScheduleJobSetupDialog_text_errSavingJob", "Error Saving Robot Job." } };

	/**
	 * This method must be overridden so it returns the static array of objects
	 * that represents the contents of the resource bundle.
	 **/

	@Override
	protected Object[][] getContents() {
		// Returns the shared static array itself, not a copy, so every instance of this bundle
		// builds its lookup map from the same table.
		return contents;
	}
}
