// Stands in for JoeSNMP's org.opennms.protocols.snmp.SnmpTrapSession (not on Maven Central): sends SNMPv1 traps,
// handing the encoding and the UDP transport on to SNMP4J (org.snmp4j:snmp4j).
package org.opennms.protocols.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTrapSession {

	private final Snmp snmp;

	/**
	 * Opens a UDP session on the given local port (0: any free port). The handler is not used: this stand-in only
	 * sends traps.
	 */
	public SnmpTrapSession(Object handler, int port) throws SocketException {
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("0.0.0.0"), port)));
		} catch (SocketException se) {
			throw se;
		} catch (IOException ioe) {
			throw (SocketException) new SocketException(ioe.getMessage()).initCause(ioe);
		}
	}

	/** Sends the trap to the peer as an SNMPv1 Trap-PDU under the peer's community. */
	public void send(SnmpPeer peer, SnmpPduTrap trap) throws IOException {
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setEnterprise(new OID(trap.getEnterprise()));
		if (trap.getAgentAddress() != null) {
			pdu.setAgentAddress(new IpAddress(trap.getAgentAddress().convertToIpAddress()));
		}
		pdu.setGenericTrap(trap.getGeneric());
		pdu.setSpecificTrap(trap.getSpecific());
		pdu.setTimestamp(trap.getTimeStamp());
		for (SnmpVarBind vb : trap.toVarBindArray()) {
			OctetString value = new OctetString(vb.getValue() == null ? new byte[0] : vb.getValue().getString());
			pdu.add(new VariableBinding(new OID(vb.getName()), value));
		}

		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(peer.getPeer(), peer.getPort()),
				new OctetString(peer.getParameters().getReadCommunity()));
		target.setVersion(SnmpConstants.version1);
		target.setTimeout(peer.getTimeout());
		snmp.send(pdu, target);
	}

	public void close() throws IOException {
		snmp.close();
	}
}
