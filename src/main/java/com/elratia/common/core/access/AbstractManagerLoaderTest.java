/*
 * Tests the environment setter and getter on an anonymous subclass with empty loadAll and
 * unloadAll bodies, because the loader class is abstract.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class AbstractManagerLoaderTest extends TestCase
{
	AbstractManagerLoader aml;

	protected void setUp() throws Exception
	{
		super.setUp();
		aml = new AbstractManagerLoader()
		{
			public void loadAll() throws ResourceUnavailableException
			{
			}

			public void unloadAll() throws ResourceUnavailableException
			{
			}
		};
	}

	protected void tearDown() throws Exception
	{
		aml = null;
		super.tearDown();
	}
	
	public void testSetEnvironment()
	{
		// A value other than the default 0 shows that the setter really stored it.
		aml.setEnvironment(1234);
		assertEquals(1234, aml.getEnvironment());
	}
}
