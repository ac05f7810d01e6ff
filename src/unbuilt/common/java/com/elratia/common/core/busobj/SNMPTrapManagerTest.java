/*
 * Checks SNMPTrapManager equality and the setter/getter round-trips for community name, manager
 * address, port and timeout. A fresh manager is built before each test.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapManagerTest extends TestCase {
	
	SNMPTrapManager mgr;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		mgr = new SNMPTrapManager();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		mgr = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.equals(Object)'
	 */
	public void testEqualsObject() {
		assertFalse(mgr.equals(null));
		// A plain Object must simply give false here rather than throw.
		assertFalse(mgr.equals(new Object()));
		assertTrue(mgr.equals(mgr));
		
		mgr.setCommunityName("MyCommunity");
		mgr.setManagerAddress("203.0.113.89");
		SNMPTrapManager m2 = new SNMPTrapManager();
		// Equality is built up one field at a time: a matching community name alone is not enough,
		// and the two managers are equal only once the manager address also matches; port and
		// timeout stay at their defaults on both.
		assertFalse(mgr.equals(m2));
		m2.setCommunityName("MyCommunity");
		assertFalse(mgr.equals(m2));
		m2.setManagerAddress("203.0.113.89");
		assertTrue(mgr.equals(m2));
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setCommunityName(String)'
	 */
	public void testSetCommunityName() {
		mgr.setCommunityName("MyCommunity");
		assertEquals("MyCommunity", mgr.getCommunityName());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setManagerAddress(String)'
	 */
	public void testSetManagerAddress() {
		mgr.setManagerAddress("203.0.113.89");
		assertEquals("203.0.113.89", mgr.getManagerAddress());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setPortNumber(int)'
	 */
	public void testSetPortNumber() {
		mgr.setPortNumber(1234);
		assertEquals(1234, mgr.getPortNumber());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrapManager.setTimeout(int)'
	 */
	public void testSetTimeout() {
		mgr.setTimeout(123456);
		assertEquals(123456, mgr.getTimeout());
	}

}
