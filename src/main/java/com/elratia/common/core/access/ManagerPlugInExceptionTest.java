/*
 * Checks that ManagerPlugInException stores its text as the manager name, keeps an optional cause,
 * and returns that text as the message.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ManagerPlugInExceptionTest extends TestCase {
	
	ManagerPlugInException mpie;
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

	public void testManagerPluginExceptionString() 
	{
		mpie = new ManagerPlugInException("manager_name");
		assertEquals("manager_name", mpie.getManagerName());
		assertNull(mpie.getCause());
	}

	public void testManagerPluginExceptionStringThrowable() 
	{
		mpie = new ManagerPlugInException("manager_name", t);
		assertEquals("manager_name", mpie.getManagerName());
		assertEquals(t, mpie.getCause() );
	}

	public void testGetMessage()
	{
		mpie = new ManagerPlugInException("manager_name");
		assertEquals("manager_name", mpie.getManagerName());
		// Because getMessage returns the stored name directly, the message equals the constructor
		// argument with no prefix.
		assertEquals("manager_name", mpie.getMessage());
	}

}
