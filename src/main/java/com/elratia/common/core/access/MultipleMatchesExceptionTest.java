/*
 * JUnit tests that MultipleMatchesException keeps the message it is given and, in the two-argument
 * form, returns the same cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class MultipleMatchesExceptionTest extends TestCase {

	MultipleMatchesException mme;
	Throwable t;
	
	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testMultipleMatchesExceptionString() {
		mme = new MultipleMatchesException("message");
		assertEquals("message", mme.getMessage());
	}

	public void testMultipleMatchesExceptionStringThrowable() {
		mme = new MultipleMatchesException("message", t);
		assertEquals("message", mme.getMessage());
		// Passes only if the DataException two-argument constructor attaches the exact Throwable
		// passed in.
		assertEquals(t, mme.getCause());
	}

}
