// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpPduTrap (not on Maven Central): the fields of an SNMPv1 Trap-PDU.
package org.opennms.protocols.snmp;

import java.util.ArrayList;
import java.util.List;

public class SnmpPduTrap {

	private String enterprise;
	private SnmpIPAddress agentAddress;
	private int generic;
	private int specific;
	private long timeStamp;
	private final List<SnmpVarBind> varBinds = new ArrayList<SnmpVarBind>();

	public SnmpPduTrap() {
	}

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}

	public SnmpIPAddress getAgentAddress() {
		return agentAddress;
	}

	public void setAgentAddress(SnmpIPAddress agentAddress) {
		this.agentAddress = agentAddress;
	}

	public int getGeneric() {
		return generic;
	}

	public void setGeneric(int generic) {
		this.generic = generic;
	}

	public int getSpecific() {
		return specific;
	}

	public void setSpecific(int specific) {
		this.specific = specific;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void addVarBind(SnmpVarBind vb) {
		varBinds.add(vb);
	}

	public SnmpVarBind[] toVarBindArray() {
		return varBinds.toArray(new SnmpVarBind[varBinds.size()]);
	}
}
