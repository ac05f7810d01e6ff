/*
 * JUnit tests that ProductMissingException keeps its message and, when one is given, its cause.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ProductMissingExceptionTest extends TestCase {

	ProductMissingException pme;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testProductMissingExceptionString() {
		pme = new ProductMissingException("message");
		assertEquals("message", pme.getMessage());
	}

	public void testProductMissingExceptionStringThrowable() {
		pme = new ProductMissingException("message", t);
		assertEquals("message", pme.getMessage());
		// The cause must be the same instance created in setUp, not a copy.
		assertEquals(t, pme.getCause());
	}

}
