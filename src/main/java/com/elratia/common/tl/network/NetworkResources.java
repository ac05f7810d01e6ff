/*
 * Resource bundle whose key table is empty, so it supplies no localized entries itself.
 */
package com.elratia.common.tl.network;

import java.util.ListResourceBundle;

public class NetworkResources extends ListResourceBundle
{
	private static final Object[][] contents = new String[0][];
	
	protected Object[][] getContents()
	{
		return contents;
	}
}
