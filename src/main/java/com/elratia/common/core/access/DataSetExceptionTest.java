/*
 * Checks that DataSetException's two constructors keep the message and that the two-argument form
 * returns the given Throwable from getCause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class DataSetExceptionTest extends TestCase
{

	DataSetException dse;
	Throwable t;
	
	protected void setUp() throws Exception
	{
		super.setUp();
		// A fresh Throwable for each test lets the cause assertion compare against that one
		// instance.
		t = new Throwable();
	}

	protected void tearDown() throws Exception
	{
		t = null;
		super.tearDown();
	}

	public void testDataSetExceptionString()
	{
		dse = new DataSetException("message");
		assertEquals("message", dse.getMessage());
	}

	public void testDataSetExceptionStringThrowable()
	{
		dse = new DataSetException("message", t);
		assertEquals("message", dse.getMessage());
		assertEquals(t, dse.getCause());
	}
}
