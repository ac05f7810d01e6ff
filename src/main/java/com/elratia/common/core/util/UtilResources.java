/*
 * Supplies the default key-to-text table for a ListResourceBundle, covering yes/no conversion
 * words and validation messages. getContents returns the shared array itself.
 */
package com.elratia.common.core.util;

import java.util.ListResourceBundle;

public class UtilResources extends ListResourceBundle
{
    /**
     * Values with {0} and {1} are MessageFormat-style patterns, where {0} is the subject and {1}
     * is a bound such as a limit.
     */
    private static final Object contents[][] =
    {
        { "Convert_text_Yes", "Yes" },
        { "Convert_text_No", "No" },
        { "Convert_text_Y", "Y" },
        { "Convert_text_N", "N" },
        { "ValidationHelper_msg_required", "{0} is required." },
        { "ValidationHelper_msg_less_than", "{0} cannot be less than {1}." },
        { "ValidationHelper_msg_greater_than", "{0} cannot be greater than {1}." },
        { "ValidationHelper_msg_max_length", "{0} exceeds maximum length of {1}." },
        { "last_entry", "unused placement entry"},
        { "TestResourceBundleHandler_text_test", "Text test"},		//This is just for testing!
        { "TestResourceBundleHandler_msg_test", "Msg {0} test"},	//This is just for testing!
    };

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
