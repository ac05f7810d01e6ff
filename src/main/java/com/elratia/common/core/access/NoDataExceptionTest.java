/*
 * JUnit tests that NoDataException keeps its message and, when one is given, its cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class NoDataExceptionTest extends TestCase {

	NoDataException nde;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testNoDataExceptionString() {
		nde = new NoDataException("message");
		assertEquals("message", nde.getMessage());
	}

	public void testNoDataExceptionStringThrowable() {
		nde = new NoDataException("message", t);
		assertEquals("message", nde.getMessage());
		// The cause must be the same instance created in setUp, not a copy.
		assertEquals(t, nde.getCause());
	}

}
