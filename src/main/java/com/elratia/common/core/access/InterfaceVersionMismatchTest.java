/*
 * Checks that both InterfaceVersionMismatch constructors keep their message, and that the
 * two-argument form also keeps the exact cause passed.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class InterfaceVersionMismatchTest extends TestCase {

	InterfaceVersionMismatch ivm;
	Throwable t;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new Throwable for each test acts as the cause that
		// testInterfaceVersionMismatchStringThrowable compares by equality.
		t = new Throwable();
	}

	@Override
	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testInterfaceVersionMismatchString() {
		ivm = new InterfaceVersionMismatch("message");
		assertEquals("message", ivm.getMessage());
	}

	public void testInterfaceVersionMismatchStringThrowable() {
		ivm = new InterfaceVersionMismatch("message", t);
		assertEquals("message", ivm.getMessage());
		assertEquals(t, ivm.getCause());
	}

}
