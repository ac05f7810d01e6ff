/*
 * Resource bundle holding the message for a name that matches several records, filled with a count
 * and a name.
 */
package com.elratia.common.access.reports;

import java.util.ListResourceBundle;

public class ReportsResources extends ListResourceBundle {

	private static final Object[][] contents = {
			{ "ReportSetProxyDMJdbc_msg_found_records", "Found {0} records with name {1}" }
			   };

	protected Object[][] getContents() {
		return contents;
	}
}
