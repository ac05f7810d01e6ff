/*
 * Checks that a LocalizedTimestamp built from a plain Timestamp keeps the default local time zone
 * and renders to a non-null string.
 */
package com.elratia.common.core.busobj;

import java.sql.Timestamp;

import junit.framework.TestCase;

/**
 * JUnit test for LocalizedTimestamp
 */
public class LocalizedTimestampTest extends TestCase
{

   LocalizedTimestamp ts;

   /**
    * Read once when the class loads, so every test wraps the same instant.
    */
   static final long NOW = System.currentTimeMillis();

   protected void setUp() throws Exception
   {
      super.setUp();
      ts = new LocalizedTimestamp(new Timestamp(NOW));
   }

   protected void tearDown() throws Exception
   {
      ts = null;
      super.tearDown();
   }

   public void testGetTimeZone()
   {
      assertEquals(LocalizedDate.LOCAL_TIMEZONE, ts.getTimeZone());
   }

   public void testToString()
   {
      assertNotNull(ts.toString());
   }
}
