/*
 * Multi-line text area whose document is a RestrictedInputDocument, so the length limit, forced
 * case, allowed characters and formatting characters are enforced by that document while this
 * class only forwards settings to it. The int-based constructors run setup, which sets the maximum
 * length first, then the forced case, then the allowed characters only when a set is given. The
 * no-argument and text constructors leave the document's own defaults in place.
 */
package com.elratia.common.client.components;

import java.util.Set;

import javax.swing.text.Document;

public class RestrictedInputTextArea extends HSJTextArea implements RestrictedInputComponent
{
	public static int FORCE_NEITHER = RestrictedInputDocument.FORCE_NEITHER;
	public static int FORCE_UPPERCASE = RestrictedInputDocument.FORCE_UPPERCASE;
	public static int FORCE_LOWERCASE = RestrictedInputDocument.FORCE_LOWERCASE;

	public RestrictedInputTextArea()
	{
		super();
	}

	public RestrictedInputTextArea(String text)
	{
		super(text);
	}

	public RestrictedInputTextArea(int maxTextLen, boolean adjustCols)
	{
		super();
		setup(maxTextLen, adjustCols);
	}

	public RestrictedInputTextArea(int maxTextLen, boolean adjustCols, int forcedCase)
	{
		super();
		setup(maxTextLen, adjustCols, forcedCase);
	}

	/**
	 * Swing builds the model through this during construction, so every setter below can cast
	 * getDocument() to RestrictedInputDocument; a document of another type set later would make
	 * that cast throw ClassCastException.
	 */
	protected Document createDefaultModel()
    {
        return new RestrictedInputDocument();
    }

	public void setValidCharacters(Set<Character> chars)
    {
		// Filter type 1 is what both valid-character setters pass; setCharacterSet lets a caller
		// choose another.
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
		// A limit of 8 with adjustCols gives 8 columns, and setColumns then pins the minimum size
		// to match.
		if(adjustCols) setColumns(maxTextLen);
    }

	public void setColumns(int columns)
    {
        super.setColumns(columns);
        // Pinning the minimum to the new preferred size stops layouts from shrinking the area
        // below the column width.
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

	public void setup(int maxLength, boolean adjustColumns, int caseToForce, String validChars)
	{
		Set setChars = null;

		if(validChars != null) setChars = RestrictedInputDocument.makeCharacterSet(validChars);

		setup(maxLength, adjustColumns, caseToForce, setChars);
	}

	public void setup(int maxLength, boolean adjustColumns, int caseToForce, Set<Character> validChars)
	{
		setMaxTextLength(maxLength, adjustColumns);
		setForcedCase(caseToForce);
		// A null set leaves whatever character set the document already holds.
		if(validChars != null) setValidCharacters(validChars);
	}

	public void setEditable(boolean newState)
	{
		super.setEditable(newState);

		// focusability is only changed once displayable, unless editing is being turned off
		if(isDisplayable() || !newState) setFocusable(newState);
	}

	public void setFormattingCharacters(Set<Character> formattingChars)
	{
		getRestrictedDocument().setFormattingCharacters(formattingChars);
	}
}
