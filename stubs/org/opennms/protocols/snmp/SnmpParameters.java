// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpParameters (not on Maven Central): the community of a peer.
package org.opennms.protocols.snmp;

public class SnmpParameters {

	private String readCommunity = "public";

	public String getReadCommunity() {
		return readCommunity;
	}

	public void setReadCommunity(String community) {
		readCommunity = community;
	}
}
