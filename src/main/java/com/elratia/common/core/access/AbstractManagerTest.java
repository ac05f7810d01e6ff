/*
 * Tests AbstractManager's name and suffix handling through a concrete subclass that adds nothing.
 */
package com.elratia.common.core.access;

import junit.framework.TestCase;

public class AbstractManagerTest extends TestCase
{
	AbstractManager am;

	protected void setUp() throws Exception
	{
		super.setUp();
		am = new TestAbstractManager();
	}

	protected void tearDown() throws Exception
	{
		am = null;
		super.tearDown();
	}
	
	public void testSetNameString()
	{
		am.setName("newName");
		assertEquals("newName", am.getName());
	}
	
	public void testSetNameStringString()
	{
		am.setName("newName", "skybot");
		// The two-argument form upper-cases the suffix and joins it to the name with a dot.
		assertEquals("newName.SKYBOT", am.getName());
	}
	
	public void testGetSuffix()
	{
		am.setSuffix("skybot");
		// setSuffix also stores the suffix upper-cased.
		assertEquals("SKYBOT", am.getSuffix());
	}

	/**
	 * Exists only so the abstract AbstractManager can be instantiated in setUp.
	 */
	class TestAbstractManager extends AbstractManager
	{
		/* nothing here */
	}
}
