/*
 * Checks that SNMPTrap's setters round-trip through their getters, and how variable bindings are
 * stored, looked up and listed. setUp builds a fresh trap before each test and tearDown drops it,
 * so no test sees bindings added by another. The binding tests cover a normal value, an empty
 * value, an unknown name and the full list of names. arrayContains lets the name check ignore the
 * order in which the trap returns them.
 */
package com.elratia.common.core.busobj;

import junit.framework.TestCase;

public class SNMPTrapTest extends TestCase {
	
	SNMPTrap trap;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		trap = new SNMPTrap();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		trap = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrap.setEnterprise(String)'
	 */
	public void testSetEnterprise() {
		trap.setEnterprise("Something");
		assertEquals("Something", trap.getEnterprise());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrap.setSpecificCode(int)'
	 */
	public void testSetSpecificCode() {
		trap.setSpecificCode(1234);
		assertEquals(1234, trap.getSpecificCode());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrap.addVariableBinding(String, String)'
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrap.getVariableBinding(String)'
	 */
	public void testAddVariableBinding() {
		trap.addVariableBinding("key", "value");
		assertEquals("value", trap.getVariableBinding("key"));
		
		// An empty value is expected to come back as a single space, not as an empty string.
		trap.addVariableBinding("key2", "");
		assertEquals(" ", trap.getVariableBinding("key2"));
		
		// A name that was never added yields null rather than an exception.
		assertNull(trap.getVariableBinding("bogus"));
		
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.SNMPTrap.getVariableBindingNames()'
	 */
	public void testGetVariableBindingNames() {
		trap.addVariableBinding("123.5", "value5");
		trap.addVariableBinding("123.2", "value2");
		trap.addVariableBinding("123.3", "value3");
		trap.addVariableBinding("123.7", "value7");
		trap.addVariableBinding("234.5", "value5a");

		// Five distinct names were added, so exactly five must come back; their order is not
		// asserted.
		String[] variableBindingNames = trap.getVariableBindingNames();
		
		assertEquals(5, variableBindingNames.length);
		
		assertTrue(arrayContains(variableBindingNames, "123.2"));
		assertTrue(arrayContains(variableBindingNames, "123.3"));
		assertTrue(arrayContains(variableBindingNames, "123.5"));
		assertTrue(arrayContains(variableBindingNames, "123.7"));
		assertTrue(arrayContains(variableBindingNames, "234.5"));
	}
	
	/**
	 * Linear scan using equals; an empty array gives false, and a null element would throw on the
	 * equals call.
	 */
	private static boolean arrayContains(String[] a, String el) {
		for (String s : a) {
			if (s.equals(el)) {
				return true;
			}
		}
		
		return false;
	}

}
