/*
 * Supplies the client finder's strings as a ListResourceBundle. Each key joins a class name,
 * "text" and a short key such as title or status.
 */
package com.elratia.common.client.client;

import java.util.ListResourceBundle;

public class ClientResources extends ListResourceBundle {

	private static final Object[][] contents = { { "ClientFinder_text_title", "Robot/CLIENT - Client Finder" },
			{ "ClientFinderTM_text_client", "Client" }, { "ClientFinderTM_text_not_found", "Value not Found" },
			{ "ClientFinderTM_text_status", "Status" } };

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.ListResourceBundle#getContents()
	 */
	protected Object[][] getContents() {
		return contents;
	}

}
