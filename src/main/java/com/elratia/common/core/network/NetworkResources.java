package com.elratia.common.core.network;

import java.util.ListResourceBundle;

/**
 * Resource bundle for the network package: record types, packet actions, types and statuses.
 */
public class NetworkResources extends ListResourceBundle
{
	/**
	 * The array is a String[][] behind an Object[][] type, so putting a non-String value into it
	 * throws ArrayStoreException. The suffixes after "Packet_text_" match the names Packet passes
	 * to getText.
	 */
	private static final Object[][] contents = new String[][]
	{
			/* LegacyDQEntry type text */
			{"LegacyDQEntry_text_status", "Status"},
			{"LegacyDQEntry_text_cross_system_react", "Cross-System Reactivity"},
			{"LegacyDQEntry_text_redirection", "Redirection"},
			{"LegacyDQEntry_text_data", "Data"},
			{"LegacyDQEntry_text_unknown", "Unknown"},

			/* PacketDistributionRequest action and packet type text */
			{"PacketDistributionRequest_text_install", "Install"},
			{"PacketDistributionRequest_text_reverse", "Reverse"},
			{"PacketDistributionRequest_text_update", "Update"},
			{"PacketDistributionRequest_text_delete", "Delete"},
			{"PacketDistributionRequest_text_unknown", "Unknown"},

			/* Packet type and aggregated status text */
			{"Packet_text_update", "Update"},
			{"Packet_text_delete", "Delete"},
			{"Packet_text_unknown", "Unknown"},
			{"Packet_text_pending", "Pending"},
			{"Packet_text_in_process", "In process"},
			{"Packet_text_completed", "Completed"},
			{"Packet_text_failed", "Failed"},

			/* PacketDistribution status text */
			{"PacketDistribution_text_pending", "Pending"},
			{"PacketDistribution_text_in_process", "In process"},
			{"PacketDistribution_text_completed", "Completed"},
			{"PacketDistribution_text_failed", "Failed"},
			{"PacketDistribution_text_unknown", "Unknown"}
	};

	protected Object[][] getContents()
	{
		// ListResourceBundle reads these pairs into its own lookup table on first use, so the
		// shared array is returned as is.
		return contents;
	}
}
