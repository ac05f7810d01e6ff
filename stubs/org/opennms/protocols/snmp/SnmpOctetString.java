// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpOctetString (not on Maven Central): an OCTET STRING value.
package org.opennms.protocols.snmp;

public class SnmpOctetString {

	private byte[] data = new byte[0];

	public SnmpOctetString() {
	}

	public void setString(String value) {
		data = value == null ? new byte[0] : value.getBytes();
	}

	public byte[] getString() {
		return data;
	}

	public String toString() {
		return new String(data);
	}
}
