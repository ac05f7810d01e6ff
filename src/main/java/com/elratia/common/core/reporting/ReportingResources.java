/*
 * Resource bundle giving the text for two report strings by key; getContents returns one shared
 * static array of key and text pairs.
 */
package com.elratia.common.core.reporting;

import java.util.ListResourceBundle;

public class ReportingResources
    extends ListResourceBundle
{

    static private final Object[][] contents = new String[][] {
            {"HTMLReportWriter_text_selection_criteria", "Selection Criteria"},
            {"HTMLReportWriter_text_end_of_report", "End Of Report"},
    };

    protected Object[][] getContents()
    {
        return contents;
    }
}
