/*
 * Supplies English labels for client types and statuses; each key is a label that ClientProxy
 * builds, such as type0 or status10, with ClientProxy_text_ in front.
 */
package com.elratia.common.core.client;

import java.util.ListResourceBundle;

public class ClientResources extends ListResourceBundle {

    private static final Object[][] contents = new String[][] {

        {"ClientProxy_text_type0",     "Windows"},
        {"ClientProxy_text_type1",     "Unix"},
        {"ClientProxy_text_type2",     "Linux"},

        {"ClientProxy_text_status10",  "Down"},
        {"ClientProxy_text_status20",  "Up"},
        {"ClientProxy_text_status30",  "Held"},
        {"ClientProxy_text_status40",  "Error"},
        {"ClientProxy_text_status50",  "New"},

        {"irrelevant_last_entry",     ""}
    };
    /**
     * Contents getter.
     * @return Object[][]
     */
    protected Object[][] getContents() {
        // Returns the shared array itself; the base bundle reads it to build its key lookup.
        return contents;
    }
}
