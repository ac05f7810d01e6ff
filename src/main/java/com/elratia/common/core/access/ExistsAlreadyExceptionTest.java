/*
 * Checks that ExistsAlreadyException keeps its message, and that the two-argument constructor also
 * keeps the given cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ExistsAlreadyExceptionTest extends TestCase {
	ExistsAlreadyException eae;
	Throwable t;

	@Override
	protected void setUp() throws Exception 
	{
		super.setUp();
		// Each test gets a fresh Throwable, so the cause assertion compares against that exact
		// object.
		t = new Throwable();
	}

	@Override
	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testExistsAlreadyExceptionString() 
	{
		eae = new ExistsAlreadyException("message");
		assertEquals("message", eae.getMessage());
	}

	public void testExistsAlreadyExceptionStringThrowable() {
		eae = new ExistsAlreadyException("message", t);
		assertEquals("message", eae.getMessage());
		assertEquals(t, eae.getCause());
	}

}
