/*
 * JUnit tests for ResourceUnavailableException. They check that the message and cause are kept,
 * and that recovery options can be set and read back.
 */
package com.elratia.common.core.access;

import java.util.Arrays;

import junit.framework.TestCase;

public class ResourceUnavailableExceptionTest extends TestCase {

	ResourceUnavailableException rue;
	Throwable t;

	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	protected void tearDown() throws Exception {
		t = null;
		super.tearDown();
	}

	public void testResourceUnavailableExceptionString() {
		rue = new ResourceUnavailableException("message");
		assertEquals("message", rue.getMessage());
	}

	public void testResourceUnavailableExceptionStringThrowable() {
		rue = new ResourceUnavailableException("message", t);
		assertEquals("message", rue.getMessage());
		assertEquals(t, rue.getCause());
	}

	public void testGetRecoveryOptions() {
		rue = new ResourceUnavailableException("message", t);
		// Recovery options start as null, not as an empty array, so callers must check for null
		// before using them.
		assertNull(rue.getRecoveryOptions());
		
		rue.setRecoveryOptions(new String[] {"option1", "option2"});
		assertNotNull(rue.getRecoveryOptions());
		// Arrays.equals compares element by element, so the options must come back with the same
		// contents in the same order.
		assertTrue(Arrays.equals(rue.getRecoveryOptions(), 
								 new String[] {"option1", "option2"}));
	}

}
