package com.elratia.common.server.snmp;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.busobj.SNMPTrap;
import com.elratia.common.core.busobj.SNMPTrapManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends SNMPv1 traps to an SNMP4J listener on a free loopback port and reads them back.
 */
public class SNMPTrapAMImplTest extends TestCase {

	private Snmp listener;
	private final BlockingQueue<CommandResponderEvent<?>> received = new LinkedBlockingQueue<CommandResponderEvent<?>>();
	private SNMPTrapManager manager;

	@Override
	protected void setUp() throws Exception {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		listener = new Snmp(transport);
		listener.addCommandResponder(new CommandResponder() {
			@Override
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				received.add(event);
			}
		});
		listener.listen();
		manager = new SNMPTrapManager();
		manager.setManagerAddress("127.0.0.1");
		manager.setPortNumber(transport.getListenAddress().getPort());
		manager.setCommunityName("testcomm");
	}

	@Override
	protected void tearDown() throws Exception {
		listener.close();
	}

	public void testSendTrap() throws Exception {
		SNMPTrap trap = new SNMPTrap();
		trap.setEnterprise("1.3.6.1.4.1.9999");
		trap.setSpecificCode(42);
		trap.addVariableBinding("1.3.6.1.4.1.9999.1.10", "ten");
		trap.addVariableBinding("1.3.6.1.4.1.9999.1.2", "");

		new SNMPTrapAMImpl(null).sendTrap(trap, manager, System.currentTimeMillis() - 12340);

		CommandResponderEvent<?> event = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no trap received", event);
		assertEquals("testcomm", new String(event.getSecurityName(), "US-ASCII"));
		PDUv1 pdu = (PDUv1) event.getPDU();
		assertEquals(PDU.V1TRAP, pdu.getType());
		assertEquals(new OID("1.3.6.1.4.1.9999"), pdu.getEnterprise());
		assertEquals(6, pdu.getGenericTrap());
		assertEquals(42, pdu.getSpecificTrap());
		assertEquals("127.0.0.1", pdu.getAgentAddress().toString());
		// Hundredths of a second since the start time.
		assertTrue(String.valueOf(pdu.getTimestamp()), pdu.getTimestamp() >= 1234 && pdu.getTimestamp() < 1234 + 1000);
		// Bindings in numeric order of their last part; an empty value goes as one space.
		assertEquals(2, pdu.size());
		assertEquals(new OID("1.3.6.1.4.1.9999.1.2"), pdu.get(0).getOid());
		assertEquals(" ", pdu.get(0).getVariable().toString());
		assertEquals(new OID("1.3.6.1.4.1.9999.1.10"), pdu.get(1).getOid());
		assertEquals("ten", pdu.get(1).getVariable().toString());
	}

	public void testColdStartAndErrors() throws Exception {
		new SNMPTrapAMImpl("127.0.0.1").sendColdStart("1.3.6.1.4.1.9999.2", manager);
		CommandResponderEvent<?> event = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no cold start received", event);
		PDUv1 pdu = (PDUv1) event.getPDU();
		assertEquals(new OID("1.3.6.1.4.1.9999.2"), pdu.getEnterprise());
		assertEquals(6, pdu.getGenericTrap());
		assertEquals(0, pdu.getSpecificTrap());
		assertEquals(0, pdu.size());

		// Fails to resolve without a name lookup.
		manager.setManagerAddress("[bad");
		try {
			new SNMPTrapAMImpl(null).sendColdStart("1.3.6.1.4.1.9999.2", manager);
			fail("unresolvable manager");
		} catch (ActionFailedException expected) {
		}
	}
}
