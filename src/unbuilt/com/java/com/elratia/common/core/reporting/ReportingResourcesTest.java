package com.elratia.common.core.reporting;

import junit.framework.TestCase;

/**
 * Tests whether every element inside the outer array properly
 * includes both a key and a value string.
 *
 */
public class ReportingResourcesTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * The bundle must not be empty, and every entry must be a two-element key/value pair.
	 */
	public void testGetContents() {
		
		Object[][] obj = new ReportingResources().getContents();
		// This cast only succeeds if getContents() actually returns a String[][], not just an
		// Object[][] of strings.
		String[][] rsc = (String[][])obj;
		
		// Verify that we have something first
		assertTrue(rsc.length > 0);
		
		for (String[] value : rsc) {
			// Each of the elements in the `value` array should have exactly two elements (key and value).
			assertEquals(2, value.length);
		}
	}
}
