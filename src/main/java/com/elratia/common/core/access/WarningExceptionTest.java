/*
 * JUnit tests for WarningException. They check the message from each constructor, and that
 * warnings are counted, returned in order and reported by hasWarnings.
 */
package com.elratia.common.core.access;

import java.util.Arrays;

import junit.framework.TestCase;

public class WarningExceptionTest extends TestCase {

	WarningException we;

	protected void setUp() throws Exception {
		super.setUp();
		// Each test starts from an empty instance, so warning counts begin at zero.
		we = new WarningException();
	}

	protected void tearDown() throws Exception {
		we = null;
		super.tearDown();
	}

	public void testWarningException() {
		we = new WarningException();
		// The no-argument constructor calls super() without a message, so getMessage returns null.
		assertNull(we.getMessage());
	}

	public void testWarningExceptionString() {
		we = new WarningException("message");
		assertEquals("message", we.getMessage());
	}

	public void testAddWarning() {
		assertEquals(0, we.getWarnings().length);
		we.addWarning("warning 1");
		assertEquals(1, we.getWarnings().length);
	}

	public void testGetWarnings() {
		we.addWarning("warning 1");
		we.addWarning("warning 2");
		we.addWarning("warning 3");
		we.addWarning("warning 4");
		
		String[] warnings = we.getWarnings();
		
		assertEquals(4, warnings.length);
		// Arrays.equals checks that the warnings come back in the same order they were added.
		assertTrue(Arrays.equals(warnings, 
				 				 new String[] {"warning 1",
								 			   "warning 2",
								 			   "warning 3",
								 			   "warning 4"}));
	}

	public void testHasWarnings() {
		// hasWarnings is false until the first addWarning call and true after it.
		assertFalse(we.hasWarnings());
		we.addWarning("warning 1");
		assertTrue(we.hasWarnings());
	}

}
