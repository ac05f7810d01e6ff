/*
 * Provides English text for the network client classes as a fixed table of key and text pairs,
 * served through ListResourceBundle lookup by key. Entries starting with "stdMsg" are words shared
 * by several classes, such as Cancel, Close and OK, each with a one-letter mnemonic entry beside
 * it. The other entries are grouped under the class that uses them. Under the key form described
 * below, IdentityMapPropertiesDialog asking for text "title" matches
 * "IdentityMapPropertiesDialog_text_title", which gives "Identity Map". Values with {0} are
 * patterns that get a name filled in, such as a packet or a destination. Each mnemonic value is
 * one letter, because the dialog takes the first character of its mnemonic text as the key.
 */
package com.elratia.common.client.network;

import java.util.ListResourceBundle;

/**
 * This class contains external message resources used by this package.
 */
public class NetworkResources extends ListResourceBundle {

	// keys are a concatenation of class name, resource type (msg or text) and ID ( _ used as delimiter in concat)
	static final private Object[][] contents = new String[][] {

			{ "stdMsg_cancel", "Cancel" }, { "stdMsg_cancel_mnemonic", "C" },
			{ "stdMsg_close", "Close" }, { "stdMsg_close_mnemonic", "C" },
			{ "stdMsg_ok", "OK" }, { "stdMsg_ok_mnemonic", "O" },
			{ "stdMsg_select", "Select" }, { "stdMsg_select_mnemonic", "S" },
			{ "stdMsg_loading", "Loading..." }, { "stdMsg_No_Data", "No Data" },
			{ "stdMsg_save_user_identity_error", "There was a problem saving your user information." },
			{ "stdMsg_setValueAt", "setValueAt() is not supported." },
			
			{ "HostListPanel_text_selections", "Select one or more Hosts" },
			{ "HostListPanel_text_selection", "Select one Host" },
			{ "HostListPanel_text_error", "Host List" },
			
			{ "NodeListPanel_text_selections", "Select one or more Nodes" },
			{ "NodeListPanel_text_selection", "Select one Node" },
			{ "NodeListPanel_text_error", "Node List" },

			{ "DistListPanel_text_selections", "Select one or more Distribution Lists" },
			{ "DistListPanel_text_selection", "Select one Distribution List" },
			{ "DistListPanel_text_error", "Distribution List" },

			{ "NodeFinderPanel_text_selection", "Select a Node" },
			{ "NodeFinderPanel_text_node_finder", "Node Finder" },
			
			{ "PacketInstallPropertiesPanel_text_error_init_install", "Error initializing packet installation." },
			{ "PacketInstallPropertiesPanel_text_error_init_install_mods", "Error initializing packet installation modifications." },
			{ "PacketInstallPropertiesPanel_text_error_init_packet", "Error initializing packet." },
			{ "PacketInstallPropertiesPanel_text_Schedule", "Schedule" },
			{ "PacketInstallPropertiesPanel_text_destination", "Destination:" },
			{ "PacketInstallPropertiesPanel_text_description", "Description:" },
			{ "PacketInstallPropertiesPanel_text_name", "Name:" },
			{ "PacketInstallPropertiesPanel_text_install_now", "Install Now" },
			{ "PacketInstallPropertiesPanel_text_install_later", "Install Later" },
			{ "PacketInstallPropertiesPanel_text_all_distributions", "All distributions" },
			{ "PacketInstallPropertiesPanel_text_all_destination_not_found", "destination not found" },
			{ "PacketInstallPropertiesPanel_text_install_properties", "Install Properties" },
			{ "PacketInstallPropertiesPanel_text_install_timestamp_not_valid", "Install Date/Time is not valid." },
			{ "PacketInstallPropertiesPanel_text_description_required", "A packet description is required." },
			{ "PacketInstallPropertiesPanel_text_timestamp_not_set", "Install Date/Time is not set." },
			{ "PacketInstallPropertiesPanel_text_timestamp_not_valid", "Install Date/Time is not valid." },
			{ "PacketInstallPropertiesPanel_text_timestamp_before_current", "Install Date/Time is before the current Date/Time." },
			{ "PacketInstallPropertiesPanel_text_install_confirmation", "Are you sure you want to change the install date and time?" },
			{ "PacketInstallPropertiesPanel_msg_cannot_change_install_time_packet", "{0} has no unprocessed distributions."},
			{ "PacketInstallPropertiesPanel_msg_cannot_change_install_time_packet_distribution", "Packet has been intalled on {0}."},
			{ "PacketInstallPropertiesPanel_text_record_level_security", "Record Level Security" },
			{ "PacketInstallPropertiesPanel_text_exclude", "Exclude" },
			{ "PacketInstallPropertiesPanel_text_display_only", "Display Only" },
			{ "PacketInstallPropertiesPanel_text_change", "Change" },
			
			{ "SystemFinderDialog_text_error", "Could not access Systems list." },
			{ "SystemFinderDialog_text_select_system", "Select a System" },
			
			{ "IdentityMapPropertiesDialog_text_current_user", "Current User" },
			{ "IdentityMapPropertiesDialog_text_title", "Identity Map" },
			{ "IdentityMapPropertiesDialog_text_identity_mappings", "Identity Mappings" },
			{ "IdentityMapPropertiesDialog_msg_user_identity_error", "Unable to look up user identity" },
			{ "IdentityMapPropertiesDialog_msg_host_lookup_error", "Unable to look up host information" },
			{ "IdentityMapPropertiesDialog_text_properties_mnemonic", "P" },
			{ "IdentityMapPropertiesDialog_text_clear_mnemonic", "C" },
			
			{ "UserIdentityDialog_text_title", "Maintain Identity" },
	};

	/**
	 * Returns the shared static array itself, not a copy. ListResourceBundle reads it when first
	 * asked for a key and copies the pairs into its own map, where a later duplicate key replaces
	 * an earlier one. A null key or value in the table makes that load throw.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
