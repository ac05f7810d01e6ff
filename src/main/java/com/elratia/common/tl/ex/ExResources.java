/*
 * Supplies the English texts for the recovery hints that the RecoverableException classes in this
 * package return, as a ListResourceBundle whose table is fixed when the class loads.
 */
package com.elratia.common.tl.ex;

import java.util.ListResourceBundle;

public class ExResources extends ListResourceBundle
{
	/**
	 * Each row is {key, text}; a key joins an exception's simple class name, _msg_ and the suffix
	 * that class passes to getMsg, e.g. UnknownPeerException_msg_config_hosts for
	 * getMsg("config_hosts", ...), and there {0} and {1} line up with the local and remote address
	 * arguments.
	 */
	private static final Object[][] contents = new String[][]{{"UnknownPeerException_msg_consult_network_admin", "Consult your network administrator and check the DNS settings for {0}"}
											   ,{"UnknownPeerException_msg_config_hosts", "Configure the HOSTS information on {0} so that it knows about {1}"}
											   ,{"UnknownPeerException_msg_use_numeric_address", "Use numeric IP addresses"}
											   ,{"SocketStartupException_msg_verify_port_not_used", "Make sure that no other processes are already using this port"}
											   ,{"SocketStartupException_msg_verify_user_auth", "Verify that the user profile has authorization to create a listen-socket"}
											   ,{"SocketStartupException_msg_verify_firewall", "Check that no firewall software is preventing this operation"}
											   ,{"SocketInUseException_msg_end_process_using_port", "End the process that is using this port number"}
											   ,{"SocketInUseException_msg_verify_dup_instance", "Verify that an instance of this software isn't already running"}
											   ,{"SocketInUseException_msg_use_diff_port", "Select a different port number to use"}
											   ,{"PeerInitialConnectException_msg_verify_addr_port", "Verify that address and port number are correct"}
											   ,{"PeerInitialConnectException_msg_verify_remote_peer_running", "Check that the remote peer's process is running"}
											   ,{"PeerInitialConnectException_msg_verify_firewall_blocking", "A network firewall may be blocking communications"}};
	
	/**
	 * ListResourceBundle calls this to build its lookup, and the same static array is returned on
	 * every call.
	 */
	protected Object[][] getContents()
	{
		return (contents);
	}
}
