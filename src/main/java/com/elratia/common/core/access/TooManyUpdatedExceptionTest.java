/*
 * JUnit tests that TooManyUpdatedException keeps its message and, when one is given, its cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class TooManyUpdatedExceptionTest extends TestCase {

	TooManyUpdatedException tmue;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testTooManyUpdatedExceptionString() {
		tmue = new TooManyUpdatedException("message");
		assertEquals("message", tmue.getMessage());
	}

	public void testTooManyUpdatedExceptionStringThrowable() {
		tmue = new TooManyUpdatedException("message", t);
		assertEquals("message", tmue.getMessage());
		// The cause must be the same instance created in setUp, not a copy.
		assertEquals(t, tmue.getCause());
	}
}
