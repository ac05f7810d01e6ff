/*
 * Tests BadDataArrayException on a three-object array whose ErrorTable holds one plain exception
 * at index 0, one BadDataException at index 1, nothing at index 2, and two exceptions at index 3,
 * which lies past the array's end.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class BadDataArrayExceptionTest extends TestCase
{

	private BadDataArrayException bdae;
	private Object obj[];
	private ErrorTable et;

	protected void setUp() throws Exception
	{
		super.setUp();
		obj = new Object[3];
		obj[0] = new Object();
		obj[1] = new Object();
		obj[2] = new Object();

		et = new ErrorTable();
		et.addException(0, new Exception("exception at index 0"));
		// Built around obj[1] with a null error list, so the tests can tell when this exact
		// exception is handed back.
		et.addException(1, new BadDataException("exception at index 1", obj[1], null));
		// ErrorTable does not check indexes against the array, so index 3 can hold errors even
		// though createBadDataException(3) would throw.
		et.addException(3, new Exception("exception at index 3"));
		et.addException(3, new Exception("another exception at index 3"));

		bdae = new BadDataArrayException("", obj, et);
	}

	protected void tearDown() throws Exception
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
			new BadDataArrayException("aBadDataArrayException", null, et);
			fail("BadDataArrayException should require an array of objects");
		}
		catch (NullPointerException e)
		{

		}
	}

	public void testConstructorRequiresAnErrorTable()
	{
		try
		{
			new BadDataArrayException("aBadDataArrayException", obj, null);
			fail("BadDataArrayException should require an ErrorTable");
		}
		catch (NullPointerException e)
		{

		}
	}

	public void testGetArray()
	{
		assertEquals(3, bdae.getArray().length);
	}

	public void testGetErrors()
	{
		ErrorTable et = bdae.getErrors();
		assertEquals(1, et.getErrorsForIndex(0).getErrorCount());
		// Index 2 has no entry, so the table returns null rather than an empty list.
		assertNull(et.getErrorsForIndex(2));
		assertEquals(2, et.getErrorsForIndex(3).getErrorCount());
		assertNull(et.getErrorsForIndex(23));
	}

	public void testCreateBadDataException()
	{
		BadDataException bde = bdae.createBadDataException(0);
		assertNotNull(bde);
		// The one plain exception at index 0 becomes the cause of a new exception built for
		// obj[0].
		assertEquals(obj[0], bde.getLoadedObject());
	}

	public void testCreateBadDataExceptionFromBadDataException()
	{
		// The only error at index 1 is a BadDataException, so that same instance comes back, still
		// carrying the obj[1] it was built with.
		BadDataException bde = bdae.createBadDataException(1);
		assertNotNull(bde);
		assertEquals(obj[1], bde.getLoadedObject());
	}

	public void testCreateBadDataExceptionBadIndex()
	{
		try
		{
			// 23 is beyond the three-element array, so the bounds check throws before the table is
			// read.
			bdae.createBadDataException(23);
			fail("Should have thrown ArrayIndexOutOfBoundsException");
		}
		catch (ArrayIndexOutOfBoundsException e)
		{

		}
	}

	public void testCreateBadDataExceptionTwiceWithTwoErrors()
	{
		Exception first = new Exception("first exception at index 2");
		et.addException(2, first);
		et.addException(2, new Exception("second exception at index 2"));
		// This first call sets first as the new exception's cause and the second exception as
		// first's cause; the next call builds a fresh exception, while first keeps the cause it
		// already has.
		bdae.createBadDataException(2);
		// The fresh exception from the second call still gets first as its cause, because its own
		// cause is unset.
		assertSame(first, bdae.createBadDataException(2).getCause());
	}

	public void testCreateBadDataExceptionNoErrorsForIndex()
	{
		// The fixture has no list at index 2, so null is returned instead of an exception.
		assertNull(bdae.createBadDataException(2));
	}
}
