/*
 * Supplies English texts for ThrowableDialog as a ListResourceBundle; each key is
 * "ThrowableDialog_text_" plus a short name such as error or show_details, as passed to
 * rbh.getText.
 */
package com.elratia.common.client.components.throwabledialog;

import java.util.ListResourceBundle;

public class ThrowabledialogResources extends ListResourceBundle
{
    private static final Object[][] contents = new String[][]
    {
        {"ThrowableDialog_text_error", "Error"},
        {"ThrowableDialog_text_at", "at "},
        {"ThrowableDialog_text_caused_by", "Caused by: "},
        {"ThrowableDialog_text_clipboard_mnemonic", "B"},
        {"ThrowableDialog_text_details_mnemonic", "D"},
        {"ThrowableDialog_text_hide_details", "Hide Details"},
        {"ThrowableDialog_text_show_details", "Show Details"},
        {"ThrowableDialog_text_recovery_options", "Recovery options"}
    };

    /**
     * Returns the shared array itself; ListResourceBundle reads it to build its lookup table.
     */
    protected Object[][] getContents()
    {
        return contents;
    }
}
