/*
 * JUnit tests that both constructors keep the system name, and that a cause is attached only when
 * one is passed.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class MissingIdentityExceptionTest extends TestCase {

	MissingIdentityException mie;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		mie = null;
		super.tearDown();
	}

	public void testMissingIdentityExceptionString() {
		mie = new MissingIdentityException("system_name");
		assertEquals("system_name", mie.getSystemName());
		// The one-argument constructor delegates with a null cause, which is never attached, so
		// getCause must be null.
		assertNull(mie.getCause());
	}

	public void testMissingIdentityExceptionStringThrowable() {
		mie = new MissingIdentityException("system_name", t);
		assertEquals("system_name", mie.getSystemName());
		assertEquals(t, mie.getCause());
	}

}
