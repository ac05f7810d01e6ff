/*
 * Resource bundle with the message for a failed data manager load, plus a placeholder last entry;
 * every value is a String.
 */
package com.elratia.common.client.dm;

import java.util.ListResourceBundle;

public class DmResources extends ListResourceBundle {

	private static final Object[][] contents = new String[][] {
			{ "CommonGuiLoader_text_managerLoadFailed", "One or more Common GUI Data Managers failed to load." },
			{ "last_entry", "unused placement entry" } };

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
