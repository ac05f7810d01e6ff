package com.elratia.common.client.os400.prompter;

import javax.swing.JTextArea;

/**
 * Gives a JTextArea the EntryField type so it can be used wherever a prompter entry field is
 * expected.
 */
public class TextAreaEntryField extends JTextArea implements EntryField
{
    /**
     * Constructs a new, empty text area.
     */
    public TextAreaEntryField()
    {
        super();
    }

    /**
     * Constructs a new, empty text area.
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public TextAreaEntryField(int rows, int columns)
    {
        super(rows, columns);
    }
}
