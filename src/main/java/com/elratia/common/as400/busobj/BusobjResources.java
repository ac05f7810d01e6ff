/*
 * Supplies English text for job attribute codes and for validation messages, as a standard
 * ListResourceBundle built from one fixed table of key and text pairs. Keys read as
 * owner_kind_name. Numbered families such as OS400Job_text_function0 to 11, jobType0 to 9 and
 * jobSubtype0 to 8 map code values to display text, while the OS400ObjectListFilter,
 * OS400QualifiedObjectName and OS400SpooledFile keys hold messages. The numeric suffixes line up
 * with the FUNCTION_TYPE_, JOB_TYPE_ and JOB_SUBTYPE_ constants of OS400ActiveJobProxy; for
 * example FUNCTION_TYPE_PROGRAM is 10 and function10 is "PGM".
 */
package com.elratia.common.as400.busobj;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it is found by ResourceBundle.getBundle through its fully qualified
 * class name. Text for another locale would go in a subclass whose name carries that locale
 * suffix.
 */
public class BusobjResources extends ListResourceBundle {
	/**
	 * Each row is {key, text}. The array is created as String[][] but typed Object[][] because
	 * getContents must return that type; putting a non-String into it would throw
	 * ArrayStoreException. Some texts are empty strings (function0, jobEnd-1, jobSubtype0,
	 * jobSubtype8), so those codes resolve to "" rather than to a missing key;
	 * OS400ActiveJobProxy.getFunctionAsString returns "" when its lookup gives "". Texts with {0}
	 * and {1} are MessageFormat patterns, in which a doubled single quote stands for one literal
	 * quote, so ''{0}'' prints the argument inside single quotes.
	 */
	private static final Object contents[][] = new String[][] {
			{ "OS400Job_text_function0", "" },
			{ "OS400Job_text_function1", "CMD" },
			{ "OS400Job_text_function2", "DLY" },
			{ "OS400Job_text_function3", "GRP" },
			{ "OS400Job_text_function4", "IDX" },
			{ "OS400Job_text_function5", "I/O" },
			{ "OS400Job_text_function6", "LOG" },
			{ "OS400Job_text_function7", "MNU" },
			{ "OS400Job_text_function8", "MRT" },
			{ "OS400Job_text_function9", "PRC" },
			{ "OS400Job_text_function10", "PGM" },
			{ "OS400Job_text_function11", "*" },
			
			{ "OS400Job_text_jobEnd-1", "" },
			{ "OS400Job_text_jobEnd0", "Job not ending." },
			{ "OS400Job_text_jobEnd1", "Job ended in a normal manner." },
			{ "OS400Job_text_jobEnd2", "Job ended while it was still on a job queue." },
			{ "OS400Job_text_jobEnd3", "System ended abnormally." },
			{ "OS400Job_text_jobEnd4", "Job ending normally after a controlled end was requested." },
			{ "OS400Job_text_jobEnd5", "Job ending immediately." },
			{ "OS400Job_text_jobEnd6", "Job ending abnormally." },
			{ "OS400Job_text_jobEnd7", "Job ended due to the CPU limit being exceeded." },
			{ "OS400Job_text_jobEnd8", "Job ended due to the storage limit being exceeded." },
			{ "OS400Job_text_jobEnd9", "Job ended due to the message severity level being exceeded." },
			{ "OS400Job_text_jobEnd10", "Job ended due to the disconnect time interval being exceeded." },
			{ "OS400Job_text_jobEnd11", "Job ended due to the inactivity time interval being exceeded." },
			{ "OS400Job_text_jobEnd12", "Job ended due to a device error." },
			{ "OS400Job_text_jobEnd13", "Job ended due to a signal." },
			{ "OS400Job_text_jobEnd14", "Job ended due to an unhandled error." },

			{ "OS400Job_text_jobType0", "Unknown" },
			{ "OS400Job_text_jobType1", "Autostart" },
			{ "OS400Job_text_jobType2", "Batch" },
			{ "OS400Job_text_jobType3", "Interactive" },
			{ "OS400Job_text_jobType4", "Subsystem monitor" },
			{ "OS400Job_text_jobType5", "Spooled reader" },
			{ "OS400Job_text_jobType6", "System" },
			{ "OS400Job_text_jobType7", "Spooled writer" },
			{ "OS400Job_text_jobType8", "SCPF system" },
			{ "OS400Job_text_jobType9", "Invalid type" },

			{ "OS400Job_text_jobSubtype0", "" },
			{ "OS400Job_text_jobSubtype1", "Immediate" },
			{ "OS400Job_text_jobSubtype2", "Procedure start request" },
			{ "OS400Job_text_jobSubtype3", "OS/400 Advanced 36 machine server" },
			{ "OS400Job_text_jobSubtype4", "Prestart" },
			{ "OS400Job_text_jobSubtype5", "Print driver" },
			{ "OS400Job_text_jobSubtype6", "System/36 multiple requester temrinal (MRT)" },
			{ "OS400Job_text_jobSubtype7", "Alternate spool user" },
			{ "OS400Job_text_jobSubtype8", "" },

			{ "OS400Job_text_userIdentitySetting0", "Unknown" },
			{ "OS400Job_text_userIdentitySetting1", "Default" },
			{ "OS400Job_text_userIdentitySetting2", "Application" },
			{ "OS400Job_text_userIdentitySetting3", "System" },

			{ "OS400Job_text_messageReply0", "Unknown" },
			{ "OS400Job_text_messageReply1", "Not in message wait state" },
			{ "OS400Job_text_messageReply2", "Waiting for a reply" },
			{ "OS400Job_text_messageReply3", "Not waiting for a reply" },
			{ "OS400Job_text_messageReply4", "Not in message wait state" },
			
			// OS400ObjectListFilter
			{ "OS400ObjectListFilter_msg_LFBlank", "The library filter cannot be blank."},
			{ "OS400ObjectListFilter_msg_LFGeneric", "The library filter cannot be generic."},
			{ "OS400ObjectListFilter_msg_LFSpecial", "{0} is not a valid library special value."},
			{ "OS400ObjectListFilter_msg_OFBlank", "The object filter cannot be blank."},
			{ "OS400ObjectListFilter_msg_OFSpecial", "{0} is not a valid object filter special value."},
			{ "OS400ObjectListFilter_msg_TFBlank", "The object type filter cannot be blank."},
			{ "OS400ObjectListFilter_msg_TFStartWith", "The object type filter must start with *."},
			{ "OS400ObjectListFilter_msg_ASPDevBlank", "The ASP device filter cannot be blank."},
			{ "OS400ObjectListFilter_msg_ASPDevTooLong", "The ASP device filter cannot be longer than 10 characters."},
			{ "OS400ObjectListFilter_msg_ASPGrpBlank", "The ASP group filter cannot be blank."},
			{ "OS400ObjectListFilter_msg_ASPGrpTooLong", "The ASP group filter cannot be longer than 10 characters."},
			{ "OS400ObjectListFilter_msg_ASPGrpSpecial", "{0} is not a valid ASP Group special value."},
			{ "OS400ObjectListFilter_msg_ASPTypeInvalid", "ASP Type filter {0} is not valid."},
			
			// OS400QualifiedObjectName
			{"OS400QualifiedObjectName_msg_only_one_char", "Only one ''{0}'' character is allowed(''{1}'')."}, 
			{"OS400QualifiedObjectName_msg_bad_object", "Object is a(n) {0}, not a String or OS400Object" }, 
			{"OS400QualifiedObjectName_text_library", " library" },
			
			// OS400SpooledFile
			{"OS400SpooledFile_text_invalid_form_feed", "Invalid Form Feed."},
			{"OS400SpooledFile_text_page_end_cannot_less_than_one", "Page Range End cannot be less than 1."},
			{"OS400SpooledFile_text_page_start_cannot_less_than_one", "Page Range Start cannot be less than 1."},
			{"OS400SpooledFile_text_invalid_print_quality", "Invalid Print Quality."},
			{"OS400SpooledFile_text_restart_must_be_greater_than_zero", "Restart Printing value must be greater than 0."},
			{"OS400SpooledFile_text_page_end_cannot_greater_than_num_pages", "Page Range End cannot be greater than the number of pages in the spooled file."},
			{"OS400SpooledFile_text_page_start_cannot_greater_than_page_end", "Page Range Start cannot be greater than Page Range End."},
			{"OS400SpooledFile_text_page_start_cannot_greater_than_num_pages", "Page Range Start cannot be greater than the number of pages in the spooled file."},
			{"OS400SpooledFile_text_page_restart_cannot_less_than_page_start", "The page to Restart Printing cannot be less than the Page Range Start."},
			{"OS400SpooledFile_text_page_restart_cannot_greater_than_page_end", "The page to Restart Printing cannot be greater than the Page Range End."},
			{"OS400SpooledFile_text_page_restart_cannot_greater_than_num_pages", "The page to Restart Printing cannot be greater than the number of pages in the spooled file."},
	};
	
	/**
	 * ListResourceBundle reads this table once, on the first key lookup or key listing, and copies
	 * it into a map. If a key appeared twice, only the later row would be kept, and a null key or
	 * text would throw NullPointerException at that point.
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
