package com.elratia.common.core.util;

import junit.framework.TestCase;

public class TestHSJvmProperties extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Tests a bunch of different values against the method to ensure the logic remains correct going forward.
	 */
	public void testIsRuntimeModeDevelopment() {
		// null case
		System.getProperties().remove("elratia.runtime.mode");
		boolean expectedReturn = false;
		boolean actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// blank cases
		System.setProperty("elratia.runtime.mode", "");
		expectedReturn = false;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);
		System.setProperty("elratia.runtime.mode", "            ");
		expectedReturn = false;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// String no dev mode doesn't equal dev
		System.setProperty("elratia.runtime.mode", "     sfdgs       ");
		expectedReturn = false;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// dev mode but with whitespace
		System.setProperty("elratia.runtime.mode", "     dev       ");
		// Surrounding whitespace is not trimmed, so padded "dev" is not development mode.
		expectedReturn = false;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// dev mode where string equals dev with no whitespace
		System.setProperty("elratia.runtime.mode", "dev");
		expectedReturn = true;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// Test case in-sensitivity
		// fully uppercase
		System.setProperty("elratia.runtime.mode", "DEV");
		expectedReturn = true;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);

		// partially upper cases
		System.setProperty("elratia.runtime.mode", "DEv");
		expectedReturn = true;
		actualReturn = HSJvmProperties.isRuntimeModeDevelopment();
		assertEquals("return value", expectedReturn, actualReturn);
	}

}
