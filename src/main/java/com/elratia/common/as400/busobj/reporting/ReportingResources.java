package com.elratia.common.as400.busobj.reporting;

import java.util.ListResourceBundle;

/**
 * Resource bundle containing labels and messages for use by reporting objects
 */
public class ReportingResources extends ListResourceBundle {

    private static final Object[][] contents = {
        {"AbstractObjectReport_text_name", "Name"}
    };
    
    protected Object[][] getContents()
    {
        return contents;
    }

}
