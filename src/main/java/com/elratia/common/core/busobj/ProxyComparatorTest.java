/*
 * Calls ProxyComparator.getCompareValue directly, which this test can reach because both share a
 * package: the name and description fields must return the matching Proxy values, and an unknown
 * field must throw.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.filter.GenericSortField;

import junit.framework.TestCase;

/**
 * JUnit tests for ProxyComparator.
 */
public class ProxyComparatorTest extends TestCase
{

   ProxyComparator comp;
   Proxy prox;

   protected void setUp() throws Exception
   {
      super.setUp();
      GenericSortField sort = new GenericSortField(Proxy.SORT_NAME, 0);
      // getCompareValue is given its field as an argument, so the name sort set here does not
      // limit which field is read.
      comp = new ProxyComparator(sort, true);
   }

   protected void tearDown() throws Exception
   {
      comp = null;
      prox = null;

      super.tearDown();
   }

   public void testGetCompareValue()
   {
      prox = new Proxy();
      prox.setName("MyName");
      prox.setDescription("MyDescription");

      assertEquals("MyName", comp.getCompareValue(prox, Proxy.SORT_NAME));
      assertEquals("MyDescription", comp.getCompareValue(prox, Proxy.SORT_DESCRIPTION));

      try
      {
         // -1234 matches neither constant, so it reaches the IllegalStateException branch.
         comp.getCompareValue(prox, -1234);
         fail("getCompareValue(Object, int) accepted an invalid sort field");
      }
      catch (IllegalStateException e)
      {
         // Good - should have gotten this exception.
      }

   }
}
