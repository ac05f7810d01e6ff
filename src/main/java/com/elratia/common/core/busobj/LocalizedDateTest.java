package com.elratia.common.core.busobj;

import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

public class LocalizedDateTest extends TestCase {
   long now = System.currentTimeMillis();
   LocalizedDate ld;

   /*
    * @see TestCase#setUp()
    */
   protected void setUp() throws Exception {
      super.setUp();

   }

   /*
    * @see TestCase#tearDown()
    */
   protected void tearDown() throws Exception {
      // Restores the shared static that some tests change or null.
      LocalizedDate.setLocalTimeZone(null);
      super.tearDown();

   }

   public void testLocalizedDateLong() {
      ld = new LocalizedDate(now);
      // we work using default timezone on tested machine
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
   }

   public void testLocalTimeZoneIsNeverNull() {
      // Leaves the shared static null for later tests; LocalizedDate(long) would then record a
      // null zone until setLocalTimeZone resets it.
      LocalizedDate.LOCAL_TIMEZONE = null;
      assertNotNull(LocalizedDate.getLocalTimeZone());
   }

   public void testLocalizedDateLongTimeZone() {
      TimeZone tzEastUTC4 = TimeZone.getTimeZone("GMT+04");

      // timezone initialization without default
      ld = new LocalizedDate(now, tzEastUTC4);
      assertEquals(tzEastUTC4, ld.getTimeZone());

      // timezone init with value null
      ld = new LocalizedDate(now, null);
      // A null zone falls back to LOCAL_TIMEZONE.
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
   }

   public void testLocalizedDateDate() {
      Date d = new Date(now);
      ld = new LocalizedDate(d);
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
   }

   public void testLocalizedDateDateTimeZone() {
      Date d = new Date(now);
      TimeZone tzEastUTC4 = TimeZone.getTimeZone("GMT+04");

      // timezone initialization without default
      ld = new LocalizedDate(d, tzEastUTC4);
      assertEquals(tzEastUTC4, ld.getTimeZone());
   }

   public void testGetTimeZone() {
      ld = new LocalizedDate(now);
      // we work using default timezone on tested machine
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, ld.getTimeZone());
   }

   public void testGetLocalTimeZone() {

      ld = new LocalizedDate(now);
      // we work using default timezone on tested machine
      assertEquals(TimeZone.getDefault(), LocalizedDate.getLocalTimeZone());

      TimeZone tzEastUTC4 = TimeZone.getTimeZone("GMT+04");

      // now we setting user timezone
      LocalizedDate.setLocalTimeZone(tzEastUTC4);
      assertEquals(tzEastUTC4, LocalizedDate.getLocalTimeZone());

      // returning back system value
      LocalizedDate.setLocalTimeZone(null);
      // After passing null, LOCAL_TIMEZONE holds the JVM default again.
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, LocalizedDate.getLocalTimeZone());
   }

   public void testCorrectTime() {
      ld = new LocalizedDate(now);
      TimeZone sysTZ = TimeZone.getDefault();
      long time = ld.getTime();

      // Mirrors the formula in correctTime; a LocalizedDate supplies its own zone, which here is
      // LOCAL_TIMEZONE.
      time = time + sysTZ.getOffset(time) - LocalizedDate.LOCAL_TIMEZONE.getOffset(time);

      // call static method for timezone correction
      LocalizedDate.correctTime(ld);

      assertEquals(time, ld.getTime());
   }

   public void testToString() {
      ld = new LocalizedDate(now, TimeZone.getTimeZone("GMT+4"));
      String ld_string = ld.toString();
      ld = new LocalizedDate(now, TimeZone.getTimeZone("GMT"));
      String ld_string_GMT = ld.toString();

      // Assumes GMT+4 differs from the machine's local zone, so the ID suffix is appended. "GMT+4"
      // normalises to "GMT+04:00".
      assertTrue(ld_string.endsWith("GMT+04:00"));
      // Holds only when the local zone is not GMT; on a GMT machine no suffix is added, and the
      // formatted text must end with "GMT" for this to pass.
      assertTrue(ld_string_GMT.endsWith("GMT"));
   }
}
