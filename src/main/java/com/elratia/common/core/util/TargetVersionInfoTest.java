/*
 * Checks TargetVersionInfo's version comparison, its equality and its product 29 accessor. Each
 * comparison test builds two objects that share products 0 and 1, with product 10 only in the
 * first and product 20 only in the second. testCompatibility walks only the first object's keys
 * and skips products the second object lacks, so those extra entries never affect the result.
 */
package com.elratia.common.core.util;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test TargetVersionInfo logic.
 *  
 */
public class TargetVersionInfoTest extends TestCase
{
   public void testSame()
   {
      TargetVersionInfo tvi1 = new TargetVersionInfo();
      tvi1.setVersion(0, 400);
      tvi1.setVersion(1, 500);
      tvi1.setVersion(10, 1000);

      TargetVersionInfo tvi2 = new TargetVersionInfo();
      tvi2.setVersion(0, 400);
      tvi2.setVersion(1, 500);
      tvi2.setVersion(20, 2000);

      // Product 10 reads as 0 in tvi2 and is skipped, and product 20 is never visited, so only the
      // equal products 0 and 1 count.
      assertEquals(TargetVersionInfo.SAME, tvi1.testCompatibility(tvi2));
   }

   public void testOlder()
   {
      TargetVersionInfo tvi1 = new TargetVersionInfo();
      tvi1.setVersion(0, 400);
      tvi1.setVersion(1, 600);
      tvi1.setVersion(10, 1000);

      TargetVersionInfo tvi2 = new TargetVersionInfo();
      tvi2.setVersion(0, 400);
      tvi2.setVersion(1, 500);
      tvi2.setVersion(20, 2000);

      // Product 1 is 500 against 600, so the other object is lower and the result is OLDER.
      assertEquals(TargetVersionInfo.OLDER, tvi1.testCompatibility(tvi2));
   }

   public void testNewer()
   {
      TargetVersionInfo tvi1 = new TargetVersionInfo();
      tvi1.setVersion(0, 400);
      tvi1.setVersion(1, 500);
      tvi1.setVersion(10, 1000);

      TargetVersionInfo tvi2 = new TargetVersionInfo();
      tvi2.setVersion(0, 500);
      tvi2.setVersion(1, 500);
      tvi2.setVersion(20, 2000);

      // Product 0 rises from 400 to 500 and nothing is lower, giving NEWER.
      assertEquals(TargetVersionInfo.NEWER, tvi1.testCompatibility(tvi2));
   }

   public void testMixed()
   {
      TargetVersionInfo tvi1 = new TargetVersionInfo();
      tvi1.setVersion(0, 300);
      tvi1.setVersion(1, 600);
      tvi1.setVersion(10, 1000);

      TargetVersionInfo tvi2 = new TargetVersionInfo();
      tvi2.setVersion(0, 400);
      tvi2.setVersion(1, 500);
      tvi2.setVersion(20, 2000);

      // Product 0 is higher (400 against 300) and product 1 is lower (500 against 600), so neither
      // direction holds.
      assertEquals(TargetVersionInfo.MIXED, tvi1.testCompatibility(tvi2));
   }

   public void testEqualsComparesVersions()
   {
      // hashCode adds key times version to 1, so both objects hash to 5 (1+1*4 and 1+2*2); equals
      // must still tell them apart by their entries.
      TargetVersionInfo tvi1 = new TargetVersionInfo();
      tvi1.setVersion(1, 4);

      TargetVersionInfo tvi2 = new TargetVersionInfo();
      tvi2.setVersion(2, 2);

      // Both give the same hash code, but the versions differ.
      assertFalse(tvi1.equals(tvi2));
   }

   public void testGetCommon()
   {
      TargetVersionInfo tvi = new TargetVersionInfo();
      tvi.setVersion(29, 600);
      assertEquals(600, tvi.getCommon());
   }
   
   /* Test Fixture stuff ********************************************** */

   /**
    * Main entry point for this test.
    * 
    * @param args Command line args
    */
   public static void main(String[] args)
   {
      TestRunner.run(suite());
   }

   /**
    * JUnit test suite
    * 
    * @return The suite of tests for this class.
    */
   public static Test suite()
   {
      return new TestSuite(TargetVersionInfoTest.class);
   }
}
