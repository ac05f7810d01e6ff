package com.elratia.common.client.os400.prompter;

import com.elratia.common.client.components.RestrictedInputTextField;

/**
 * Gives a restricted-input text field the EntryField type for use as a prompter entry field.
 */
public class TextFieldEntryField extends RestrictedInputTextField implements EntryField
{
    /**
     * Constructs a new, empty text field.
     */
    public TextFieldEntryField()
    {
        super();
    }

    /**
     * Constructs a new, empty text field.
     * @param columns the number of columns
     */
    public TextFieldEntryField(int columns)
    {
        // Sets the width after the no-argument constructor rather than passing it in.
        super();
        setColumns(columns);
    }
}
