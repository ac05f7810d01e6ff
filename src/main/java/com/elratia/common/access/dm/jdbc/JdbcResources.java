/*
 * Supplies English texts for JDBC data manager messages through the standard ListResourceBundle
 * lookup, where each entry pairs a key with its text.
 */
package com.elratia.common.access.dm.jdbc;

import java.util.ListResourceBundle;

/**
 * These are the resources, codes and messages, for the JDBC
 * implementation.
 */
public class JdbcResources extends ListResourceBundle {
	/**
	 * Keys follow the pattern class name, then _msg_ or _text_, then a message name; "{0}" marks
	 * where a formatted argument is inserted.
	 */
	private static final Object[][] contents = new String[][] {
			{ "PacketAMJdbc_msg_created",				"Created." },
			{ "PacketAMJdbc_msg_install_now",			"Original install date/time INSTALL NOW." },
			{ "PacketAMJdbc_msg_install_date_time",		"Original install date/time {0}." },
			{ "PacketDistributionAMJdbc_msg_reverse_requested", "Packet distribution reverse requested." },
			{ "PacketDistributionAMJdbc_msg_resend_attempted", "Resend distribution attempted." },
			{ "PacketDistributionAMJdbc_msg_unknown",	"*UNKNOWN*" },
			{ "PacketDistributionDMJdbc_text_all_distributions", 		"All Distributions" },
			{ "PacketDistributionDMJdbc_text_completed_distributions",	"Completed Distributons" },
			{ "PacketDistributionDMJdbc_text_not_completed_distributions", "Not Completed Distributions" },
			{ "PacketDistributionDMJdbc_text_failed_distributions", 	"Failed Distributions" },
			{ "PacketDistributionDMJdbc_text_in_process_distributions", "In-Process Distributions" },
			{ "PacketDistributionDMJdbc_text_todays_distributions", 	"Today's Installations" },
			{ "PacketDistributionDMJdbc_text_all_distributions", 		"All Distributions" },
			{ "PacketDistributionDMJdbc_text_packet_description", 		"Packet Description" },
			{ "PacketDistributionDMJdbc_text_destination_node", "Destination Node" }
			
	};

	/**
	 * Returns the shared array itself, and ListResourceBundle builds its key lookup from it.
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
