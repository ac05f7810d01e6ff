/*
 * Exercises InstalledProduct's constructors, accessors, catalogue lookups and equality. setUp
 * gives each test a fresh no-argument instance with empty-string fields, and several tests replace
 * it with a fully built one. The tests pin down trimming and empty defaults in the constructors,
 * the two-character threshold in isInstalled, the exceptions for out-of-range IDs and unknown
 * codes, and equality by code.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class InstalledProductTest extends TestCase {

   InstalledProduct ip;

   /*
    * @see TestCase#setUp()
    */
   protected void setUp() throws Exception {
      super.setUp();

      ip = new InstalledProduct();
   }

   /*
    * @see TestCase#tearDown()
    */
   protected void tearDown() throws Exception {
      ip = null;

      super.tearDown();
   }

   public void testGetLibraryName() {
      // A null library name is stored as the empty string, the same result as passing an explicit
      // empty one.
      ip = new InstalledProduct("RBT", "RELMOD", null);

      assertEquals("", ip.getLibraryName());

      ip = new InstalledProduct("RBT", "RELMOD", "");

      assertEquals("", ip.getLibraryName());

      ip = new InstalledProduct("RBT", "RELMOD", "SOMELIB");

      assertEquals("SOMELIB", ip.getLibraryName());

      ip.setLibraryName("NEWLIB");

      assertEquals("NEWLIB", ip.getLibraryName());
   }

   public void testGetApplCode() {
      ip = new InstalledProduct("RBT", "RELMOD", "ROBOTLIB");

      assertEquals("RBT", ip.getApplCode());

      ip.setApplCode("CON");

      assertEquals("CON", ip.getApplCode());
   }

   public void testGetDescription() {
      // ID 0 maps to code UNK, so the description comes from TEXT[0]; the empty release plays no
      // part.
      ip = new InstalledProduct(0, "", "SOMELIB");

      assertEquals("Unknown", ip.getDescription());
   }

   public void testIsInstalled() {
         // The pairs step through the length rule: both empty, both one character long, only the
         // release set, only the library set, and then both long enough.
         ip.setRelMod("");
         ip.setLibraryName("");
         
         assertFalse(ip.isInstalled());
         
         // Single characters fail because isInstalled requires lengths above one, not merely
         // non-empty strings.
         ip.setRelMod("X");
         ip.setLibraryName("L");
         
         assertFalse(ip.isInstalled());
         
         ip.setRelMod("XYZ");
         ip.setLibraryName("");
         
         assertFalse(ip.isInstalled());
         
         ip.setRelMod("");
         ip.setLibraryName("SOMELIB");
         
         assertFalse(ip.isInstalled());

         ip.setRelMod("XYZ");
         ip.setLibraryName("SOMELIB");
         
         assertTrue(ip.isInstalled());
      
   }

   public void testGetRelMod() {
      // The constructor strips the trailing spaces, leaving the six-character value.
      ip = new InstalledProduct("RBT", "R10M02  ", "ROBOTLIB");

      assertEquals("R10M02", ip.getRelMod());

      ip.setRelMod("R10M03");

      assertEquals("R10M03", ip.getRelMod());

      ip.setRelMod("  SQUIGGLE  ");

      // Note that no normalization of the relmod is done -- even though we initialize it to a trimmed string,
      // that doesn't mean that it cannot be set to a non-trimmed string afterwards.
      assertEquals("  SQUIGGLE  ", ip.getRelMod());
   }

   public void testGetNumApps() {
      // Tied to the size of the APPL array, so appending a product code means updating this count.
      assertEquals(41, InstalledProduct.getNumApps());
   }

   public void testGetDescriptionString() {
      assertEquals("Unknown", InstalledProduct.getDescription("UNK"));
      assertEquals("Robot/SCHEDULE", InstalledProduct.getDescription("RBT"));
      // An unknown code yields null here, whereas getIDFromApplCode throws for the same input.
      assertNull(InstalledProduct.getDescription("666"));
   }

   public void testGetApplCodeInt() {
      assertEquals("UNK", InstalledProduct.getApplCode(0));
      assertEquals("RBT", InstalledProduct.getApplCode(1));
      assertEquals("CON", InstalledProduct.getApplCode(3));

      try {
         InstalledProduct.getApplCode(-1);

         fail("getApplCode(int) returned value for negative application code");
      } catch (IllegalArgumentException e) {
      }

      try {
         // Any number at or above the array length is rejected, not only negative ones.
         InstalledProduct.getApplCode(2423423);

         fail("getApplCode(int) returned value for invalid application code");
      } catch (IllegalArgumentException e) {
      }
   }

   public void testGetDescriptionInt() {
      assertEquals("Unknown", InstalledProduct.getDescription(0));
      assertEquals("Robot/SCHEDULE", InstalledProduct.getDescription(1));
      assertEquals("Robot/CONSOLE", InstalledProduct.getDescription(3));

      try {
         InstalledProduct.getDescription(-1);

         fail("getDescription(int) returned value for negative application code");
      } catch (IllegalArgumentException e) {
      }

      try {
         InstalledProduct.getDescription(2423423);

         fail("getDescription(int) returned value for invalid application code");
      } catch (IllegalArgumentException e) {
      }
   }

   public void testGetProductCodes() {
      String productCodes[] = InstalledProduct.getProductCodes();

      assertTrue(arrayContains(productCodes, "UNK"));
      assertTrue(arrayContains(productCodes, "RBT"));
      assertTrue(arrayContains(productCodes, "CON"));
      assertFalse(arrayContains(productCodes, "666"));
   }

   public void testGetIDFromApplCode() {
      assertEquals(0, InstalledProduct.getIDFromApplCode("UNK"));
      assertEquals(1, InstalledProduct.getIDFromApplCode("RBT"));
      assertEquals(3, InstalledProduct.getIDFromApplCode("CON"));

      try {
         InstalledProduct.getIDFromApplCode("666");

         fail("getIDFromApplCode(String) returned value for invalid application code");
      } catch (IllegalArgumentException e) {
      }
   }

   public void testDoNotInvoke() {
      String invoke[] = ip.doNotInvoke();

      assertEquals(2, invoke.length);
      assertTrue(arrayContains(invoke, "getDescription"));
      assertTrue(arrayContains(invoke, "isInstalled"));
   }

   public void testEqualsObject() {
      assertFalse(ip.equals(new Object()));
      assertTrue(ip.equals(ip));

      // The no-argument instance starts with an empty code, so it is set before comparing it with
      // a product built from ID 1, which maps to RBT.
      ip.setApplCode("RBT");

      InstalledProduct rbt = new InstalledProduct(1, "", "");

      // Passes although ip's release and library stay empty and rbt came from an int ID.
      assertTrue(ip.equals(rbt));

      ip.setApplCode("CON");

      assertFalse(ip.equals(rbt));
   }

   /**
    * A plain linear search; a null element in the array would throw NullPointerException.
    */
   private static final boolean arrayContains(String haystack[], String needle) {
      for (String s : haystack) {
         if (s.equals(needle)) {
            return true;
         }
      }

      return false;
   }
}
