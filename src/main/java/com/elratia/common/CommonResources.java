/*
 * Supplies one message string under one key through ListResourceBundle, which calls getContents to
 * build its lookup table.
 */
package com.elratia.common;

import java.util.ListResourceBundle;

public class CommonResources extends ListResourceBundle
{
	private static final Object[][] s_contents =
		{
			{"stdMsg_parentPackageTest", "The parent package test was successful."},
		};

	/**
	 * @return Object[][]
	 */
	protected Object[][] getContents()
	{
		return s_contents;
	}
}
