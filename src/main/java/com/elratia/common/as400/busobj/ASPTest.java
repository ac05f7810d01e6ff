/*
 * Checks that validateAspGroup trims and upper-cases names and returns null for null or blank
 * input. It also checks that *ALL, an eleven-character name and a name with a space each throw
 * IllegalArgumentException.
 */
package com.elratia.common.as400.busobj;

import junit.framework.TestCase;

/**
 * ASP group names as connections take them.
 */
public class ASPTest extends TestCase
{
	public void testValidateAspGroup()
	{
		assertNull(ASP.validateAspGroup(null));
		assertNull(ASP.validateAspGroup("  "));
		assertEquals("*CURUSR", ASP.validateAspGroup(" *curusr "));
		assertEquals("*NONE", ASP.validateAspGroup("*NONE"));
		assertEquals("*SYSBAS", ASP.validateAspGroup("*sysbas"));
		assertEquals("IASP01", ASP.validateAspGroup("iasp01"));
		assertEquals("ABCDEFGHIJ", ASP.validateAspGroup("ABCDEFGHIJ"));
	}

	public void testRejectedGroups()
	{
		String[] bad = { "*ALL", "ABCDEFGHIJK", "MY ASP" };
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				ASP.validateAspGroup(bad[i]);
				fail(bad[i] + " accepted");
			}
			catch (IllegalArgumentException e)
			{
			}
		}
	}
}
