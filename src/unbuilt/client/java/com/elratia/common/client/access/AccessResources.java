/*
 * English texts used by the classes of this package. Each key is a class simple name, then text or
 * msg, then the short key that class passes to its ResourceBundleHandler. For example,
 * ConnectionInfo's getMsg("invalid_port", ...) lines up with ConnectionInfo_msg_invalid_port.
 * Entries marked msg carry numbered placeholders for arguments; entries marked text are fixed
 * strings.
 */
package com.elratia.common.client.access;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it needs no properties file. The lookup table is built from whatever
 * getContents returns, so adding a text means adding a key/value pair to the array below, with the
 * key following the prefix pattern of the class that asks for it.
 */
public class AccessResources extends ListResourceBundle {

	/**
	 * Placeholders such as {0} to {2} are filled in argument order. For example, validatePort(1,
	 * 65535) on a connection with port 0 produces "The port number 0 is not valid.  Valid range
	 * from 1 to 65535." Strings split with + are joined at compile time, so the spaces at the
	 * joins belong to the message.
	 */
	private static final Object[][] contents =
	{
			{ "AS400LogonValidator_text_Error", "An error occurred during authentication." },
			{ "GuiServerConnection_text_NoSystem", "You must enter the IP address or alias of the system you wish to connect to." },
			{ "GuiServerConnection_text_ErrorTitle", "Server Logon" },
			{ "GuiServerConnection_text_LogonError", "Logon Error" },
			{ "ConnectionInfo_msg_invalid_port", "The port number {0} is not valid.  Valid range from {1} to {2}." },
			{ "ConnectionInfo_msg_missing_alias_and_address", "A connection requires either an alias or an address." },
			{ "GuiServerConnection_msg_no_syslib", "Part or all of the ROBOT products required are not installed on this " +
					"system.  Please ensure that you have the proper version installed." },
			{ "GuiServerConnection_msg_dm_start_fail", "Unable to start up the data managers." },
			{ "GuiServerConnection_msg_interface_mismatch", "The version of the product library on the server is " +
					"not compatible with this GUI. Press CLOSE for update options." },
			{ "VirtualDataMgrLoader_msg_no_data_manager", "Unable to find a data manager for prefix (0)." },
			{ "AbstractManagerLoaderFactory_text_loader_not_available", "There is no Manager Loader " +
			" available for the requested connection type." },
			{ "ConnectionConnectEvent_msg_peer_connected", "Peer Connected: {0}" },
			{ "ConnectionConnectEvent_text_unknown", "Unknown" },
			{ "ConnectionDisconnectEvent_msg_peer_disconnected", "Peer Disconnected: {0}" },
			{ "ConnectionDisconnectEvent_text_unknown", "Unknown" },
			{ "ConnectionInfo_msg_invalid_mode", "The mode {0} is not valid." },
			{ "ConnectionInfo_msg_invalid_option", "The connect option {0} is not valid." },
			{ "ConnectionInfo_text_clone_error", "Unable to clone this instance." },
			{ "GuiPeerSingleton_text_start_up_error", "Unable to start up the local peer." },
			{ "stdMsg_error", "Error" },
			{ "GuiServerConnection_text_invalid_component", "Component other than dialog or frame passed." },
			{ "GuiServerConnection_text_managerloader_error", "Unable to obtain a ManagerLoader for this connection." },
			{ "GuiServerConnection_text_missing_connection_info", "The passed in Connection Information is missing." },
			{ "GuiServerConnection_text_not_licensed", "Not licensed" },
			{ "GuiServerConnection_text_host_starting", "Host is starting" },
			{ "GuiServerConnection_text_host_not_available", "Host not available" },
			{ "GuiServerConnection_msg_not_licensed", "The system {0} does not contain a valid license to permit this connection." },
			{ "GuiServerConnection_msg_host_starting", "The Host {0} is still in the process of starting up.  " +
					"Please try again later." },
			{ "GuiServerConnection_msg_host_not_available", "The Host {0} is not available, or is unreachable." },
			{ "TLLogonValidator_msg_connect_to_remote_peer_error", "Unable to connect to remote peer: {0}" },
			{ "TLLogonValidator_text_invalid_connection_info", "The connection info passed in indicates a 'direct connect', " +
			"which is invalid for this loader." },
			{ "ConnectionConnectEvent_text_peerId_required", "A peerId is required." },
			{ "ConnectionConnectEvent_text_peerId_required", "A peerId is required." },
			{ "ConnectionConnectEvent_text_peerId_required", "A peerId is required." },
			{ "ConnectionDisconnectEvent_text_peerId_required", "A peerId is required." },
			{ "ConnectionInfo_text_transportlayer", "TransportLayer" },
			{ "ConnectionInfo_text_unknown", "Unknown" },
			{ "ConnectionInfo_text_node", "Node" },
			{ "ConnectionInfo_text_host", "Host" },
			{ "ConnectionInfo_text_direct_connect", "Direct Connect" }

	};

	@Override
	protected Object[][] getContents() {
		// Returns the shared static array itself, not a copy.
		return contents;
	}

}
