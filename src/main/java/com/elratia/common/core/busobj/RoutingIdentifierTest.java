/*
 * Verifies RoutingIdentifier's value behaviour: a hash code that stays stable and is shared by
 * equal instances, equality that needs both the hardware hash and the instance identifier to
 * match, the fixed toString format and a null doNotInvoke result.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

/**
 * JUnit test for RoutingIdentifier.
 */
public class RoutingIdentifierTest extends TestCase
{

   RoutingIdentifier rid;

   protected void setUp() throws Exception
   {
      super.setUp();
      rid = new RoutingIdentifier("hash1", "instance1");
   }

   protected void tearDown() throws Exception
   {
      rid = null;
      super.tearDown();
   }

   public void testHashCode()
   {
      int code = rid.hashCode();

      // Repeated calls must agree, since the hash is the product of the two field hash codes and
      // both fields are set only in the constructor.
      for (int i = 0; i < 10; i++)
      {
         assertEquals(code, rid.hashCode());
      }

      RoutingIdentifier rid2 = new RoutingIdentifier("hash1", "instance1");
      assertTrue(rid.equals(rid2));
      assertEquals(code, rid2.hashCode());
   }

   public void testEqualsObject()
   {
      assertFalse(rid.equals(null));
      assertFalse(rid.equals(new Object()));

      RoutingIdentifier test1 = new RoutingIdentifier("hash2", "instance1");
      // test2 and test3 hold distinct Integer objects of equal value, so the test expects equality
      // by value rather than by identity.
      RoutingIdentifier test2 = new RoutingIdentifier("hash1", new Integer(1024));
      RoutingIdentifier test3 = new RoutingIdentifier("hash1", new Integer(1024));
      RoutingIdentifier test4 = new RoutingIdentifier("hash1", "instance1");

      assertFalse(rid.equals(test1));
      assertFalse(rid.equals(test2));
      assertTrue(rid.equals(test4));
      assertTrue(test2.equals(test3));
   }

   public void testGetHardwareHash()
   {
      assertEquals("hash1", rid.getHardwareHash());
   }

   public void testGetInstanceIdentifier()
   {
      assertEquals("instance1", rid.getInstanceIdentifier());
   }

   public void testToString()
   {
      assertEquals("RoutingIdentifier instance1@hash1", rid.toString());
   }

   public void testDoNotInvoke()
   {
      assertNull(rid.doNotInvoke());
   }

}
