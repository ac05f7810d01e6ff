/*
 * Checks that both ActionFailedException constructors keep the message, and that the two-argument
 * one records the given Throwable as the cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ActionFailedExceptionTest extends TestCase
{

	ActionFailedException afe;
	Throwable t;
	
	protected void setUp() throws Exception
	{
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception
	{
		t = null;
		super.tearDown();
	}

	public void testActionFailedExceptionString()
	{
		afe = new ActionFailedException("something");
		assertEquals("something", afe.getMessage());
	}

	public void testActionFailedExceptionStringThrowable()
	{
		// Throwable's equals compares identity, so the assertion checks that the very same
		// instance is returned by getCause.
		afe = new ActionFailedException("something", t);
		assertEquals("something", afe.getMessage());
		assertEquals(t, afe.getCause());
	}
}
