/*
 * Checks UserCredential, which setUp builds from a fixed username and password. The tests confirm
 * that both constructor values read back, that the UI name and version round-trip through their
 * setters, and that the no-argument constructor leaves username and password null.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

public class UserCredentialTest extends TestCase {
	
	UserCredential cred;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		cred = new UserCredential("MyUser", "asdfghjkl".toCharArray());
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		cred = null;
		super.tearDown();
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getPassword()'
	 */
	public void testGetPassword() {
		// The char array is turned back into a String so that its contents, not its identity, are
		// compared.
		assertEquals("asdfghjkl", new String(cred.getPassword()));
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUserName()'
	 */
	public void testGetUserName() {
		assertEquals("MyUser", cred.getUserName());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUIName()'
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.setUIName(String)'
	 */
	public void testGetUIName() {
		cred.setUIName("UIName");
		assertEquals("UIName", cred.getUIName());
	}

	/**
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUIVersion()'
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.setUIVersion(RelMod)'
	 */
	public void testGetUIVersion() {
		RelMod uiVersion = new RelMod(12, 15);
		cred.setUIVersion(uiVersion);
		// The getter returns the very instance that was set, so this holds whatever RelMod's
		// equals does.
		assertEquals(uiVersion, cred.getUIVersion());
	}
	
	public void testNoArgConstructorDeprecated() {
		// This local variable shadows the cred field built in setUp.
		UserCredential cred = new UserCredential();
		
		assertNull(cred.getUserName());
		assertNull(cred.getPassword());
	}

}
