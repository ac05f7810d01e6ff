/*
 * Checks TimeOfDay's constructors, equality and ordering, the packed HHMM and HHMMSS values, the
 * padded text forms, and the range checks in each setter. setUp starts every test from the
 * no-argument instance, which is 00:00:00 with no timezone, and tearDown drops it. Each range test
 * walks every valid value of a field, and the matching rejection test probes one step past each
 * bound, expecting IllegalArgumentException.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class TimeOfDayTest extends TestCase {
	
	TimeOfDay tod;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		tod = new TimeOfDay();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		tod = null;
		super.tearDown();
	}
	
	/**
	 * Each constructor form is checked for how it fills the parts it does not take as arguments.
	 */
	public void testConstructors() {
		tod = new TimeOfDay(12, 34, 56, -8);
		
		assertEquals(12, tod.getHour());
		assertEquals(34, tod.getMinute());
		assertEquals(56, tod.getSecond());
		assertEquals(-8, tod.getTimezone());
		
		tod = new TimeOfDay(11, 12, 13);
		
		assertEquals(11, tod.getHour());
		assertEquals(12, tod.getMinute());
		assertEquals(13, tod.getSecond());
		assertEquals(TimeOfDay.TIMEZONE_NOT_SPECIFIED, tod.getTimezone());
		
		// 2345 is split by /100 and %100 into hour 23 and minute 45, with seconds fixed at 0.
		tod = new TimeOfDay(2345, -7);
		
		assertEquals(23, tod.getHour());
		assertEquals(45, tod.getMinute());
		assertEquals(0, tod.getSecond());
		assertEquals(-7, tod.getTimezone());
		
		// The one-argument form also leaves the timezone at the TIMEZONE_NOT_SPECIFIED sentinel.
		tod = new TimeOfDay(1234);
		
		assertEquals(12, tod.getHour());
		assertEquals(34, tod.getMinute());
		assertEquals(0, tod.getSecond());
		assertEquals(TimeOfDay.TIMEZONE_NOT_SPECIFIED, tod.getTimezone());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.equals(Object)'
	 */
	public void testEqualsObject() {
		// Null must give false without reaching compareTo's cast.
		assertFalse(tod.equals(null));
		
		// equals on a plain Object is expected to throw, since it delegates to compareTo; any
		// RuntimeException satisfies the test.
		try {
			tod.equals(new Object());
			fail("equals(Object) allowed for non-TimeOfDay object");
		} catch (RuntimeException re) {
			// We expect this behavior
		}
		
		assertTrue(tod.equals(tod));
		
		TimeOfDay t1 = new TimeOfDay(1234, -6);
		TimeOfDay t2 = new TimeOfDay(1234, -7);
		TimeOfDay t3 = new TimeOfDay(1234);
		TimeOfDay t4 = new TimeOfDay(2345);
		
		// t1, t2 and t3 differ only in timezone, yet all are equal because only HHMMSS is
		// compared.
		assertEquals(t1, t2);
		assertEquals(t3, t2);
		assertEquals(t3, t1);
		
		assertFalse(t3.equals(t4));
		assertFalse(t4.equals(t3));
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.getCurrentTimeOfDay()'
	 */
	public void testGetCurrentTimeOfDay() {
		assertFalse(TimeOfDay.getCurrentTimeOfDay().getHHMMSS() == 0);
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.compareTo(Object)'
	 */
	public void testCompareTo() {
		// This local variable shadows the tod field; seconds are zeroed so laterTOD, rebuilt from
		// getHHMM with the same hour and minute, is exactly five seconds later.
		TimeOfDay tod = TimeOfDay.getCurrentTimeOfDay();
		tod.setSecond(0);
		
		TimeOfDay laterTOD = new TimeOfDay(tod.getHHMM());
		laterTOD.setSecond(5);
		
		try {
			tod.compareTo(new Object());
			fail("compareTo(Object) allowed comparison to a non TimeOfDay object");
		} catch (RuntimeException re) {
			// We expect this behavior
		}
		
		// Only the sign of compareTo is asserted, though the implementation returns exactly -1, 0
		// or 1.
		assertTrue(tod.compareTo(laterTOD) < 0);
		assertTrue(laterTOD.compareTo(tod) > 0);
		assertTrue(tod.compareTo(tod) == 0);
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.isTimezoneSpecified()'
	 */
	public void testIsTimezoneSpecified() {
		assertFalse(tod.isTimezoneSpecified());
		tod.setTimezone(TimeOfDay.EST);
		assertTrue(tod.isTimezoneSpecified());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.getHHMM()'
	 */
	public void testGetHHMM() {
		tod.setHour(12);
		tod.setMinute(35);
		
		assertEquals(1235, tod.getHHMM());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.getHHMMSS()'
	 */
	public void testGetHHMMSS() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		
		// 12*10000 + 35*100 + 9 = 123509.
		assertEquals(123509, tod.getHHMMSS());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.toStringHHMMSS(String)'
	 */
	public void testToStringHHMMSSString() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		
		// Seconds below ten are padded, so 9 shows as 09.
		assertEquals("12:35:09", tod.toStringHHMMSS(":"));
		
		tod.setMinute(5);
		tod.setSecond(29);
		// Minutes below ten are padded as well, so 5 shows as 05.
		assertEquals("12:05:29", tod.toStringHHMMSS(":"));
		
		// A null separator behaves like the empty one and runs the digits together.
		assertEquals("120529", tod.toStringHHMMSS(null));
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.toStringHHMMSS()'
	 */
	public void testToStringHHMMSS() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		
		assertEquals("123509", tod.toStringHHMMSS());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.toStringHHMM(String)'
	 */
	public void testToStringHHMMString() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		
		assertEquals("12:35", tod.toStringHHMM(":"));
		
		tod.setHour(1);
		tod.setMinute(23);
		tod.setSecond(45);
		// Hour 1 pads to 01 and seconds are left out, giving 0123.
		assertEquals("0123", tod.toStringHHMM(null));
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.toStringHHMM()'
	 */
	public void testToStringHHMM() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		
		assertEquals("1235", tod.toStringHHMM());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setHour(int)'
	 */
	public void testSetHour() {
		// Covers every valid hour from 0 to 23; the rejection test probes -1 and 24, just outside
		// that range.
		for (int hour = 0; hour < 24; hour++) {
			tod.setHour(hour);
			assertEquals(hour, tod.getHour());
		}
	}
	
	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setHour(int)'
	 */
	public void testSetHourRejectsInvalidValues() {
		// Each probe sits in its own try block, so a failure message names the bound that was
		// wrongly accepted.
		try {
			tod.setHour(-1);
			fail("setHour(int) accepted negative value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
		
		try {
			tod.setHour(24);
			fail("setHour(int) accepted too large value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setMinute(int)'
	 */
	public void testSetMinute() {
		// Minutes 0 to 59 inclusive must all round-trip.
		for (int minute = 0; minute < 60; minute++) {
			tod.setMinute(minute);
			assertEquals(minute, tod.getMinute());
		}
	}
	
	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setMinute(int)'
	 */
	public void testSetMinuteRejectsInvalidValues() {
		try {
			tod.setMinute(-1);
			fail("setMinute(int) accepted negative value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
		
		try {
			tod.setMinute(60);
			fail("setMinute(int) accepted too large value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setSecond(int)'
	 */
	public void testSetSecond() {
		for (int second = 0; second < 60; second++) {
			tod.setSecond(second);
			assertEquals(second, tod.getSecond());
		}
	}
	
	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setSecond(int)'
	 */
	public void testSetSecondRejectsInvalidValues() {
		try {
			tod.setSecond(-1);
			fail("setSecond(int) accepted negative value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
		
		try {
			tod.setSecond(60);
			fail("setSecond(int) accepted too large value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setTimezone(int)'
	 */
	public void testSetTimezone() {
		// The condition tz < 24 walks -23 to 23 inclusive, the whole accepted range; the sentinel
		// is then accepted even though it lies outside that range.
		for (int tz = -23; tz < 24; tz++) {
			tod.setTimezone(tz);
			assertEquals(tz, tod.getTimezone());
		}
		
		tod.setTimezone(TimeOfDay.TIMEZONE_NOT_SPECIFIED);
		assertEquals(TimeOfDay.TIMEZONE_NOT_SPECIFIED, tod.getTimezone());
	}
	
	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.setTimezone(int)'
	 */
	public void testSetTimezoneRejectsInvalidValues() {
		try {
			// -24 and 24 sit one step beyond MINIMUM_TIMEZONE and MAXIMUM_TIMEZONE.
			tod.setTimezone(-24);
			fail("setTimezone(int) accepted too small value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
		
		try {
			tod.setTimezone(24);
			fail("setTimezone(int) accepted too large value");
		} catch (IllegalArgumentException iae) {
			// We expect this behavior
		}
	}
	
	/**
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		// Only the count and membership are checked, so the order of the two names does not
		// matter.
		String[] dni = tod.doNotInvoke();
		assertEquals(2, dni.length);
		assertTrue(arrayContains(dni, "getHHMM"));
		assertTrue(arrayContains(dni, "getHHMMSS"));
	}
	
	/**
	 * Same linear equals scan as in the SNMPTrap test, giving an order-independent membership
	 * check.
	 */
	private static boolean arrayContains(String[] a, String el) {
		for (String s : a) {
			if (s.equals(el)) {
				return true;
			}
		}
		
		return false;
	}

}
