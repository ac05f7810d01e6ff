/*
 * A password field whose input is filtered by a RestrictedInputDocument, limiting length, case and
 * allowed characters. Each setter forwards to that document, which createDefaultModel supplies as
 * the field's default model.
 */
package com.elratia.common.client.components;

import java.util.Set;

import javax.swing.text.Document;

public class RestrictedInputPasswordField extends HSJPasswordField implements RestrictedInputComponent {
    public RestrictedInputPasswordField() {
        super();
    }

    /**
     * The second argument is passed on as the setColumns flag, so the visible width follows
     * maxChars when it is true.
     */
    public RestrictedInputPasswordField(int maxChars, boolean allowGrow) {
        super();
        setup(maxChars, allowGrow);
    }

    public void setup(int maxTextLength, boolean setColumns) {
        setMaxTextLength(maxTextLength, setColumns);
    }

    public void setMaxTextLength(int maxTextLength, boolean setColumns) {
        getRestrictedDocument().setMaxTextLength(maxTextLength);

        if (setColumns)
            setColumns(maxTextLength);
    }

    public void setValidCharacters(Set<Character> characterSet) {
        setCharacterSet(characterSet, RestrictedInputDocument.VALID_CHARSET);
    }

    public void setValidCharacters(String characterSet) {
        setCharacterSet(RestrictedInputDocument.makeCharacterSet(characterSet), RestrictedInputDocument.VALID_CHARSET);
    }

    public void setCharacterSet(Set<Character> characterSet, int setType) {
        getRestrictedDocument().setCharacterSet(characterSet, setType);
    }

    public void setForcedCase(int forcedCase) {
        getRestrictedDocument().setForcedCase(forcedCase);
    }

    /**
     * Supplying the restricted document as the default model is what keeps the cast in
     * getRestrictedDocument valid, unless another document is set later.
     */
    protected Document createDefaultModel() {
        return new RestrictedInputDocument();
    }

    public void setColumns(int columns) {
        super.setColumns(columns);
        // Pinning the minimum size to the new preferred size stops layouts from shrinking the
        // field below the requested column count.
        setMinimumSize(getPreferredSize());
    }

    private RestrictedInputDocument getRestrictedDocument() {
        // Get the document that is associated with this field and cast it into a restricted input document.
        return (RestrictedInputDocument) getDocument();
    }
    
    public void setFormattingCharacters(Set<Character> characters) {
        getRestrictedDocument().setFormattingCharacters(characters);
    }

}
