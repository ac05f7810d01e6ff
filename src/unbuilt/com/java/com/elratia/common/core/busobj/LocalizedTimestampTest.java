/*
 * Checks that a LocalizedTimestamp built from a java.sql.Timestamp takes the shared local zone and
 * that it produces a string.
 */
package com.elratia.common.core.busobj;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class LocalizedTimestampTest extends TestCase {

	LocalizedTimestamp ts;
	final static long NOW = System.currentTimeMillis();

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Built from the static NOW, so both tests use the same instant.
		ts = new LocalizedTimestamp(new Timestamp(NOW));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		ts = null;
		super.tearDown();
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedTimestamp#getTimeZone()}.
	 */
	public void testGetTimeZone() {
		assertEquals(LocalizedDate.LOCAL_TIMEZONE, ts.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedTimestamp#toString()}.
	 */
	public void testToString() {
		String s1 = ts.toString();
		// Only non-null output is required; the format is not checked.
		assertNotNull(s1);
	}
}
