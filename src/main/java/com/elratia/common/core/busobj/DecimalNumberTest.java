package com.elratia.common.core.busobj;

import java.math.BigDecimal;

import junit.framework.TestCase;

/**
 * Verifies the behavior of the DecimalNumber class.
 */
public class DecimalNumberTest extends TestCase {

	/**
	 * DecimalNumber reference
	 */
	DecimalNumber dn;

	/**
	 * Default constructor
	 */
	public DecimalNumberTest() {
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
		// 12345 with 2 places stands for 123.45, and that is the expected value in the assertions
		// below.
		dn = new DecimalNumber(12345, 2);
	}

	/**
	 * Tears down the test environment.
	 * 
	 * @exception Exception
	 *                when in trouble
	 */
	protected void tearDown() throws Exception {
		dn = null;
		super.tearDown();
	}

	/**
	 * Test method for 'DecimalNumber.getUnscaledValue()'
	 */
	public void testGetUnscaledValue() {
		assertEquals(12345, dn.getUnscaledValue());
	}

	/**
	 * Test method for 'DecimalNumber.getDecimalPlaces()'
	 */
	public void testGetDecimalPlaces() {
		assertEquals(2, dn.getDecimalPlaces());
	}

	/**
	 * Test method for ensuring # of decimal places cannot be less than zero
	 */
	public void testDecimalPlacesCannotBeLessThanZero() {
		try {
			new DecimalNumber(123, -2);
			fail("DecimalNumber(int,int) " + "allowed negative number of decimal places");
		} catch (IllegalArgumentException iae) {
		}
	}

	/**
	 * Test method for 'DecimalNumber.toString()'
	 */
	public void testToString() {
		// Expected strings assume '.' as the decimal separator, so these can fail under locales
		// that use ','.
		assertEquals("123.45", dn.toString());
		// Zero places goes through the integer formatter; negatives keep their sign.
		assertEquals("-123", new DecimalNumber(-123, 0).toString());
		// Covers the case where there are fewer digits than places and zero padding is needed.
		assertEquals("0.02", new DecimalNumber(2, 2).toString());
		assertEquals("-123.4", new DecimalNumber(-1234, 1).toString());
	}

	/**
	 * Test method for 'DecimalNumber.toBigDecimal()'
	 */
	public void testToBigDecimal() {
		assertEquals(new BigDecimal("123.45"), dn.toBigDecimal());
		assertEquals(new BigDecimal("12345"), new DecimalNumber(12345, 0).toBigDecimal());
		assertEquals(new BigDecimal("-123"), new DecimalNumber(-123, 0).toBigDecimal());
		assertEquals(new BigDecimal("0.02"), new DecimalNumber(2, 2).toBigDecimal());
		assertEquals(new BigDecimal("-123.4"), new DecimalNumber(-1234, 1).toBigDecimal());
	}

}
