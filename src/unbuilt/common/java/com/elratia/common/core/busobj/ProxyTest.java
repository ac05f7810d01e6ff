/*
 * Unit tests for Proxy, each run against a fresh instance from setUp: identifier storage, the
 * ProductIID-only views of the identifier, the key's fallback to the name and the static packet
 * element helpers.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.ProductIID;

import junit.framework.TestCase;

/**
 * JUnit tests for Proxy.
 */
public class ProxyTest extends TestCase
{

   Proxy prox;

   protected void setUp() throws Exception
   {
      super.setUp();
      prox = new Proxy();
   }

   protected void tearDown() throws Exception
   {
      prox = null;
      super.tearDown();
   }

   public void testEqualsObject()
   {
      // equals matches only other Proxy instances, so null and a plain Object are both rejected.
      assertFalse(prox.equals(null));
      assertFalse(prox.equals(new Object()));
   }

   public void testGetIdentifier()
   {
      ObjectID id = new ObjectID(12345);
      prox.setIdentifier(id);

      assertEquals(id, prox.getIdentifier());
   }

   public void testGetDescription()
   {
      prox.setDescription("MyDescription");
      assertEquals("MyDescription", prox.getDescription());
   }

   public void testGetName()
   {
      prox.setName("MyName");
      assertEquals("MyName", prox.getName());
   }

   public void testGetProductIID()
   {
      // testing null return if no id set
      assertNull(prox.getProductIID());

      ProductIID iid = new ProductIID(12345);

      prox.setIdentifier(iid);
      prox.getProductIID();
      assertEquals(iid, prox.getProductIID());
   }

   public void testGetProductIIDInt()
   {
      ProductIID iid = new ProductIID(12345);
      prox.setIdentifier(iid);
      assertTrue(prox.getProductIIDInt() == 12345);

      ObjectID id = new ObjectID(2345);
      prox.setIdentifier(id);
      // An ObjectID is not a ProductIID, so the int view falls back to 0.
      assertTrue(prox.getProductIIDInt() == 0);

      // setProductIIDInt replaces the identifier with a new ProductIID wrapping the given int.
      prox.setProductIIDInt(456456);
      assertTrue(prox.getProductIIDInt() == 456456);
   }

   public void testGetKey()
   {
      prox.setName("MyName");
      // No key has been set, so getKey returns the name.
      assertEquals("MyName", prox.getKey());

      Object o = new Object();
      prox.setKey(o);
      assertEquals(o, prox.getKey());
   }

   public void testGetPacketElementType()
   {
      // Nothing in this test registers Proxy through setPacketElementInfo, so the class-name
      // lookup misses and the fixed fallback string is returned.
      assertEquals("Unknown Object Type", Proxy.getPacketElementType(prox));
   }

   public void testGetPacketElementDescription()
   {
      prox.setName("MyName");
      assertEquals("MyName", Proxy.getPacketElementDescription(prox));
   }

}
