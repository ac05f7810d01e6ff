/*
 * Checks RoutingIdentifier's value behavior for a hardware hash paired with an instance
 * identifier: stable and matching hashes, equality on both parts, the accessors, the text form and
 * doNotInvoke.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class RoutingIdentifierTest extends TestCase {
	RoutingIdentifier rid;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		rid = new RoutingIdentifier("hash1", "instance1");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		rid = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#hashCode()}.
	 */
	public void testHashCode() {
		int hash = rid.hashCode();
		// Repeated calls on an unchanged object must return the same hash.
		for (int i = 0; i < 10; i++) {
			assertEquals(hash, rid.hashCode());
		}

		RoutingIdentifier rid2 = new RoutingIdentifier("hash1", "instance1");
		assertTrue(rid.equals(rid2));
		// Equal identifiers built separately must share a hash so that hash-based collections find
		// them.
		assertEquals(hash, rid2.hashCode());

	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#equals(java.lang.Object)}.
	 */
	public void testEqualsObject() {
		assertFalse(rid.equals(null));
		assertFalse(rid.equals(new Object()));

		RoutingIdentifier rid2 = new RoutingIdentifier("hash2", "instance1");
		// The instance identifier need not be a string; here it is an Integer.
		RoutingIdentifier rid3 = new RoutingIdentifier("hash1", Integer.valueOf(1024));
		// By default, 1024 lies outside the Integer.valueOf cache of -128 to 127, so rid3 and
		// rid3a hold distinct Integer objects, and the assertion below shows the parts are
		// compared by value.
		RoutingIdentifier rid3a = new RoutingIdentifier("hash1", Integer.valueOf(1024));
		RoutingIdentifier rid4 = new RoutingIdentifier("hash1", "instance1");

		assertFalse(rid.equals(rid2));
		assertFalse(rid.equals(rid3));
		assertTrue(rid.equals(rid4));
		assertTrue(rid3.equals(rid3a));
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#getHardwareHash()}.
	 */
	public void testGetHardwareHash() {
		assertEquals("hash1", rid.getHardwareHash());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#getInstanceIdentifier()}.
	 */
	public void testGetInstanceIdentifier() {
		assertEquals("instance1", rid.getInstanceIdentifier());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#toString()}.
	 */
	public void testToString() {
		// The expected text puts the instance identifier first, then @, then the hardware hash.
		assertEquals("RoutingIdentifier instance1@hash1", rid.toString());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.RoutingIdentifier#doNotInvoke()}.
	 */
	public void testDoNotInvoke() {
		String[] dni = rid.doNotInvoke();
		// Expects null, not an empty array.
		assertNull(dni);
	}
}
