package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class StaticDateTest extends TestCase {
	
	StaticDate sd;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		sd = new StaticDate();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		// The fixture is cleared after the superclass teardown; the order has no effect here.
		super.tearDown();
		sd = null;
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.StaticDate.setTime(long)'
	 */
	public void testSetTime() {
		// Round trip through setTime and getTime must return the same millisecond value, whatever
		// the default zone's offset.
		long t = System.currentTimeMillis() - 3600000L; // Back 1 H
		sd.setTime(t);
		assertEquals(t, sd.getTime());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.StaticDate.StaticDate(long)'
	 */
	public void testStaticDateLong() {
		// The long constructor goes through setTime, so it must round-trip the same way.
		long t = System.currentTimeMillis() - 1800000L; // Back 30 minutes
		assertEquals(t, new StaticDate(t).getTime());
	}

}
