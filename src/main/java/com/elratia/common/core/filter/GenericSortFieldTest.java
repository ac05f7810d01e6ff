/*
 * Tests GenericSortField with JUnit 3: its field and direction accessors, rejection of bad
 * directions, the ascending and descending checks, secondary sort linking, cloning and equality.
 * Before each test, setUp builds a new primary (field 1001, ascending) linked to a secondary
 * (2002, descending), and tearDown drops both. Tests that need another shape replace gsf locally.
 * OtherSortField is a minimal SortField that is not a GenericSortField; it shows that
 * setSecondarySort accepts one while clone refuses it.
 */
package com.elratia.common.core.filter;

import junit.framework.TestCase;

public class GenericSortFieldTest extends TestCase
{
   GenericSortField gsf;
   GenericSortField gsf2;

   /**
    * @see junit.framework.TestCase#setUp()
    */
   protected void setUp() throws Exception
   {
      super.setUp();
      // SortField.ASCENDING is 0, which testGetDirection asserts as a literal and testIsAscending
      // relies on.
      gsf = new GenericSortField(1001, SortField.ASCENDING);
      gsf2 = new GenericSortField(2002, SortField.DESCENDING);
      // This link means the fixture's primary carries a secondary, and testClone and
      // testEqualsObject depend on that.
      gsf.setSecondarySort(gsf2);
   }

