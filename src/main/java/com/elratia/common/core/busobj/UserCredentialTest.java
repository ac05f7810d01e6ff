package com.elratia.common.core.busobj;

import com.elratia.common.core.util.RelMod;

import junit.framework.TestCase;

/**
 * Covers UserCredential accessors and the no-argument constructor.
 */
public class UserCredentialTest extends TestCase {

	UserCredential cred;

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		cred = new UserCredential("MyUser", "asdfghjkl".toCharArray());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		cred = null;
		super.tearDown();
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getPassword()'
	 */
	public void testGetPassword() {
		// The char array is turned into a String only so it can be compared.
		assertEquals("asdfghjkl", new String(cred.getPassword()));
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUserName()'
	 */
	public void testGetUserName() {
		assertEquals("MyUser", cred.getUserName());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUIName()'
	 */
	public void testGetUIName() {
		cred.setUIName("UIName");
		assertEquals("UIName", cred.getUIName());
	}

	/*
	 * Test method for 'com.elratia.common.core.busobj.UserCredential.getUIVersion()'
	 */
	public void testGetUIVersion() {
		RelMod myRelMod = new RelMod(12, 15);
		cred.setUIVersion(myRelMod);
		// Compared with equals, so a different RelMod holding equal values would also pass.
		assertEquals(myRelMod, cred.getUIVersion());
	}

	/*
	 * Make sure the no-arg constructor is still available for use
	 */
	public void testNoArgConstructorDeprecated() {
		// The no-argument form leaves user name and password null, unlike the other constructors.
		UserCredential uc = new UserCredential();
		assertNull(uc.getUserName());
		assertNull(uc.getPassword());
	}

}
