// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpVarBind (not on Maven Central): an OID name and its value.
package org.opennms.protocols.snmp;

public class SnmpVarBind {

	private String name;
	private SnmpOctetString value;

	public SnmpVarBind() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SnmpOctetString getValue() {
		return value;
	}

	public void setValue(SnmpOctetString value) {
		this.value = value;
	}
}
