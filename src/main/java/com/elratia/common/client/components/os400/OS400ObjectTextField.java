/*
 * Edits an OS/400 qualified name as one upper-cased string "LIBRARY/OBJECT" whose characters are
 * limited to the validator's set. Reads split the current text at the first separator through
 * StringBounds, and writes rebuild the whole text with mashTogetherLibraryAndObjectName before
 * moving or selecting with the caret. The sizing overrides keep the minimum size equal to the
 * preferred size so the field never collapses in a layout.
 */
package com.elratia.common.client.components.os400;

import com.elratia.common.as400.busobj.OS400QualifiedObjectName;
import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.RestrictedInputDocument;

import java.awt.Dimension;
import java.util.Set;

import javax.swing.text.Caret;

public class OS400ObjectTextField extends HSJTextField {

    public static final String LIB_NAME_SEPARATOR = "/";

    private static final Set VALID_CHARACTERS = OS400ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters();

    public OS400ObjectTextField() {
        jbInit();
        RestrictedInputDocument restrictedDocument = new RestrictedInputDocument();
        restrictedDocument.setForcedCase(RestrictedInputDocument.FORCE_UPPERCASE);
        restrictedDocument.setCharacterSet(VALID_CHARACTERS, 1);
        setDocument(restrictedDocument);
        // Total limit is 10 + 1 + 10 = 21 characters, so a full "ABCDEFGHIJ/KLMNOPQRST" fits
        // exactly.
        setMaxTextLength(10, 10);
    }

    private void jbInit() {

    }

    /**
     * Performs 'setup' of 'this' control based on the boolean 'values.'
     * For starters, setting the boolean to true will automatically 
     * invoke the setColumns(getMaxTextLength()) method to 
     * size the component to correctly display the max number of 
     * characters allowed by the restricted input document.
     */
    public void setup(boolean setColumns) {

        if (setColumns) {
            setColumns(getRestrictedDocument().getMaxTextLength());
        }
    }

    private void setMaxTextLength(int libMaxLength, int objectMaxLength) {
        int totalMaxLength = libMaxLength + LIB_NAME_SEPARATOR.length() + objectMaxLength;
        getRestrictedDocument().setMaxTextLength(totalMaxLength);
    }

    public String getLibraryName() {
        // With no separator, indexOf gives -1 and the bounds count as not found, so "MYOBJ" yields
        // "" while "QGPL/MYOBJ" yields "QGPL".
        return locateLibraryName(getText()).extractSubstring();
    }

    public String getObjectName() {
        // Text without a separator is taken whole as the object name; "QGPL/" yields "" because
        // the bounds start and end at 5.
        return locateObjectName(getText()).extractSubstring();
    }

    public OS400QualifiedObjectName getQualifiedName() {
        return new OS400QualifiedObjectName(getLibraryName(), getObjectName());
    }

    public void setQualifiedName(String libraryName, String objectName) {
        String text = mashTogetherLibraryAndObjectName(libraryName, objectName);
        setText(text);
        moveCaretToEnd();
    }

    public void setLibraryAndObjectName(OS400QualifiedObjectName name) {
        setQualifiedName(name.getLibrary(), name.getObjectName());
    }

    /**
     * Keeps the object part already in the text and then selects it, so the object name can be
     * replaced next.
     */
    public void setLibraryName(String newLibraryName) {
        String newText = mashTogetherLibraryAndObjectName(newLibraryName, getObjectName());
        setText(newText);
        highlightObjectName();
    }

    /**
     * Keeps the current library and then selects it; if the result has no separator,
     * highlightLibraryName just puts the caret at 0.
     */
    public void setObjectName(String newObjectName) {
        String newText = mashTogetherLibraryAndObjectName(getLibraryName(), newObjectName);
        setText(newText);
        highlightLibraryName();
    }

    /**
     * Bounds run from 0 up to the separator, exclusive; a missing separator leaves the end at -1,
     * which marks the bounds as not found.
     */
    private static StringBounds locateLibraryName(String libAndObject) {

        int seperatorIndex = libAndObject.indexOf(LIB_NAME_SEPARATOR);
        return new StringBounds(libAndObject, 0, seperatorIndex);
    }

    private static StringBounds locateObjectName(String libAndObject) {

        StringBounds result = new StringBounds(libAndObject);
        int seperatorIndex = libAndObject.indexOf(LIB_NAME_SEPARATOR);

        if (seperatorIndex == -1) {
            //no separator, so object name is the entire string.
            result.setBounds(0, libAndObject.length());
        } else {
            result.setBounds(seperatorIndex + 1, libAndObject.length());
        }

        return result;
    }

    public void setColumns(int columns) {
        super.setColumns(columns);
        
        // Keep the minimum size in step with the new preferred size.
        setMinimumSize(getPreferredSize());
    }

    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
        
        // Do not let the field shrink below its preferred size.
        setMinimumSize(preferredSize);
    }

    /**
     * An empty or null library gives the object name alone, which is null when that is null. An
     * empty object keeps the trailing separator: ("QGPL", "") gives "QGPL/".
     */
    private String mashTogetherLibraryAndObjectName(String libraryName, String objectName) {

        if (libraryName == null || libraryName.length() == 0) {
            return objectName;
        } else if (objectName == null || objectName.length() == 0) {
            return libraryName + LIB_NAME_SEPARATOR;
        } else {
            return libraryName + LIB_NAME_SEPARATOR + objectName;
        }
    }

    private void highlightLibraryName() {
        StringBounds bounds = locateLibraryName(getText());
        Caret caret = getCaret();
        if (!bounds.stringFound()) {
            caret.setDot(0);
            return;
        }
        caret.setDot(bounds.getBeginIndex());
        caret.moveDot(bounds.getEndIndex());
    }

    /**
     * Object bounds are always found, so no guard is needed. With an empty object part both
     * indexes equal the text length and only the caret moves.
     */
    private void highlightObjectName() {
        StringBounds bounds = locateObjectName(getText());
        Caret caret = getCaret();
        caret.setDot(bounds.getBeginIndex());
        caret.moveDot(bounds.getEndIndex());
    }

    public void moveCaretToEnd() {
        Caret caret = getCaret();
        caret.setDot(getText().length());
    }

    private RestrictedInputDocument getRestrictedDocument() {
        return (RestrictedInputDocument) getDocument();
    }

    /**
     * Half-open range [beginIndex, endIndex) over originalString, in the form substring expects. A
     * negative index on either end means nothing was found, and extractSubstring then returns "".
     */
    private static class StringBounds {

        private final String originalString;
        private int beginIndex = -1;
        private int endIndex = -1;

        public StringBounds(String string) {
            this(string, -1, -1);
        }

        public StringBounds(String string, int beginIndex, int endIndex) {
            setBounds(beginIndex, endIndex);
            originalString = string;
        }

        public boolean stringFound() {

            return (beginIndex >= 0 && endIndex >= 0);
        }

        public void setStringNotFound() {
            setBounds(-1, -1);
        }

        public void setBounds(int beginIndex, int endIndex) {
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
        }

        public String extractSubstring() {

            if (stringFound()) {
                return originalString.substring(beginIndex, endIndex);
            } else {
                return "";
            }
        }

        public int getEndIndex() {
            return endIndex;
        }

        public int getBeginIndex() {
            return beginIndex;
        }
    }
}
