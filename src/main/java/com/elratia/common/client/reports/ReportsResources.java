package com.elratia.common.client.reports;

import java.util.ListResourceBundle;

public class ReportsResources extends ListResourceBundle {

	/**
	 * The key is built as class name, "_text_" and key, matching what ReportSetFinder looks up
	 * with getText("title").
	 */
	private static final Object[][] contents = { { "ReportSetFinder" + "_text_" + "title", "Robot/REPORTS - Report Set Finder" }, };

	/**
	 * Implemented by ListResourceBundle to return the key-object contents of this ResourceBundle.
	 *
	 * @return the keys and objects
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}

}
