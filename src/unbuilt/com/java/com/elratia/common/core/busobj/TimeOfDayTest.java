/*
 * Specifies TimeOfDay: constructors from separate fields or from a packed HHMM number, range
 * checks in every setter, packed HHMM and HHMMSS values with their string forms, equality that
 * ignores the timezone, and -9999 as the timezone that reads as not specified. Each test starts
 * from a fresh no-argument TimeOfDay made in setUp.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class TimeOfDayTest extends TestCase {

	TimeOfDay tod;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		tod = new TimeOfDay();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		tod = null;
		super.tearDown();
	}

	public void testConstructors() {
		// The four-argument form takes hour, minute, second and offset; every form without an
		// offset reports -9999.
		tod = new TimeOfDay(12, 34, 56, -8);
		assertEquals(12, tod.getHour());
		assertEquals(34, tod.getMinute());
		assertEquals(56, tod.getSecond());
		assertEquals(-8, tod.getTimezone());

		tod = new TimeOfDay(11, 12, 13);
		assertEquals(11, tod.getHour());
		assertEquals(12, tod.getMinute());
		assertEquals(13, tod.getSecond());
		assertEquals(-9999, tod.getTimezone());

		// A packed HHMM value splits into hours and minutes, so 2345 gives 23 and 45, with seconds
		// at 0.
		tod = new TimeOfDay(2345, -7);
		assertEquals(23, tod.getHour());
		assertEquals(45, tod.getMinute());
		assertEquals(0, tod.getSecond());
		assertEquals(-7, tod.getTimezone());

		tod = new TimeOfDay(1234);
		assertEquals(12, tod.getHour());
		assertEquals(34, tod.getMinute());
		assertEquals(0, tod.getSecond());
		assertEquals(-9999, tod.getTimezone());
	}

	public void testEqualsObject() {
		assertFalse(tod.equals(null));

		// A non-TimeOfDay argument must raise a RuntimeException rather than return false, while
		// null gives false.
		try {
			tod.equals(new Object());
			fail("equals(Object) allowed for non-TimeOfDay object");
		} catch (RuntimeException ex) {
			// Success
		}

		assertTrue(tod.equals(tod));

		TimeOfDay tod1CST = new TimeOfDay(1234, -6);
		TimeOfDay tod1PDT = new TimeOfDay(1234, -7);
		TimeOfDay tod1 = new TimeOfDay(1234);
		TimeOfDay tod2 = new TimeOfDay(2345);

		// The timezone plays no part in equality: 12:34 at -6, at -7 and with none are all equal,
		// while 12:34 and 23:45 differ in either order.
		assertEquals(tod1CST, tod1PDT);
		assertEquals(tod1, tod1PDT);
		assertEquals(tod1, tod1CST);
		assertFalse(tod1.equals(tod2));
		assertFalse(tod2.equals(tod1));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.getCurrentTimeOfDay()'
	 */
	public void testGetCurrentTimeOfDay() {
		TimeOfDay rightNow = TimeOfDay.getCurrentTimeOfDay();
		assertFalse(rightNow.getHHMMSS() == 0);
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.compareTo(Object)'
	 */
	public void testCompareTo() {
		TimeOfDay tod1 = TimeOfDay.getCurrentTimeOfDay();
		tod1.setSecond(0);

		// tod2 copies tod1's hour and minute through the packed HHMM constructor and then gets
		// second 5, so the two differ by five seconds and tod1 must sort first.
		TimeOfDay tod2 = new TimeOfDay(tod1.getHHMM());
		tod2.setSecond(5);

		try {
			// Like equals, compareTo must throw a RuntimeException for a non-TimeOfDay argument.
			tod1.compareTo(new Object());
			fail("compareTo(Object) allowed comparison to a non TimeOfDay object");
		} catch (RuntimeException ex) {
			// Success
		}

		assertTrue(tod1.compareTo(tod2) < 0);
		assertTrue(tod2.compareTo(tod1) > 0);
		assertTrue(tod1.compareTo(tod1) == 0);
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.TimeOfDay.isTimezoneSpecified()'
	 */
	public void testIsTimezoneSpecified() {
		// A fresh instance has no timezone; any offset in range, here -5, makes it specified.
		assertFalse(tod.isTimezoneSpecified());
		tod.setTimezone(-5);
		assertTrue(tod.isTimezoneSpecified());
	}

	public void testGetHHMM() {
		tod.setHour(12);
		tod.setMinute(35);
		// 12 * 100 + 35 = 1235; getHHMMSS adds the seconds as two more digits, so 12:35:09 gives
		// 123509.
		assertEquals(1235, tod.getHHMM());
	}

	public void testGetHHMMSS() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		assertEquals(123509, tod.getHHMMSS());
	}

	public void testToStringHHMMSSString() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		// Each field is padded to two digits, so minute 5 prints as "05"; a null separator joins
		// the fields with nothing between them.
		assertEquals("12:35:09", tod.toStringHHMMSS(":"));
		tod.setMinute(5);
		tod.setSecond(29);
		assertEquals("12:05:29", tod.toStringHHMMSS(":"));
		assertEquals("120529", tod.toStringHHMMSS(null));
	}

	public void testToStringHHMMSS() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		assertEquals("123509", tod.toStringHHMMSS());
	}

	public void testToStringHHMMString() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		assertEquals("12:35", tod.toStringHHMM(":"));
		tod.setHour(1);
		tod.setMinute(23);
		tod.setSecond(45);
		// Hour 1 is padded to "01" and the seconds are dropped, so 01:23:45 with a null separator
		// prints "0123".
		assertEquals("0123", tod.toStringHHMM(null));
	}

	public void testToStringHHMM() {
		tod.setHour(12);
		tod.setMinute(35);
		tod.setSecond(9);
		assertEquals("1235", tod.toStringHHMM());
	}

	public void testSetHour() {
		for (int i = 0; i < 24; i++) {
			tod.setHour(i);
			assertEquals(i, tod.getHour());
		}
	}

	/**
	 * Hours outside 0 to 23 must raise IllegalArgumentException; the minute and second tests below
	 * apply 0 to 59 the same way.
	 */
	public void testSetHourRejectsInvalidValues() {
		try {
			tod.setHour(-1);
			fail("setHour(int) accepted negative value");
		} catch (IllegalArgumentException ex) {
			// Success
		}

		try {
			tod.setHour(24);
			fail("setHour(int) accepted too large value");
		} catch (IllegalArgumentException ex) {
			// Success
		}
	}

	public void testSetMinute() {
		for (int i = 0; i < 60; i++) {
			tod.setMinute(i);
			assertEquals(i, tod.getMinute());
		}
	}

	public void testSetMinuteRejectsInvalidValues() {
		try {
			tod.setMinute(-1);
			fail("setMinute(int) accepted negative value");
		} catch (IllegalArgumentException ex) {
			// Success
		}

		try {
			tod.setMinute(60);
			fail("setMinute(int) accepted too large value");
		} catch (IllegalArgumentException ex) {
			// Success
		}
	}

	public void testSetSecond() {
		for (int i = 0; i < 60; i++) {
			tod.setSecond(i);
			assertEquals(i, tod.getSecond());
		}
	}

	public void testSetSecondRejectsInvalidValues() {
		try {
			tod.setSecond(-1);
			fail("setSecond(int) accepted negative value");
		} catch (IllegalArgumentException ex) {
			// Success
		}

		try {
			tod.setSecond(60);
			fail("setSecond(int) accepted too large value");
		} catch (IllegalArgumentException ex) {
			// Success
		}
	}

	public void testSetTimezone() {
		// Offsets from -23 to 23 inclusive are accepted, and so is -9999, the no-timezone value;
		// -24 and 24 must be rejected.
		for (int i = -23; i < 24; i++) {
			tod.setTimezone(i);
			assertEquals(i, tod.getTimezone());
		}

		tod.setTimezone(-9999);
		assertEquals(-9999, tod.getTimezone());
	}

	public void testSetTimezoneRejectsInvalidValues() {
		try {
			tod.setTimezone(-24);
			fail("setTimezone(int) accepted too small value");
		} catch (IllegalArgumentException ex) {
			// Success
		}

		try {
			tod.setTimezone(24);
			fail("setTimezone(int) accepted too large value");
		} catch (IllegalArgumentException ex) {
			// Success
		}
	}

	public void testDoNotInvoke() {
		// Exactly two names, getHHMM and getHHMMSS, in any order.
		String[] dni = tod.doNotInvoke();
		assertEquals(2, dni.length);

		assertTrue(arrayContains(dni, "getHHMM"));
		assertTrue(arrayContains(dni, "getHHMMSS"));
	}

	private static boolean arrayContains(String[] arr, String str) {
		for (String s : arr) {
			if (s.equals(str)) {
				return true;
			}
		} // end for()

		return false;
	}

}
