/*
 * Checks that ManagerNotUniqueException keeps the manager name and any cause, and that its message
 * replaces the parent's text.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ManagerNotUniqueExceptionTest extends TestCase 
{
	ManagerNotUniqueException mnue;
	Throwable t;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		t = new Throwable();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testManagerNotUniqueExceptionString() {
		mnue = new ManagerNotUniqueException("manager_name");
		assertEquals("manager_name", mnue.getManagerName());
		// initCause(null) still records null, so getCause reports no cause.
		assertNull(mnue.getCause());
	}

	public void testManagerNotUniqueExceptionStringThrowable() {
		mnue = new ManagerNotUniqueException("manager_name", t);
		assertEquals("manager_name", mnue.getManagerName());
		assertEquals(t, mnue.getCause() );
	}

	public void testGetMessage() 
	{
		mnue = new ManagerNotUniqueException("manager_name");
		assertEquals("manager_name", mnue.getManagerName());
		// The expected string must match the message text exactly, character for character.
		assertEquals("Multiple matches were found for the the Data Manager name manager_name", mnue.getMessage());
	}

}