   /**
    * @see junit.framework.TestCase#tearDown()
    */
   protected void tearDown() throws Exception
   {
      this.gsf = null;
      this.gsf2 = null;
      super.tearDown();
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.getField()'
    */
   public void testGetField()
   {
      assertEquals(1001, gsf.getField());
      gsf.setField(2002);
      assertEquals(2002, gsf.getField());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.getDirection()'
    */
   public void testGetDirection()
   {
      // The literal 0 equals SortField.ASCENDING, the direction given in setUp.
      assertEquals(0, gsf.getDirection());
      gsf.setDirection(SortField.DESCENDING);
      assertEquals(SortField.DESCENDING, gsf.getDirection());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.setDirection(int)'
    */
   public void testSetDirectionRejectsInvalidValues()
   {
      gsf.setDirection(SortField.ASCENDING);
      assertEquals(SortField.ASCENDING, gsf.getDirection());
      gsf.setDirection(SortField.DESCENDING);
      assertEquals(SortField.DESCENDING, gsf.getDirection());

      try
      {
         // -1234 is neither 0 nor 1, so setDirection must throw IllegalArgumentException; reaching
         // fail means the value was accepted.
         gsf.setDirection(-1234);
         fail("setDirection() accepted an invalid value");
      }
      catch (IllegalArgumentException e)
      {
         // Caught the exception we wanted
      }
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.isAscending()'
    */
   public void testIsAscending()
   {
      assertTrue(gsf.isAscending());
      gsf.setDirection(SortField.DESCENDING);
      assertFalse(gsf.isAscending());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.isDescending()'
    */
   public void testIsDescending()
   {
      assertFalse(gsf.isDescending());
      gsf.setDirection(SortField.DESCENDING);
      assertTrue(gsf.isDescending());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.doNotInvoke()'
    */
   public void testDoNotInvoke()
   {
      // The test passes only if doNotInvoke returns null rather than an array.
      assertNull(gsf.doNotInvoke());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.getSecondarySort()'
    */
   public void testGetSecondarySort()
   {
      gsf.setSecondarySort(gsf2);
      assertEquals(gsf2, gsf.getSecondarySort());
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.setSecondarySort(SortField)'
    */
   public void testSecondarySortCannotBePrimarySort()
   {
      // A new field with no secondary is used, so the fixture's link to gsf2 cannot affect the
      // self-reference check.
      gsf = new GenericSortField(1234, SortField.ASCENDING);

      try
      {
         gsf.setSecondarySort(gsf);
         fail("setSecondarySort() allowed primary sort field as secondary sort field");
      }
      catch (IllegalArgumentException e)
      {
         // Caught the exception we wanted
      }
   }

   public void testSecondarySortNeedNotBeGenericSortField()
   {
      gsf = new GenericSortField(1234, SortField.ASCENDING);
      // OtherSortField implements SortField without being a GenericSortField, so this shows
      // setSecondarySort takes any implementation.
      SortField sf = new OtherSortField(2345, SortField.ASCENDING);

      gsf.setSecondarySort(sf);
      assertEquals(sf, gsf.getSecondarySort());
   }

   public void testCloneRequiresSecondarySortIsAlsoGenericSortField()
   {
      gsf = new GenericSortField(1234, SortField.ASCENDING);
      SortField sf = new OtherSortField(2345, SortField.ASCENDING);

      gsf.setSecondarySort(sf);

      try
      {
         // clone must throw a RuntimeException whose message contains "secondary sort". A null
         // message would make the assertion throw, and the test would fail.
         gsf.clone();
         fail("clone() accepted secondary sort other than GenericSortField");
      }
      catch (RuntimeException e)
      {
         assertTrue(e.getMessage().contains("secondary sort"));
      }
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.clone()'
    */
   public void testClone()
   {
      // The fixture's secondary is a GenericSortField, so clone succeeds. Equal content but a
      // different reference shows that a new object was returned.
      GenericSortField secondary = (GenericSortField) gsf.clone();

      assertTrue(gsf.equals(secondary));
      assertFalse(gsf == secondary);
   }

   /*
    * Test method for 'com.elratia.common.core.filter.GenericSortField.equals(Object)'
    */
   public void testEqualsObject()
   {
      GenericSortField other = new GenericSortField(1001, SortField.ASCENDING);
      other.setSecondarySort(new GenericSortField(2002, SortField.DESCENDING));

      // Different direction:
      GenericSortField other2 = new GenericSortField(1001, SortField.DESCENDING);
      other2.setSecondarySort(new GenericSortField(2002, SortField.DESCENDING));

      // Different field:
      GenericSortField other3 = new GenericSortField(1003, SortField.ASCENDING);
      other3.setSecondarySort(new GenericSortField(2002, SortField.DESCENDING));

      // No secondary sort:
      GenericSortField other4 = new GenericSortField(1001, SortField.ASCENDING);

      // equals must return false for null and for unrelated types and true for itself. It must
      // also hold both ways for gsf and other, which match on field 1001, ascending, and secondary
      // 2002 descending.
      assertFalse(gsf.equals(null));
      assertFalse(gsf.equals(new Object()));
      assertTrue(gsf.equals(gsf));
      assertFalse(other.equals(other2));
      assertFalse(other.equals(other3));
      // other4 differs only in having no secondary, so the secondary sort takes part in equality.
      assertFalse(other.equals(other4));
      assertTrue(gsf.equals(other));
      assertTrue(other.equals(gsf));
   }

   /**
    * An inner class with a fixed field and direction and no secondary, used where a SortField
    * other than GenericSortField is needed.
    */
   private class OtherSortField implements SortField
   {
      private int field;
      private int direction;

      public OtherSortField(int field, int direction)
      {
         this.field = field;
         this.direction = direction;
      }

      /**
       * @see com.elratia.common.core.filter.SortField#getDirection()
       */
      public int getDirection()
      {
         return this.direction;
      }

      /**
       * @see com.elratia.common.core.filter.SortField#getField()
       */
      public int getField()
      {
         return this.field;
      }

      /**
       * @see com.elratia.common.core.filter.SortField#getSecondarySort()
       */
      public SortField getSecondarySort()
      {
         // Always null, so this field never chains to a further sort.
         return null;
      }

      /**
       * @see com.elratia.common.core.filter.SortField#isAscending()
       */
      public boolean isAscending()
      {
         // The constructor does not check direction, so a value other than 0 or 1 would be neither
         // ascending nor descending.
         return this.direction == SortField.ASCENDING;
      }

      /**
       * @see com.elratia.common.core.filter.SortField#isDescending()
       */
      public boolean isDescending()
      {
         return this.direction == SortField.DESCENDING;
      }
   }
}
