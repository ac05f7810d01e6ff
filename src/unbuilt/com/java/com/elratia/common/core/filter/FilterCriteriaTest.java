/*
 * Unit tests for FilterCriteria that check its constructor, accessors and flags through plain
 * set-then-get round trips. setUp builds a fresh default criteria before every test, so values set
 * in one test never reach another. The operator checks differ by entry point: the three-argument
 * constructor must reject an unknown operator code, while setOperator is expected to store any
 * code unchanged.
 */
package com.elratia.common.core.filter;

import junit.framework.TestCase;

public class FilterCriteriaTest extends TestCase {

	/**
	 * An operator code outside the accepted set, used once to expect rejection by the constructor
	 * and once to expect plain storage by setOperator.
	 */
	static final int OPERATOR_BOGUS = -298348;
	
	FilterCriteria fc;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		fc = new FilterCriteria();
	}

	@Override
	protected void tearDown() throws Exception {
		fc = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.FilterCriteria(String, Object, int)'
	 */
	public void testConstructor() {
		
		fc = new FilterCriteria("field_name", new Long(12345), 0);

		assertEquals("field_name", fc.getFieldName());
		assertEquals(new Long(12345), fc.getValue());
		assertEquals(0, fc.getOperator());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.FilterCriteria(String, Object, int)'
	 */
	public void testConstructorInvalidOperator() {
		try {
			// The constructor must throw IllegalArgumentException for this code; if it returns
			// normally, fail() ends the test.
			fc = new FilterCriteria("field_name", new Long(12345), OPERATOR_BOGUS);
			fail("Constructor accepted an invalid operator");
		} catch(IllegalArgumentException e) {
			// We're good
		}
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.setIgnoreCase(boolean)'
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.isIgnoreCase()'
	 */
	public void testSetIgnoreCase() {
		fc.setIgnoreCase(true);
		assertTrue(fc.isIgnoreCase());
		
		fc.setIgnoreCase(false);
		assertFalse(fc.isIgnoreCase());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.isDynamicFilter()'
	 */
	public void testIsDynamicFilter() {
		// This should return false so DataFilter.hasDynamicFilterCriteria also returns false
		assertFalse(fc.isDynamicFilter());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		String[] dni = fc.doNotInvoke();
		// A default-constructed criteria is expected to return null here, not an empty array.
		assertNull(dni);
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getFieldName()'
	 */
	public void testGetFieldName() {
		fc.setFieldName("field_name");
		assertEquals("field_name", fc.getFieldName());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getValue()'
	 */
	public void testGetValue() {
		Long obj = new Long(12345);
		fc.setValue(obj);

		assertEquals(obj, fc.getValue());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getOperator()'
	 */
	public void testGetOperator() {
		fc.setOperator(0);
		assertEquals(0, fc.getOperator());
		
		fc.setOperator(5);
		assertEquals(5, fc.getOperator());
		
		fc.setOperator(9);
		assertEquals(9, fc.getOperator());
		
		// Unlike the constructor, setOperator is expected to keep the unknown code as given, so
		// getOperator returns the same number.
		fc.setOperator(OPERATOR_BOGUS);
		assertEquals(OPERATOR_BOGUS, fc.getOperator());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getProtectedCriteria()'
	 */
	public void testGetProtectedCriteria() {
		fc.setProtectedCriteria(true);
		// Both accessors read the same flag, so each assertion pair checks that they agree for
		// true and for false.
		assertTrue(fc.getProtectedCriteria());
		assertTrue(fc.isProtectedCriteria());
		
		fc.setProtectedCriteria(false);
		assertFalse(fc.getProtectedCriteria());
		assertFalse(fc.isProtectedCriteria());
	}

	/*
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getProtectedText()'
	 */
	public void testGetProtectedText() {
		fc.setProtectedText("protected_text");
		assertEquals("protected_text", fc.getProtectedText());
	}

}
