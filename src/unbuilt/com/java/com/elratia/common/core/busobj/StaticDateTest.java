/*
 * Checks that a StaticDate keeps the exact millisecond value given to setTime or to its long
 * constructor, and returns it from getTime.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class StaticDateTest extends TestCase {

	StaticDate sd;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();

		sd = new StaticDate();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();

		sd = null;
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.StaticDate.setTime(long)'
	 */
	public void testSetTime() {
		// 3600000 ms is one hour, so the value lies an hour in the past, and getTime must return
		// it to the millisecond.
		long myTime = System.currentTimeMillis() - 3600000L;
		sd.setTime(myTime);

		assertEquals(myTime, sd.getTime());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.StaticDate.StaticDate(long)'
	 */
	public void testStaticDateLong() {
		// Half an hour, 1800000 ms, back, passed through the constructor instead of setTime.
		long myTime = System.currentTimeMillis() - 1800000L;
		StaticDate sdx = new StaticDate(myTime);

		assertEquals(myTime, sdx.getTime());
	}

}
