/*
 * A ListResourceBundle of message templates for the date picker, with keys starting
 * "DatePicker_msg_" or "DatePicker_text_". The {0}, {1} and {2} markers are filled in with the
 * values passed to the message.
 */
package com.elratia.common.client.components.date.datepicker;

import java.util.ListResourceBundle;

public class DatepickerResources extends ListResourceBundle {
	/**
	 * Under MessageFormat rules the doubled apostrophe in "doesn''t" prints as a single one.
	 */
	private static final Object[][] contents = new String[][]{
		{"DatePicker_msg_invalidDateRange", "{0} is outside of the range of dates supported by the GUI.  Please enter a date between {1} and {2}."},
		{"DatePicker_msg_MaxDateBeforeMinDate", "{0} cannot be before the earliest date {1} DatePicker allows."},
		{"DatePicker_msg_MaxDateAfterMaxDateAllowed", "{0} cannot be after the latest date {1} DatePicker allows."},
		
		{"DatePicker_msg_no_date", "Date value cannot be blank."},
		{"DatePicker_msg_invalid_value", "{0} doesn''t have a valid value."},
		{"DatePicker_text_date_time_missing", "Date and time not entered."},
	};

	protected Object[][] getContents() {
		return contents;
	}

}
