/*
 * Tests the shared product registry against one system identifier. Because the registry is a
 * single process-wide instance, setUp clears it before each test so that one test's products do
 * not leak into the next. Each positive case adds products whose release and library are long
 * enough for InstalledProduct.isInstalled to return true.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.network.SystemIID;

import junit.framework.TestCase;

public class InstalledProductsTest extends TestCase {

   InstalledProducts prods;
   BasicIdentifier id;

   /*
    * @see TestCase#setUp()
    */
   protected void setUp() throws Exception {
      super.setUp();

      prods = InstalledProducts.getInstance();

      prods.clearProducts();

      // One identifier object serves as the outer key for both the adds and the lookups within a
      // test.
      id = new SystemIID(1234);
   }

   /*
    * @see TestCase#tearDown()
    */
   protected void tearDown() throws Exception {
      id = null;
      prods = null;

      super.tearDown();
   }

   public void testClearProducts() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
      InstalledProduct p2 = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");

      prods.add(p1, id);
      prods.add(p2, id);

      assertTrue(prods.isProductInstalled("CON", id));
      assertTrue(prods.isProductInstalled("RBT", id));

      prods.clearProducts();

      assertFalse(prods.isProductInstalled("CON", id));
      assertFalse(prods.isProductInstalled("RBT", id));
   }

   public void testIsProductInstalledStringBasicIdentifier() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
      InstalledProduct p2 = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");

      prods.add(p1, id);
      prods.add(p2, id);

      assertTrue(prods.isProductInstalled("CON", id));
      assertTrue(prods.isProductInstalled("RBT", id));

      // REP was never added, so the system's table has no entry for it and the result is false.
      assertFalse(prods.isProductInstalled("REP", id));
   }

   public void testIsProductInstalledIntBasicIdentifier() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
      InstalledProduct p2 = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");

      prods.add(p1, id);
      prods.add(p2, id);

      // IDs 3 and 1 map to CON and RBT through InstalledProduct.getApplCode(int); ID 20 maps to
      // REP, which was not added.
      assertTrue(prods.isProductInstalled(3, id));
      assertTrue(prods.isProductInstalled(1, id));

      assertFalse(prods.isProductInstalled(20, id));
   }

   public void testGetInstalledProductReturnsNullIfNotInstalled() {
      // setUp cleared the registry, so no table exists for this system and the lookup returns
      // null.
      assertNull(prods.getInstalledProduct("RBT", id));
   }

   public void testAdd() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");

      prods.add(p1, id);

      // Any product with code CON would also pass here, since InstalledProduct equality compares
      // codes only.
      assertEquals(p1, prods.getInstalledProduct("CON", id));
   }

   public void testGetInstalledProductsDeprecatedReturnsNull() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");
      InstalledProduct p2 = new InstalledProduct("RBT", "R10M05", "ROBOTLIB");

      prods.add(p1, id);
      prods.add(p2, id);

      assertNull(prods.getInstalledProducts());
   }

   public void testLogListDeprecated() {
      InstalledProduct p1 = new InstalledProduct("CON", "R04M29", "RBTCONLIB");

      prods.add(p1, id);

      prods.logList();
   }
}
