/*
 * Single-line counterpart of the restricted text area: the field's document is a
 * RestrictedInputDocument that enforces maximum length, forced case, allowed characters and
 * formatting characters, and the field's methods pass settings straight to it. setup applies
 * length, then case, then the allowed set when one is given. The field also ties its minimum size
 * to its preferred size, both when columns change and when a preferred size is set. hasValue
 * reports whether the field holds any non-blank text.
 */
package com.elratia.common.client.components;

import java.awt.Dimension;
import java.util.Set;

import javax.swing.text.Document;

public class RestrictedInputTextField extends HSJTextField implements RestrictedInputComponent
{
	public static int FORCE_NEITHER = RestrictedInputDocument.FORCE_NEITHER;
	public static int FORCE_UPPERCASE = RestrictedInputDocument.FORCE_UPPERCASE;
	public static int FORCE_LOWERCASE = RestrictedInputDocument.FORCE_LOWERCASE;

	public RestrictedInputTextField()
	{
		super();
	}

	public RestrictedInputTextField(String text)
	{
		super(text);
	}

	public RestrictedInputTextField(int maxTextLen, boolean adjustCols)
	{
		super();

		setup(maxTextLen, adjustCols);
	}

	public RestrictedInputTextField(int maxTextLen, boolean adjustCols, int forcedCase)
	{
		super();

		setup(maxTextLen, adjustCols, forcedCase);
	}

	protected Document createDefaultModel()
    {
        // Built during construction, before any setup call, so the cast in getRestrictedDocument
        // holds for the field's own document.
        return(new RestrictedInputDocument());
    }

	public void setValidCharacters(Set<Character> chars)
    {
		// Filter type 1 is the type both setValidCharacters overloads use.
		setCharacterSet(chars, 1);
    }

	public void setValidCharacters(String chars)
    {
		setCharacterSet(RestrictedInputDocument.makeCharacterSet(chars), 1);
    }

	public void setCharacterSet(Set<Character> chars, int filterType)
    {
		getRestrictedDocument().setCharacterSet(chars, filterType);
    }

	public void setForcedCase(int caseToForce)
    {
		getRestrictedDocument().setForcedCase(caseToForce);
    }

	public void setMaxTextLength(int maxTextLen, boolean adjustCols)
    {
		getRestrictedDocument().setMaxTextLength(maxTextLen);
		// A limit of 12 with adjustCols gives a 12-column field.
		if(adjustCols) setColumns(maxTextLen);
    }

	public void setFormattingCharacters(Set<Character> formattingChars)
	{
		getRestrictedDocument().setFormattingCharacters(formattingChars);
	}

	public void setFormattingCharacters(String formattingChars)
	{
		getRestrictedDocument().setFormattingCharacters(formattingChars);
	}

	public void setColumns(int columns)
    {
        super.setColumns(columns);
        // Keeps the minimum equal to the new preferred size so layouts cannot squeeze the field
        // below its column width.
        setMinimumSize(getPreferredSize());
    }

    private RestrictedInputDocument getRestrictedDocument()
    {
        return((RestrictedInputDocument) getDocument());
    }

	public void setup(int maxLength, boolean adjustColumns)
	{
		setup(maxLength, adjustColumns, RestrictedInputDocument.FORCE_NEITHER, (Set) null);
	}

	public void setup(int maxLength, boolean adjustColumns, int caseToForce)
	{
		setup(maxLength, adjustColumns, caseToForce, (Set) null);
	}

	public void setup(int maxLength, boolean adjustColumns, int caseToForce, String charsAllowed)
	{
		Set allowedChars = null;

		// A null string skips conversion, so the set overload below leaves the current character
		// set unchanged.
		if(charsAllowed != null) allowedChars = RestrictedInputDocument.makeCharacterSet(charsAllowed);

		setup(maxLength, adjustColumns, caseToForce, allowedChars);
	}

	public void setup(int maxLength, boolean adjustColumns, int caseToForce, Set<Character> allowedChars)
	{
		setMaxTextLength(maxLength, adjustColumns);
		setForcedCase(caseToForce);
		if(allowedChars != null) setValidCharacters(allowedChars);
	}

	public void setEditable(boolean newState)
	{
		super.setEditable(newState);

		// focusability is only changed once displayable, unless editing is being turned off
		if(isDisplayable() || !newState) setFocusable(newState);
	}

	public void setPreferredSize(Dimension size)
	{
		super.setPreferredSize(size);
		// Setting the minimum to the same size keeps layouts from shrinking the field below what
		// was asked for.
		setMinimumSize(size);
	}

	public boolean hasValue()
	{
		// Whitespace-only text counts as no value: "  " trims to length 0 and gives false, while "
		// a " gives true.
		return getText().trim().length() > 0;
	}
}
