/*
 * Checks BadDataArrayException built from a three-object array and an ErrorTable that holds errors
 * at indexes 0, 1 and 3 but none at 2. The tests fix the expected contract: a null array or table
 * is rejected with NullPointerException, and errors are grouped per index. createBadDataException
 * is expected to return the loaded object for an index with errors, null for an index without
 * errors, and to throw for an index past the array.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

/**
 * A JUnit3 type class to exercise our tests.
 */
@SuppressWarnings("nls")
public class BadDataArrayExceptionTest
  extends
    TestCase
{
  private BadDataArrayException bdae;
  private Object[] obj;
  private ErrorTable et;

  protected void setUp()
                 throws Exception
  {
    super.setUp();
    obj = new Object[3];
    obj[0] = new Object();
    obj[1] = new Object();
    obj[2] = new Object();
    et = new ErrorTable();
    et.addException(0, new Exception("exception at index 0")); //$NON-NLS-1$
    // Index 1 carries a BadDataException that already names obj[1] as its loaded object, unlike
    // the plain exceptions at the other indexes.
    et.addException(1, new BadDataException(
        "exception at index 1", obj[1], null)); //$NON-NLS-1$
    // Two errors go in at index 3, which lies outside the three-element array, so the table is
    // expected to accept that index and count both errors.
    et.addException(3, new Exception("exception at index 3")); //$NON-NLS-1$
    et.addException(3, new Exception("another exception at index 3")); //$NON-NLS-1$
    bdae = new BadDataArrayException("", obj, et); //$NON-NLS-1$
  }

  protected void tearDown()
                  throws Exception
  {
    bdae = null;
    obj = null;
    et = null;
    super.tearDown();
  }

  public void testConstructorRequiresAnArrayOfObjects()
  {
    try
    {
      new BadDataArrayException("aBadDataArrayException", null, et); //$NON-NLS-1$
      fail("BadDataArrayException should require an array of objects"); //$NON-NLS-1$
    }
    catch(NullPointerException expected)
    {
      // expected this - passed the test
    }
  }

  public void testConstructorRequiresAnErrorTable()
  {
    try
    {
      new BadDataArrayException("aBadDataArrayException", obj, null); //$NON-NLS-1$
      fail("BadDataArrayException should require an ErrorTable"); //$NON-NLS-1$
    }
    catch(NullPointerException expected)
    {
      // expected this - passed the test
    }
  }

  public void testGetArray()
  {
    Object[] obj1 = bdae.getArray();
    assertEquals(3, obj1.length);
  }

  public void testGetErrors()
  {
    ErrorTable table = bdae.getErrors();
    ErrorList list = table.getErrorsForIndex(0);
    assertEquals(1, list.getErrorCount());
    list = table.getErrorsForIndex(2);
    assertNull(list);
    list = table.getErrorsForIndex(3);
    assertEquals(2, list.getErrorCount());
    // Index 23 was never added, so the table is expected to answer null rather than throw.
    list = table.getErrorsForIndex(23);
    assertNull(list);
  }

  public void testCreateBadDataException()
  {
    BadDataException bde = bdae.createBadDataException(0);
    assertNotNull(bde);
    assertEquals(obj[0], bde.getLoadedObject());
  }

  public void testCreateBadDataExceptionFromBadDataException()
  {
    BadDataException bde = bdae.createBadDataException(1);
    assertNotNull(bde);
    assertEquals(obj[1], bde.getLoadedObject());
  }

  public void testCreateBadDataExceptionBadIndex()
  {
    try
    {
      // Unlike getErrorsForIndex, this call is expected to throw for 23, because the index lies
      // past obj.length of 3.
      bdae.createBadDataException(23);
      fail("Should have thrown ArrayIndexOutOfBoundsException"); //$NON-NLS-1$
    }
    catch(ArrayIndexOutOfBoundsException expected)
    {
      // expected this - passed the test
    }
  }

  public void testCreateBadDataExceptionNoErrorsForIndex()
  {
    // Index 2 is in range but has no errors, so no exception object is expected.
    BadDataException bde = bdae.createBadDataException(2);
    assertNull(bde);
  }

}
