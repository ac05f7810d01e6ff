/*
 * JUnit tests that NotSavedException keeps its message and, when one is given, its cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class NotSavedExceptionTest extends TestCase {

	NotSavedException nse;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testNotSavedExceptionString() {
		nse = new NotSavedException("message");
		assertEquals("message", nse.getMessage());
	}

	public void testNotSavedExceptionStringThrowable() {
		nse = new NotSavedException("message", t);
		assertEquals("message", nse.getMessage());
		// The cause must be the same instance created in setUp, not a copy.
		assertEquals(t, nse.getCause());
	}

	

}
