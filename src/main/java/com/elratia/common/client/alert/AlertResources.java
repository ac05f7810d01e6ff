/*
 * Supplies the English texts for the alert client screens as a list resource bundle. Each key is a
 * screen class name, then _text_ or _msg_, then a short key. The resource bundle lookup reads the
 * pairs returned by getContents, so adding a text means adding one key and value pair to the
 * array.
 */
package com.elratia.common.client.alert;

import java.util.ListResourceBundle;

/**
 * Entries holding {0} leave a slot for one argument, such as the device or list name in the delete
 * prompts. Some texts start or end with a space so they join cleanly with a name; for example
 * "Device ", a name and " already exists." read as one sentence.
 */
public class AlertResources extends ListResourceBundle
{

    /**
     * Declared as Object[][] but built as String[][], so every value must be a String; storing any
     * other type would throw ArrayStoreException. Some keys occur more than once.
     * ListResourceBundle loads the pairs in order into a map, so the later pair is the one
     * returned, for example "Alternate Device " with its trailing space.
     */
    private final static Object[][] contents = new String[][] { { "RecipientFinder_text_title", "Robot ALERT - Recipient Finder" },

            { "AlertDevicePropertiesPanel_text_title", "Device Properties" },

            { "AlertDevicePropertiesPanel_text_device_status", "Status" },

            { "AlertDevicePropertiesPanel_text_released", "RELEASED" },

            { "AlertDevicePropertiesPanel_text_name_of_device", "Name" },

            { "AlertDevicePropertiesPanel_text_description", "Description" },

            { "AlertDevicePropertiesPanel_text_department_name", "Department Name" },

            { "AlertDevicePropertiesPanel_text_vendor_name", "Vendor Name" },

            { "AlertDevicePropertiesPanel_text_user_assigned_to_device", "User Assigned to Device" },

            { "AlertDevicePropertiesPanel_text_alternate_device", "Alternate Device" },

            { "AlertDevicePropertiesPanel_text_phone_number", "Phone Number" },

            { "AlertDevicePropertiesPanel_text_email_address", "E-Mail Address" },

            { "AlertDevicePropertiesPanel_text_allow_attachments", "Allow Attachments" },

            { "AlertDevicePropertiesPanel_text_include_subject_in_message", "Include Subject in Message" },

            { "AlertDevicePropertiesPanel_text_allow_attachments", "Allow Attachments" },

            { "AlertDevicePropertiesPanel_text_include_subject_in_message", "Include Subject in Message" },

            { "AlertDevicePropertiesPanel_text_no_of_bytes_to_ignore", "Number of bytes to ignore" },

            { "AlertDevicePropertiesPanel_text_device", "Device " },

            { "AlertDevicePropertiesPanel_text_already_exists", " already exists." },

            { "AlertDevicePropertiesPanel_text_alternate_device", "Alternate Device " },

            { "AlertDevicePropertiesPanel_text_does_not_exist", " does not exist." },

            { "AlertDevicePropertiesPanel_text_vendor", "Vendor " },

            { "AlertDevicePropertiesPanel_text_user", "User " },

            { "AlertDevicePropertiesPanel_text_vendor_finder", "Vendor Finder" },

            { "AlertDevicePropertiesPanel_text_profile_finder", "User Profile Finder" },

            { "AlertDevicePropertiesPanel_text_alternate_finder", "Alternate Device Finder" },

            { "AlertDeviceFinderPanel_text_youAreNotAuthorizedToPerformThisAction", "You are not authorized to perform this action." },

            { "AlertDeviceFinderPanel_text_doYouWantToDeleteAlertDevice", "Do you want to delete Device {0}?" },

            { "AlertDeviceFinderPanel_text_not_authorized", "You are not authorized to perform this action." },

            { "AlertDeviceFinderPanel_text_doYouWantToDeleteBroadcastList", "Do you want to delete Broadcast List {0}?" },

            { "BroadcastListPropertiesPanel_text_title", "Broadcast List Properties" },

            { "BroadcastListPropertiesPanel_text_name_of_device", "Name" },

            { "BroadcastListPropertiesPanel_text_description", "Description" },

            { "BroadcastListPropertiesPanel_text_department_name", "Department" },

            { "BroadcastListPropertiesPanel_text_robot_schedule_calendar", "Robot SCHEDULE Calender" },

            { "BroadcastListPropertiesPanel_text_response_required_option", "Response Required Option" },

            { "BroadcastListPropertiesPanel_text_repeat_limit_if_no_response", "Repeat Limit if no Response" },

            { "BroadcastListPropertiesPanel_text_minutes_between_repeat", "Minutes Between Repeat" },

            { "BroadcastListPropertiesPanel_text_no_response_required", "No Response Required" },

            { "BroadcastListPropertiesPanel_text_all_devices_required", "All Devices Required to Respond" },

            { "BroadcastListPropertiesPanel_text_page_only_if", "Page Only if Prior Device Did Not Respond" },

            { "BroadcastListPropertiesPanel_text_devices", "Devices" },

            { "BroadcastListPropertiesPanel_text_calendar_must_exist", "Calendar must exist in Robot SCHEDULE." },

            { "BroadcastListPropertiesPanel_text_calendar_finder", "Calendar Finder" },

            { "BroadcastListDevicesTableModel_text_duplicate_device", "This device is already in your list." },
            { "BroadcastListDevicesTableModel_msg_notValidRowNumber", "Row {0} is not a valid row number." },

            { "stdMsg_copy_verb_mnemonic", "C" },

            { "RecipientChooser_text_recipient_name", "Recipient Name:" }, { "RecipientChooser_text_title", "Alert Pager Group or Device" } };

    /**
     * 
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    protected Object[][] getContents()
    {
        // Returns the shared array itself. ListResourceBundle reads it the first time it needs a
        // key, not on every lookup.
        return contents;
    }

}
