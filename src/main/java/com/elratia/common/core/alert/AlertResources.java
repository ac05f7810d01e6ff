/*
 * English text for the ALERT broadcast list, broadcast list entry and system defaults screens,
 * looked up by key through Java's ListResourceBundle. getContents hands the base class a fixed
 * table of key/value pairs, which it loads into its own lookup on first use. Keys follow the
 * pattern owner_kind_meaning, and the maximum-entries message carries a {0} placeholder for the
 * entry limit, which the caller must fill in.
 */
package com.elratia.common.core.alert;

import java.util.ListResourceBundle;

public class AlertResources extends ListResourceBundle {

    /**
     * Each row is a key followed by its text; the array is typed Object[][] to match getContents
     * but built as String[][]. A null key or value would make ListResourceBundle throw
     * NullPointerException when it loads the table, and with a repeated key the later row wins.
     */
    private static final Object[][] contents =
            new String[][]
            {
                {"BroadcastList_text_robot_console_notification_list", "Robot ALERT Broadcast List"},
                {"BroadcastList_text_notification_list", "Broadcast List"},
                {"BroadcastList_text_name", "Name"},
                {"BroadcastList_text_description", "Description"},
                {"BroadcastList_text_department_name", "Department Name"},
                {"BroadcastList_text_calendar_name", "Calendar Name"},
                {"BroadcastList_text_broadcast_list_name", "Broadcast List Name"},
                {"BroadcastList_msg_maximum_number_of_entries", "You are attempting to add an entry, but the maximum "
                    + "number of entries ({0}) has already been reached. The entry was not added."},
                {"BroadcastList_text_name_save", "Name Save"},
                {"BroadcastList_text_changes_to_the_name_are_not_allowed", "Changes to the name are not allowed."},
                {"BroadcastList_text_response_required_repeat_limit", "Response Required Repeat Limit"},
                {"BroadcastList_text_minutes_between_repeat", "Minutes Between Repeat"},
                {"BroadcastList_text_response_required_code_none", "None"},
                {"BroadcastList_text_response_required_code_all", "All"},
                {"BroadcastList_text_response_required_code_next", "Next"},
                {"BroadcastList_text_invalid_response_required_code", "Invalid Response Required Code."},
                {"BroadcastList_text_repeat_limit_greater_zero", 
                                    "Repeat Limit must be greater than zero "
                                    + "when response required option All Devices or Page Only is specified."},
                {"BroadcastList_text_minutes_between_greater_zero", 
                                    "Minutes Between must be greater than zero "
                                    + "when response required All Devices or Page Only is specified."},
                {"BroadcastList_text_repeat_limit_must_be_zero",
                                    "Repeat Limit must be zero " 
                                    + "when No Response is Required."},
                {"BroadcastList_text_minutes_between_must_be_zero", 
                                    "Minutes Between must be zero "
                                    + "when No Response is Required."},
                {"BroadcastListEntry_text_device_name", "Device Name"},
                {"BroadcastListEntry_text_line_number", "Line Number"},
                {"BroadcastListEntry_text_wait_time", "Seconds to Wait Before Notify"},
                {"BroadcastListEntry_text_user_profile_name", "User Profile Name"},
                {"AlertSystemDefaults_text_robot_alert_system_settings_name", "Alert System Defaults"},
                {"AlertSystemDefaults_text_robot_alert_system_settings_description", "Alert System Defaults"},
            };


    /**
     * ResourceBundle.getBundle creates bundle classes through a public no-argument constructor, so
     * this must stay public.
     */
    public AlertResources() {
        
    }
    
    /**
     * Returns the contents of the ResourceBundle as an array of Objects, such
     * that Object[i][0] is a key and Object[i][1] is the value for that key.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the same shared array on every call rather than a copy.
        return contents;
    }

}
