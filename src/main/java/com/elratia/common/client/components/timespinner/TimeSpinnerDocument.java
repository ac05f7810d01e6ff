/*
 * Checks every insertion by building the text the field would then hold and letting the subclass
 * accept or reject it whole. A rejected insertion is dropped silently. getText() returns the full
 * current content.
 */
package com.elratia.common.client.components.timespinner;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class TimeSpinnerDocument extends PlainDocument
{
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        final StringBuffer sb = new StringBuffer(getText());
        sb.insert(offset, str);
        if (containOnlyValidChars(sb.toString()))
        {
            super.insertString(offset, str, a);
        }
    }

    protected abstract boolean containOnlyValidChars(final String str) throws BadLocationException;

    public String getText() throws BadLocationException
    {
        return getText(0, getLength());
    }
}
