/*
 * Exercises SNMPTrapManager under JUnit 3: setUp builds a fresh default manager before every test
 * and tearDown drops it, so no test sees another's changes. The equality test fills fields in on
 * each side step by step, and the setter tests check that each value reads back unchanged.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapManagerTest extends TestCase {

	SNMPTrapManager mgr;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		mgr = new SNMPTrapManager();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		mgr = null;
		super.tearDown();
	}

	/**
	 * equals compares the address, community name and port plus the Proxy part, but not the
	 * timeout. Two fresh managers share port 162, so matching the two strings is what turns the
	 * result true, and that final assertion also needs Proxy's own equals to accept both
	 * instances.
	 */
	public void testEqualsObject() {
		assertFalse(mgr.equals(null));
		assertFalse(mgr.equals(new Object()));

		assertTrue(mgr.equals(mgr));

		mgr.setCommunityName("MyCommunity");
		mgr.setManagerAddress("123.45.67.89");
		SNMPTrapManager mgr2 = new SNMPTrapManager();
		assertFalse(mgr.equals(mgr2));

		mgr2.setCommunityName("MyCommunity");
		assertFalse(mgr.equals(mgr2));

		mgr2.setManagerAddress("123.45.67.89");
		assertTrue(mgr.equals(mgr2));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setCommunityName(String)'
	 */
	public void testSetCommunityName() {
		mgr.setCommunityName("MyCommunity");
		assertEquals("MyCommunity", mgr.getCommunityName());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setManagerAddress(String)'
	 */
	public void testSetManagerAddress() {
		mgr.setManagerAddress("123.45.67.89");
		assertEquals("123.45.67.89", mgr.getManagerAddress());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setPortNumber(int)'
	 */
	public void testSetPortNumber() {
		mgr.setPortNumber(1234);
		assertEquals(1234, mgr.getPortNumber());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setTimeout(int)'
	 */
	public void testSetTimeout() {
		mgr.setTimeout(123456);
		assertEquals(123456, mgr.getTimeout());
	}

}
