/*
 * Checks that a LocalizedTime built from a java.sql.Time captures the shared LocalizedDate zone,
 * and that its text ends with the plain Time text. setUp rebuilds it before each test from the one
 * timestamp taken at class load.
 */
package com.elratia.common.core.busobj;

import java.sql.Time;

import junit.framework.TestCase;

public class LocalizedTimeTest extends TestCase {

   LocalizedTime t;
   static final long now = System.currentTimeMillis();

   /*
    * @see TestCase#setUp()
    */
   protected void setUp() throws Exception {
      super.setUp();

      t = new LocalizedTime(new Time(now));
   }

   /*
    * @see TestCase#tearDown()
    */
   protected void tearDown() throws Exception {
      t = null;

      super.tearDown();
   }

   public void testGetTimeZone() {
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, t.getTimeZone());
   }

   public void testToString() {
      assertTrue(t.toString().endsWith(new Time(now).toString()));
   }
}
