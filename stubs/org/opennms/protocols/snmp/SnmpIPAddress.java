// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpIPAddress (not on Maven Central): an IPv4 address value.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public class SnmpIPAddress {

	private final InetAddress address;

	public SnmpIPAddress(InetAddress address) {
		this.address = address;
	}

	public InetAddress convertToIpAddress() {
		return address;
	}

	public String toString() {
		return address == null ? "" : address.getHostAddress();
	}
}
