package com.elratia.common.core.busobj;

import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

public class LocalizedDateTest extends TestCase {

	/**
	 * Taken once per test instance, so every date built in one test uses the same instant.
	 */
	long now = System.currentTimeMillis();
	LocalizedDate ld;

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// Restores the shared static that some tests change or null.
		LocalizedDate.setLocalTimeZone(null);
		super.tearDown();
	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.busobj.LocalizedDate#LocalizedDate(long)}.
	 */
	public void testLocalizedDateLong() {
		// Other tests may change LOCAL_TIMEZONE, so compare against its current value.
		ld = new LocalizedDate(now);
		assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#getLocalTimeZone()}.
	 */
	public void testLocalTimeZoneIsNeverNull() {
		// Clears the shared static, which getLocalTimeZone must then fill in again; later tests
		// therefore compare against the field's current value rather than a fixed zone.
		LocalizedDate.LOCAL_TIMEZONE = null;
		assertNotNull(LocalizedDate.getLocalTimeZone());
	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.busobj.LocalizedDate#LocalizedDate(long, java.util.TimeZone)}.
	 */
	public void testLocalizedDateLongTimeZone() {
		TimeZone tz = TimeZone.getTimeZone("GMT+04");
		ld = new LocalizedDate(now, tz);
		assertEquals(tz, ld.getTimeZone());

		// A null zone falls back to the process-wide local zone.
		ld = new LocalizedDate(now, null);
		assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#LocalizedDate(java.util.Date)}.
	 */
	public void testLocalizedDateDate() {
		Date date = new Date(now);
		ld = new LocalizedDate(date);

		assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());

	}

	/**
	 * Test method for
	 * {@link com.elratia.common.core.busobj.LocalizedDate#LocalizedDate(java.util.Date, java.util.TimeZone)}.
	 */
	public void testLocalizedDateDateTimeZone() {
		Date date = new Date(now);
		TimeZone tz = TimeZone.getTimeZone("GMT+04");

		ld = new LocalizedDate(date, tz);
		assertEquals(tz, ld.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#getTimeZone()}.
	 */
	public void testGetTimeZone() {
		ld = new LocalizedDate(now);

		assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#getLocalTimeZone()}.
	 */
	public void testGetLocalTimeZone() {
		// The expected value is the JVM default zone; this only holds when no earlier test has
		// left a different zone in place.
		ld = new LocalizedDate(now);
		// At this point in the game, LOCAL_TIMEZONE should be set to the default TimeZone.
		assertEquals(TimeZone.getDefault(), LocalizedDate.getLocalTimeZone());

		TimeZone tz = TimeZone.getTimeZone("GMT+04");
		LocalizedDate.setLocalTimeZone(tz);
		assertEquals(tz, LocalizedDate.getLocalTimeZone());

		// Setting null does not leave the getter returning null; it returns whatever
		// LOCAL_TIMEZONE now holds.
		LocalizedDate.setLocalTimeZone(null);
		assertEquals(LocalizedDate.LOCAL_TIMEZONE, LocalizedDate.getLocalTimeZone());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#correctTime(java.util.Date)}.
	 */
	public void testCorrectTime() {
		ld = new LocalizedDate(now);

		// Expected result is the time shifted by the default offset minus the local-zone offset,
		// for example 1000 + 3600000 - 0 = 3601000 when the default zone is one hour ahead and the
		// local zone is at zero.
		TimeZone tz = TimeZone.getDefault();
		long longTime = ld.getTime();
		int tzOffset = tz.getOffset(longTime);
		int serverOffset = LocalizedDate.LOCAL_TIMEZONE.getOffset(longTime);
		long when = longTime + tzOffset - serverOffset;

		// correctTime changes the passed object in place, so the new value is read back from ld
		// itself.
		LocalizedDate.correctTime(ld);
		assertEquals(when, ld.getTime());
	}

	/**
	 * Test method for {@link com.elratia.common.core.busobj.LocalizedDate#toString()}.
	 */
	public void testToString() {
		ld = new LocalizedDate(now, TimeZone.getTimeZone("GMT+4"));
		String s1 = ld.toString();
		ld = new LocalizedDate(now, TimeZone.getTimeZone("GMT"));
		String s2 = ld.toString();

		// The zone given as "GMT+4" is expected to print as "GMT+04:00", while plain GMT has no
		// offset suffix.
		assertTrue(s1.endsWith("GMT+04:00"));
		assertTrue(s2.endsWith("GMT"));
	}
}
