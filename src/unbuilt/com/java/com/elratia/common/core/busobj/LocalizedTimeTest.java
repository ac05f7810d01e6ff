/*
 * Checks that a LocalizedTime built from a java.sql.Time takes the shared local zone and that its
 * text ends with the plain Time text.
 */
package com.elratia.common.core.busobj;

import java.sql.Time;

import junit.framework.TestCase;

public class LocalizedTimeTest extends TestCase {

	LocalizedTime t;
	/**
	 * Because it is static, every test in the class wraps the same instant.
	 */
	final static long now = System.currentTimeMillis();

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		t = new LocalizedTime(new Time(now));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedTime#getTimeZone()}.
	 */
	public void testGetTimeZone() {
		assertEquals(LocalizedDate.LOCAL_TIMEZONE, t.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedTime#toString()}.
	 */
	public void testToString() {

		String s1 = t.toString();

		String s2 = new Time(now).toString();

		// Time.toString gives hh:mm:ss, so only the suffix is compared, which allows extra text in
		// front.
		assertTrue(s1.endsWith(s2));
	}
}
