/*
 * Supplies English texts by key for the alert data managers' messages and dialog labels, through
 * the standard ListResourceBundle lookup. Keys are grouped under prefixes that match the names of
 * the data-manager classes that report them.
 */
package com.elratia.common.access.alert;

import java.util.ListResourceBundle;

public class AlertResources extends ListResourceBundle {

	/**
	 * Each row pairs a key with its text. {0} marks an argument filled in by message formatting,
	 * e.g. "Broadcast List {0} not found." with LIST1 gives "Broadcast List LIST1 not found."
	 * Texts with spaces at their edges, such as "Device " and " already exists.", are pieces that
	 * can be joined around a name.
	 */
	private static final Object[][] contents = new String[][] {
		{"RecipientJDBC_msg_invalid_alert_device", "{0} is not a valid Alert Device or Broadcast List."},
		{"RecipientJDBC_text_device", "Device "},
		{"RecipientJDBC_text_broadcastList", "Broadcast List "},
		{"RecipientJDBC_text_already_exists", " already exists."},
		{"RecipientJDBC_text_alternate_device", "Alternate Device "},
		{"RecipientJDBC_text_does_not_exist", " does not exist."},
		{"RecipientJDBC_text_vendor", "Vendor "},
		{"RecipientJDBC_text_user", "User Assigned to Device "},
		{"RecipientJDBC_msg_not_found", "Aert Device not found."},
		{"RecipientJDBC_msg_not_created", "Aert Device not created."},
		{"RecipientJDBC_msg_already_deleted", "Alert Device {0} was already deleted."},
		{"RecipientJDBC_msg_can_not_delete_bc", "{0} is in a broadcast list."},
		{"RecipientJDBC_msg_can_not_delete_alt", "{0} is assigned as an alternate device."},
		{"RecipientJDBC_text_alternate_device_same", "Alternate Device can not have the same name as Device."},
		{"RecipientJDBC_text_alt_cannot_have_an_alt", "Device is an Alternate and cannot have an Alternate Device Name."},

		{"RecipientJDBC_text_alt_delete_warning", "This Device is used as an Alternate Device. Do you want to delete?"},
		{"RecipientJDBC_text_bcl_delete_warning", "This Device is on a Broadcast List. Do you want to delete?"},
		{"RecipientJDBC_text_both_delete_warning", "This Device is used as an Alternate Device and is on a Broadcast List. Do you want to delete?"},
		{"RecipientJDBC_text_delete_device_title", "Delete Device"},
		{"RecipientJDBC_text_confirm", "Confirmation"},

		{"BroadcastListDMJdbc_msg_error_updating_entries", "Error updating broadcast list entries."},
		{"BroadcastListDMJdbc_msg_alreadyExists", "Broadcast List {0} already exists."},
		{"BroadcastListDMJdbc_msg_broadcast_list_not_found", "Broadcast List {0} not found."},
		{"BroadcastListDMJdbc_msg_usrprf_already_exists", "User Profile {0} already exists."},
		{"BroadcastListDMJdbc_msg_cant_rename_to_dup", "Can't rename {0} to duplicate."},
		{"BroadcastListDMJdbc_msg_not_created", "Broadcast List not created."},
		{"BroadcastListDMJdbc_msg_already_deleted", "The {0} was already deleted."},
		{"BroadcastListDMJdbc_msg_changed_by_other", "Broadcast List changed by other."},
		{"BroadcastListDMJdbc_msg_cant_change_deleted", "Can't change Broadcast List, deleted."},
		{"BroadcastListDMJdbc_msg_error_updating_entries", "Error updating Broadcast List entries."},
		{"BroadcastListDMJdbc_text_device", "Device "},
		{"BroadcastListDMJdbc_text_already_exists", " already exists."},

		{"AlertSystemDefaultsDMJdbc_text_object_title", "Alert System Defaults"},
		{"AlertSystemDefaultsDMJdbc_text_robot_alert_system_settings", "Alert System Settings"},
		{"AlertSystemDefaultsDMJdbc_msg_not_found", "Not found."},
		{"AlertSystemDefaultsDMJdbc_msg_chg_by_another_user", "Changed by another user."},
		{"AlertSystemDefaultsDMJdbc_msg_already_deleted", "Already deleted."},
	};

	/* (non-Javadoc)
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	protected Object[][] getContents() {
		// ListResourceBundle reads this array into its own lookup table on first use; the same
		// array is returned on every call, with no copy made.
		return contents;
	}

}
