/*
 * Checks SNMPTrap's enterprise and specific-code setters and its name-keyed variable bindings,
 * with a fresh trap made in setUp for every test.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapTest extends TestCase {

	SNMPTrap trap;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		trap = new SNMPTrap();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		trap = null;
		super.tearDown();
	}

	public void testSetEnterprise() {
		trap.setEnterprise("Something");
		assertEquals("Something", trap.getEnterprise());
	}

	public void testSetSpecificCode() {
		trap.setSpecificCode(1234);
		assertEquals(1234, trap.getSpecificCode());
	}

	public void testAddVariableBinding() {
		trap.addVariableBinding("key", "value");
		String binding = trap.getVariableBinding("key");
		assertEquals("value", binding);

		trap.addVariableBinding("key2", "");
		binding = trap.getVariableBinding("key2");
		// An empty value must come back as a single space, and a name never added must give null.
		assertEquals(" ", binding);

		binding = trap.getVariableBinding("bogus");
		assertNull(binding);
	}

	public void testGetVariableBindingNames() {
		trap.addVariableBinding("123.5", "value5");
		trap.addVariableBinding("123.2", "value2");
		trap.addVariableBinding("123.3", "value3");
		trap.addVariableBinding("123.7", "value7");

		// Not the same base
		trap.addVariableBinding("234.5", "value5a");

		// Every name added is returned whatever its dotted prefix: the four "123." names and
		// "234.5" make five entries. Only membership is checked, so the order of the array is left
		// open.
		String[] array = trap.getVariableBindingNames();
		assertEquals(5, array.length);
		assertTrue(arrayContains(array, "123.2"));
		assertTrue(arrayContains(array, "123.3"));
		assertTrue(arrayContains(array, "123.5"));
		assertTrue(arrayContains(array, "123.7"));
		assertTrue(arrayContains(array, "234.5"));
	}

	/**
	 * Linear scan using equals that returns false on an empty array; a null entry in arr would
	 * throw NullPointerException.
	 */
	private static boolean arrayContains(String[] arr, String str) {
		for (String s : arr) {
			if (s.equals(str)) {
				return true;
			}
		} // end for()

		return false;
	}

}
