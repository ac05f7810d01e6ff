package com.elratia.common.core.busobj;

import java.util.ListResourceBundle;

/**
 * Class to contain localizable String and Message resources for text displayed
 * in the business object classes.
 */
public class BusobjResources extends ListResourceBundle {
	/**
	 * Texts and messages used throughout the business object classes; contents
	 * array where Strings are used in the code.
	 */
	private static final Object[][] contents = {

			{ "TimeOfDay_msg_second_outside_range", "Second is outside of valid range of {0} - {1}." }, // {0} is min. - {1} is max.
			{ "TimeOfDay_msg_timezone_outside_range", "Timezone is outside of valid range of {0} to +{1}." }, // {0} is min. - {1} is max.
			{ "TimeOfDay_msg_minute_outside_range", "Minute is outside of valid range of {0} - {1}." }, // {0} is min. - {1} is max.
			{ "TimeOfDay_msg_hour_outside_range", "Hour is outside of valid range of {0} - {1}." }, // {0} is min. - {1} is max.
			{ "UserIdentity_msg_same_system_as_parent", // {0} is system identifier
					"The child identity contains the same system identifier as the parent: {0}" },

			{ "UserIdentityProxy_text_user", "A user." },

	};

	/**
	 * Keys pair with the message names; placeholders {0} and {1} are filled in by the caller.
	 */
	protected Object[][] getContents() {
		return BusobjResources.contents;
	}
}
