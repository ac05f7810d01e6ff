package com.elratia.common.client.os400.prompter;

/**
 * A component whose displayed text can be read and replaced as one string.
 */
interface EntryField {

    /*
     * Set the text of the EntryField.
     */
    void setText (String text);

    /*
     * Get the text of the EntryField.
     */
    String getText ();
}
