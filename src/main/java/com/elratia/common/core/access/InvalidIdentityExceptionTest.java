/*
 * Checks that InvalidIdentityException keeps the identity it was given, and keeps an explicit
 * message unchanged.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.busobj.UserIdentity;

import junit.framework.TestCase;

public class InvalidIdentityExceptionTest extends TestCase {
	
	InvalidIdentityException iie;
	UserIdentity ui;
	
	@Override
	protected void setUp() throws Exception 
	{
		super.setUp();
		// Each test builds a fresh identity, so the assertions compare against that same object.
		ui = new UserIdentity("user_name", "system_name");
	}

	@Override
	protected void tearDown() throws Exception {
		iie = null;
		ui = null;
		super.tearDown();
	}

	public void testInvalidIdentityExceptionUserIdentity() {
		
		// Only the identity is asserted here because the default message comes from the resource
		// bundle.
		iie = new InvalidIdentityException(ui);
		
		assertEquals(ui, iie.getIdentity());
	}

	public void testInvalidIdentityExceptionUserIdentityString() 
	{
		iie = new InvalidIdentityException(ui, "message");
		
		assertEquals(ui, iie.getIdentity());
		assertEquals("message", iie.getMessage());
	}
}
