/*
 * Unit tests for FilterCriteria under JUnit 3. setUp creates the criterion with the no-argument
 * constructor, so most tests exercise setters and getters on an object that was never validated.
 * The constructor tests build their own instance to check what is stored and how the operator is
 * validated.
 */
package com.elratia.common.core.filter;

import junit.framework.TestCase;

public class FilterCriteriaTest extends TestCase {

	/**
	 * Lies outside the operator codes 0 to 11 in FilterFieldConstants. It shows that the
	 * constructor rejects the code while setOperator stores it.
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

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.FilterCriteria(String, Serializable, int)'
	 */
	public void testConstructor() {
		// All three arguments must come back unchanged; the Long is compared with equals, not by
		// identity.
		fc = new FilterCriteria("field_name", new Long(12345), FilterFieldConstants.OPERATOR_EQUALS);

		assertEquals("field_name", fc.getFieldName());
		assertEquals(new Long(12345), fc.getValue());
		assertEquals(FilterFieldConstants.OPERATOR_EQUALS, fc.getOperator());
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.FilterCriteria(String, Serializable, int)'
	 */
	public void testConstructorInvalidOperator() {
		try {
			// The field name is valid, so the expected IllegalArgumentException can only come from
			// the operator check.
			fc = new FilterCriteria("field_name", new Long(12345), OPERATOR_BOGUS);
			fail("Constructor accepted an invalid operator");
		} 
		
		catch (IllegalArgumentException e) {
			// Expected exception
		}
	}

	/**
	 * Test method for
	 * 'com.elratia.common.core.filter.FilterCriteria.setIgnoreCase(boolean)'
	 */
	public void testSetIgnoreCase() {
		// Setting true and then false shows the setter overwrites the flag in both directions
		// rather than only enabling it.
		fc.setIgnoreCase(true);
		assertTrue(fc.isIgnoreCase());
		fc.setIgnoreCase(false);
		assertFalse(fc.isIgnoreCase());
	}
	
	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.isDynamicFilter()'
	 */
	public void testIsDynamicFilter() {
		// A plain criterion is not dynamic; only subclasses that override the method report true.
		assertFalse(fc.isDynamicFilter());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.doNotInvoke()'
	 */
	public void testDoNotInvoke() {
		assertNull(fc.doNotInvoke());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getFieldName()'
	 */
	public void testGetFieldName() {
		fc.setFieldName("field_name");
		assertEquals("field_name", fc.getFieldName());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getValue()'
	 */
	public void testGetValue() {
		Long l = new Long(12345);
		fc.setValue(l);
		assertEquals(l, fc.getValue());
	}

	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getOperator()'
	 */
	public void testGetOperator() {
		fc.setOperator(FilterFieldConstants.OPERATOR_EQUALS);
		assertEquals(FilterFieldConstants.OPERATOR_EQUALS, fc.getOperator());
		fc.setOperator(FilterFieldConstants.OPERATOR_LESS_THAN);
		assertEquals(FilterFieldConstants.OPERATOR_LESS_THAN, fc.getOperator());
		fc.setOperator(FilterFieldConstants.OPERATOR_CONTAINS_TEXT);
		assertEquals(FilterFieldConstants.OPERATOR_CONTAINS_TEXT, fc.getOperator());
		// setOperator does no validation: the bogus code the constructor rejects is stored and
		// returned unchanged.
		fc.setOperator(OPERATOR_BOGUS);
		assertEquals(OPERATOR_BOGUS, fc.getOperator());
	}
	
	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getProtectedCriteria()'
	 */
	public void testGetProtectedCriteria() {
		fc.setProtectedCriteria(true);
		// getProtectedCriteria and isProtectedCriteria must agree after each change, in both
		// directions.
		assertTrue(fc.getProtectedCriteria());
		assertTrue(fc.isProtectedCriteria());
		
		fc.setProtectedCriteria(false);
		assertFalse(fc.getProtectedCriteria());
		assertFalse(fc.isProtectedCriteria());
	}
	
	/**
	 * Test method for 'com.elratia.common.core.filter.FilterCriteria.getProtectedText()'
	 */
	public void testGetProtectedText() {
		fc.setProtectedText("protected_text");
		assertEquals("protected_text", fc.getProtectedText());
	}

}
