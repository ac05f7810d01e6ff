/*
 * Checks that ManagerNotFoundException stores the manager name, records a cause only when one is
 * given, and formats its message around the name.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class ManagerNotFoundExceptionTest extends TestCase {

	ManagerNotFoundException mnfe;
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

	public void testManagerNotFoundExceptionString()
	{
		mnfe = new ManagerNotFoundException("manager_name");
		assertEquals("manager_name", mnfe.getManagerName());
		// The one-argument constructor passes a null cause, which is skipped, so getCause stays
		// null.
		assertNull(mnfe.getCause());
	}

	public void testManagerNotFoundExceptionStringThrowable() 
	{
		mnfe = new ManagerNotFoundException("manager_name", t);
		assertEquals("manager_name", mnfe.getManagerName());
		assertEquals(t, mnfe.getCause() );
	}

	public void testGetMessage() {
		mnfe = new ManagerNotFoundException("manager_name");
		assertEquals("manager_name", mnfe.getManagerName());
		// The expected text is the fixed prefix, then the name, then the fixed suffix.
		assertEquals("The Data Manager manager_name is not available.", mnfe.getMessage());
	}

}
