package com.elratia.common.client.components;

import java.util.Set;

import javax.swing.text.Document;

/**
 * A JPasswordField that is restricted to a maximum length, a set of valid characters, and/or upper-only/lower-only characters. The number of columns (width)
 * of the field can be set based on the maximum length.
 * 
 */
@SuppressWarnings("serial")
public class RestrictedInputPasswordField extends HSJPasswordField implements RestrictedInputComponent {
	/**
	 * The document comes from createDefaultModel, so limits can be set at any time after
	 * construction.
	 */
	public RestrictedInputPasswordField() {
		super();
	}

	/**
	 * Constructs a field with the maximum length.
	 * 
	 * @param maxLength
	 *            the maximum length of the field (i.e. number of characters)
	 * @param alsoSetColumns
	 *            whether we should use the maximum length to set the number of columns in the text field
	 */
	public RestrictedInputPasswordField(int maxLength, boolean alsoSetColumns) {
		super();
		setup(maxLength, alsoSetColumns);
	}

	public void setup(int maxLength, boolean alsoSetColumns) {
		setMaxTextLength(maxLength, alsoSetColumns);
	}

	public void setMaxTextLength(int maxTextLength, boolean alsoSetColumns) {
		getRestrictedDocument().setMaxTextLength(maxTextLength);
		if (alsoSetColumns) {
			// Columns follow the character limit, so a 10-character limit gives a field 10 columns
			// wide.
			this.setColumns(maxTextLength); // this calls setColumns(int) in this class
		}
	}

	public void setValidCharacters(Set<Character> validCharacters) {
		// Set type 1 is the type used for a list of allowed characters.
		this.setCharacterSet(validCharacters, 1);
	}

	public void setValidCharacters(String validCharacters) {
		this.setCharacterSet(RestrictedInputDocument.makeCharacterSet(validCharacters), 1);
	}

	public void setCharacterSet(Set<Character> charSet, int setType) {
		getRestrictedDocument().setCharacterSet(charSet, setType);
	}

	public void setForcedCase(int forcedCase) {
		getRestrictedDocument().setForcedCase(forcedCase);
	}

	protected Document createDefaultModel() {
		// Called by the superclass constructor, so getRestrictedDocument's cast holds unless
		// setDocument installs another document type.
		return new RestrictedInputDocument();
	}

	public void setColumns(int columns) {
		super.setColumns(columns);
		// Pins the minimum size to the new preferred width, so layouts cannot shrink the field
		// below its column count.
		setMinimumSize(getPreferredSize());
	}

	private RestrictedInputDocument getRestrictedDocument() {
		return (RestrictedInputDocument) getDocument();
	}

	public void setFormattingCharacters(Set<Character> characters) {
		getRestrictedDocument().setFormattingCharacters(characters);
	}
}
