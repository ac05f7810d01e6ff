/*
 * Builds SNMP trap PDUs and sends each one to a manager's address over a new trap session. The
 * agent address is resolved once in the constructor, from the given host or the loopback address,
 * and set on every outgoing trap. The cold-start builder and both trap builders pass their PDU to
 * doSendTrap. doSendTrap resolves the manager, applies its port, timeout and community, sends, and
 * then closes the session. Variable bindings carry their values as octet strings.
 */
package com.elratia.common.server.snmp;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.SNMPTrap;
import com.elratia.common.core.busobj.SNMPTrapManager;
import com.elratia.common.core.dm.SNMPTrapAM;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.opennms.protocols.snmp.SnmpIPAddress;
import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpParameters;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpPeer;
import org.opennms.protocols.snmp.SnmpTrapSession;
import org.opennms.protocols.snmp.SnmpVarBind;

public class SNMPTrapAMImpl extends AbstractManager implements SNMPTrapAM {

    private static final String LOOPBACK_ADDRESS = "127.0.0.1";

    private SnmpIPAddress snmpIpAddr = null;

    /**
     * Resolves the agent address up front. A null or empty address falls back to loopback, and an
     * unresolvable one makes construction throw instead of leaving the address unset.
     */
    public SNMPTrapAMImpl(String address) {

        setName("COMMON.SNMPTrapAM");

        if (address != null && address.length() > 0) {
            try {
                snmpIpAddr = new SnmpIPAddress(InetAddress.getByName(address));
            } catch (UnknownHostException unhe) {
                throw new NullPointerException("Error retrieving InetAddress for address " + address);
            }

        } else {

            try {
                snmpIpAddr = new SnmpIPAddress(InetAddress.getByName(LOOPBACK_ADDRESS));
            } catch (UnknownHostException unhe) {
                throw new NullPointerException("Error retrieving InetAddress for loopback address");
            }
        }

    }

	@Override
	public void sendColdStart(String enterprise, SNMPTrapManager manager) throws ActionFailedException {

		SnmpPduTrap trap = new SnmpPduTrap();
		trap.setEnterprise(enterprise);
		// Generic code 6 is the SNMPv1 enterprise-specific type; the specific code and the uptime
		// stamp are both zero here.
		trap.setGeneric(6);
		trap.setSpecific(0);
		trap.setTimeStamp(0);

		doSendTrap(trap, manager);
	}

	@Override
	public void sendTrap(SNMPTrap trap, SNMPTrapManager manager) throws ActionFailedException {
		// Passing the current time as the start makes the elapsed uptime, and so the timestamp,
		// about zero.
		sendTrap(trap, manager, System.currentTimeMillis());
	}

	@Override
	public void sendTrap(SNMPTrap trap, SNMPTrapManager manager, long startTime) throws ActionFailedException {
		SnmpPduTrap pdu = new SnmpPduTrap();

		// The timestamp is in hundredths of a second, so 2500 ms elapsed since startTime gives
		// 250.
		pdu.setTimeStamp((System.currentTimeMillis() - startTime) / 10);
		pdu.setEnterprise(trap.getEnterprise());
		pdu.setGeneric(6);
		pdu.setSpecific(trap.getSpecificCode());

		String names[] = trap.getVariableBindingNames();

		// Each named binding becomes one octet-string varbind, added in the order the names are
		// returned.
		for (int i = 0; i < names.length; i++) {
			String val = trap.getVariableBinding(names[i]);
			pdu.addVarBind(createVarBind(names[i], val));
		}

		doSendTrap(pdu, manager);
	}

	public SnmpVarBind createVarBind(String name, String value) {

		SnmpVarBind vb = new SnmpVarBind();
		vb.setName(name);

		SnmpOctetString octetString = new SnmpOctetString();
		octetString.setString(value);

		vb.setValue(octetString);

		return vb;
	}


	private void doSendTrap(SnmpPduTrap trap, SNMPTrapManager manager) throws ActionFailedException {

		// Generic 6 is set again here, so every sent trap is enterprise-specific whatever the
		// caller set.
		trap.setAgentAddress(snmpIpAddr);
		trap.setGeneric(6);

		final SnmpTrapSession s;

		try {
			s = new SnmpTrapSession(null, 0);
		} catch (SocketException se) {
			throw new ActionFailedException("Unable to start SNMP Trap Session for " + manager.getManagerAddress(), se);
		}

		InetAddress inetAddr;
		int portNumber = 162;

		try {
			inetAddr = InetAddress.getByName(manager.getManagerAddress());
		} catch (UnknownHostException e) {
			throw new ActionFailedException("Unable to resolve IP Address for " + manager.getManagerAddress(), e);
		}

		//Some attributes not nullable--use default if needed.
		try {
			// Any exception from the getter keeps the standard trap port 162; the timeout below
			// likewise keeps 8000.
			portNumber = manager.getPortNumber();
		} catch (Exception e) {
			portNumber = 162;
		}

		int timeout = 8000;
		try {
			timeout = manager.getTimeout();
		} catch (Exception e) {
			timeout = 8000;
		}

		SnmpPeer peer = new SnmpPeer(inetAddr, portNumber);
		peer.setTimeout(timeout);

		SnmpParameters parms = peer.getParameters();
		parms.setReadCommunity(manager.getCommunityName());

		peer.setParameters(parms);

		try {
			s.send(peer, trap);
		} catch (Exception e) {
			throw new ActionFailedException("Error sending SNMP Trap", e);
		} finally {
			// Close runs even after a send failure, and close errors are dropped so they cannot
			// hide the ActionFailedException.
			try {s.close();} catch (Exception e) {}
		}
	}
}
