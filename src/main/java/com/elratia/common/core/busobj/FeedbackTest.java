/*
 * Tests Feedback's three message kinds in one pattern, on fresh instances from setUp. Each test
 * checks the empty state of a new object, then a single add, then a bulk add on top of it. It then
 * does a bulk add on a second object whose list is still null. Together these reach both branches
 * of each bulk-add method: creating the list from the array, and appending to an existing list.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

/**
 * Verifies the behavior of the feedback class.
 */
public class FeedbackTest extends TestCase {

	/** Feedback object reference */
	Feedback fb1;
	/**
	 * Left unused until its bulk add, so that add takes the path where the list is created
	 * straight from the array.
	 */
	Feedback fb2;

	/**
	 * Default constructor
	 */
	public FeedbackTest() {
		super();
	}

	/**
	 * Sets up the test environment.
	 * 
	 * @exception java.lang.Exception
	 *                any exception the methods in this class
	 */
	protected void setUp() throws Exception {
		super.setUp();
		fb1 = new Feedback();
		fb2 = new Feedback();
	}

	/**
	 * Tears down the test environment.
	 * 
	 * @exception Exception
	 *                when in trouble
	 */
	protected void tearDown() throws Exception {
		fb1 = null;
		fb2 = null;
		super.tearDown();
	}

	/**
	 * Test method for handling errors.
	 */
	public void testHandleErrors() {
		assertFalse(fb1.hasErrors());

		// Before any add, the getter must return a non-null zero-length array, not null.
		Throwable[] errors = fb1.getErrors();
		assertNotNull(errors);
		assertEquals(0, errors.length);

		IllegalArgumentException error1 = new IllegalArgumentException("An illegal argument exception");
		fb1.addError(error1);

		assertTrue(fb1.hasErrors());
		assertEquals(1, fb1.getErrors().length);

		NullPointerException npe = new NullPointerException("A null pointer exception");
		IllegalStateException ise = new IllegalStateException("An illegal state exception");
		fb1.addErrors(new Throwable[] { npe, ise });
		// One error plus two from the array gives 3, which shows that addErrors appends rather
		// than replaces.
		assertEquals(3, fb1.getErrors().length);

		assertFalse(fb2.hasErrors());

		// On an object with no prior adds, the bulk add alone sets the count to the array length,
		// 2.
		fb2.addErrors(new Throwable[] { npe, ise });
		assertTrue(fb2.hasErrors());
		assertEquals(2, fb2.getErrors().length);
	}

	/**
	 * Test method for handling warnings.
	 */
	public void testHandleWarnings() {
		assertFalse(fb1.hasWarnings());

		String[] warnings = fb1.getWarnings();
		assertNotNull(warnings);
		assertEquals(0, warnings.length);

		fb1.addWarning("Warning one");

		assertTrue(fb1.hasWarnings());
		assertEquals(1, fb1.getWarnings().length);

		fb1.addWarnings(new String[] { "Warning two", "Warning three" });
		// Same append check as for errors: 1 plus 2 gives 3.
		assertEquals(3, fb1.getWarnings().length);

		assertFalse(fb2.hasWarnings());

		fb2.addWarnings(new String[] { "Warning two", "Warning three" });
		assertTrue(fb2.hasWarnings());
		assertEquals(2, fb2.getWarnings().length);
	}

	/**
	 * Test method for handling successes.
	 */
	public void testHandleSuccesses() {
		assertFalse(fb1.hasSuccesses());

		String[] successes = fb1.getSuccesses();
		assertNotNull(successes);
		assertEquals(0, successes.length);

		fb1.addSuccess("Success one");

		assertTrue(fb1.hasSuccesses());
		assertEquals(1, fb1.getSuccesses().length);

		fb1.addSuccesses(new String[] { "Success two", "Success three" });
		// Same append check for successes: 1 plus 2 gives 3.
		assertEquals(3, fb1.getSuccesses().length);

		assertFalse(fb2.hasSuccesses());

		fb2.addSuccesses(new String[] { "Success two", "Success three" });
		assertTrue(fb2.hasSuccesses());
		assertEquals(2, fb2.getSuccesses().length);
	}

}
