/*
 * JUnit tests that NotDeletedException keeps its message and, when one is given, its cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class NotDeletedExceptionTest extends TestCase {

	NotDeletedException nde;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testNotDeletedExceptionString() {
		nde = new NotDeletedException("message");
		assertEquals("message", nde.getMessage());
	}

	public void testNotDeletedExceptionStringThrowable() {
		nde = new NotDeletedException("message", t);
		assertEquals("message", nde.getMessage());
		// The cause must be the same instance created in setUp, not a copy.
		assertEquals(t, nde.getCause());
	}

}
