/*
 * JUnit tests that NotAuthorizedException keeps its message and attaches the given cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class NotAuthorizedExceptionTest extends TestCase {

	NotAuthorizedException nae;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testNotAuthorizedExceptionString() {
		nae = new NotAuthorizedException("message");
		assertEquals("message", nae.getMessage());
	}

	public void testNotAuthorizedExceptionStringThrowable() {
		nae = new NotAuthorizedException("message", t);
		assertEquals("message", nae.getMessage());
		// Checks that initCause in the constructor links this exact Throwable as the cause.
		assertEquals(t, nae.getCause());
	}

}
