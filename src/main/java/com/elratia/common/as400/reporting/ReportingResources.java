/*
 * Supplies fixed English texts for report output as a resource bundle, mapping two lookup keys to
 * a page label and a selection-criteria heading.
 */
package com.elratia.common.as400.reporting;

import java.util.ListResourceBundle;

public class ReportingResources extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {
	 {"SCSReportWriter_text_page",  "Page:"},
	 {"SCSReportWriter_text_selection_criteria",  "Selection Criteria"},
    };

    @Override
    protected Object[][] getContents() {
	return contents;
    }

} // ReportingResources class
