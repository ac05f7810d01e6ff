/*
 * Holds the one message used when spinner text is not a valid time; {0} takes the rejected text,
 * which TimeSpinner passes with the key.
 */
package com.elratia.common.client.components.timespinner;

import java.util.ListResourceBundle;

public class TimespinnerResources extends ListResourceBundle
{
    private static final Object[][] contents = new String[][] { { "TimeSpinner_msg_not_a_valid_time", "{0} is not a valid time." } };

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
