package com.elratia.common.client.components;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that will filter out the characters that are not valid characters
 * for this field. This class contains the generic filter used to restrict the
 * input of text based on the forced case constraint, the maximum length and
 * the character set validation.
 * This class provides no constructor but provides the default settings for the
 * field. The user must set the character set and the forced case of the
 * document to custom specialize the field.
 */
public class RestrictedInputDocument extends PlainDocument {
   /**
    * Filtering order on insert: truncate to the length limit, then force case, then drop rejected
    * characters.
    */
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(RestrictedInputDocument.class);

   /**
    * Public but not final; checkForcedCase compares against their current values.
    */
   public static int FORCE_NEITHER = 0;
   public static int FORCE_UPPERCASE = 1;
   public static int FORCE_LOWERCASE = 2;

   private int forcedCase = FORCE_NEITHER;

   /**
    * The set type is valid.
    */
   public static final int VALID_CHARSET = 1;

   /**
    * The set type is invalid.
    */
   public static final int INVALID_CHARSET = -1;

   /**
    * The maximum length of text.
    */
   private int maxTextLength = -1;

   /**
    * Empty set combined with INVALID_CHARSET accepts every character by default.
    */
   private Set<Character> charSet = Collections.emptySet();

   /**
    * INVALID_CHARSET means the set lists rejected characters; VALID_CHARSET means it lists the
    * only accepted ones.
    */
   private int setType = INVALID_CHARSET;
   
   private Set<Character> formattingCharacters = Collections.emptySet();

   /**
    * Based upon the current case constraint for this input field and the new
    * string passed in, determine if the string can be inserted at the specified
    * offset. This method will strip all invalid characters before inserting the
    * string into the document.
    * 
    * @param offset
    *           the offset into the document to insert the content >= 0. All
    *           positions that track change at or after the given location will
    *           move. The offset will be clamped to the end of the document.
    * @param str
    *           the string to insert
    * @param attrSet
    *           the collection of characteristics (attributes) to apply to the
    *           string being inserted
    * 
    * @exception BadLocationException
    *               if offset is < 0 or > getLength()
    */
   public void insertString(int offset, String str, AttributeSet attrSet) throws BadLocationException {
      // Prepare the text for insertion into the field (check length, length of
      // document, etc.)
      str = checkLength(str, offset);
      
      // If the string is not null, insert into the document
      if (str != null) {
         // Truncation happens before filtering, so removed characters can leave the text shorter
         // than the limit allowed.
         super.insertString(offset, removeInvalidCharacters(changeCaseIfNecessary(str)), attrSet);
      }
   }

   /**
    * Check the length of the string to make sure that adding the text string
    * will not exceed the maximum text length.
    * <P>
    * If the maximum length of the document will be exceeded by adding the
    * string, only insert the text up to the maximum length.
    * 
    * @param str
    *           the string to check
    * @param offset
    *           the location in the document
    * 
    * @return the string if the string can be inserted and safe, or the string
    *         up to the maximum length if the document will exceed the its
    *         maximum length, or null if the string is null or empty
    */
   private String checkLength(String str, int offset) {
      // This string may be too long, if so, deal with it.
      if (str != null && str.length() != 0) {
         // If there is a limit to the length of this document
         if (maxTextLength >= 0) {
            // Get the current string
            String currentText = getCurrentDocumentText();
            // Deduce the final string that will be entered into the document
            String potentialFinalText = deduceFinalDocumentString(currentText, str, offset);

            // If the length of the string has exceeded its allowed capacity,
            // truncate the string to its maximum allowed length (try to allow
            // as many characters as possible)
            if (findSizeOfString(potentialFinalText) > maxTextLength) {
               // Take a substring of the string up to the maximum length
               // minus the current length of the document.
               int maxStringLength = maxTextLength - currentText.length();

               // Make sure the string has length to insert into the text
               if (maxStringLength > 0) {
                  // Keep the first characters and drop the rest from the end
                  return str.substring(0, maxStringLength);
               }
               
               // The document string cannot contain the string
               return null;
            }
         }

         return str;
      } else {
         // Return null the length of the string is zero
         return null;
      }
   }
   
   // Counts the characters of the string that are not formatting characters
   protected int findSizeOfString(String s) {
       int size = 0;
       for ( int i = 0; i < s.length(); i++ ) {
           Character c = new Character(s.charAt(i));
           if ( formattingCharacters.contains(c) == false ) {
               size++;
           }
       }
       return size;
   }

    /**
    * Combine the current document text with the new text at the specified
    * location.
    * 
    * @param currentText
    *           the text in the document
    * @param insertText
    *           the string being inserted into the document
    * @param offset
    *           the offset from the beginning of the string to insert the new
    *           text
    * 
    * @return the text that would be entered into the document at the specified
    *         offset
    */
   private String deduceFinalDocumentString(String currentText, String insertText, int offset) {
      StringBuffer sb = new StringBuffer(currentText);

      // The offset comes from insertString; an offset past the end throws
      // StringIndexOutOfBoundsException here.
      sb.insert(offset, insertText);

      return sb.toString();
   }

   /**
    * Get the current text in the document.
    * 
    * @return the current text in the document
    */
   private String getCurrentDocumentText() {
      try {
         return super.getText(0, super.getLength());
      } catch (BadLocationException e) {
         // This should really never happen since the whole document range is
         // requested.
         throw new RuntimeException(rbh.getText("error_retrieving_text"));
      }
   }

   /**
    * Change the case of the string if necessary. If the text placed into this
    * field should match a particular case, adjust the case of the string
    * according to the forced case setting.
    * <P>
    * If the case is equal to FORCE_UPPERCASE, this method will force all of the
    * text into uppercase characters or if the case is equal to FORCE_LOWERCASE,
    * it will force all of the text into lowercase. In all other cases, this
    * method will do nothing which will allow input of both uppercase and
    * lowercase.
    * 
    * @param str
    *           the string to correct for case
    * 
    * @return a string the same length as the input with the correct case
    * 
    * @see {@link #FORCE_NEITHER}
    * @see {@link #FORCE_UPPERCASE}
    * @see {@link #FORCE_LOWERCASE}
    */
   private String changeCaseIfNecessary(String str) {
      return changeCaseIfNecessary(str, forcedCase);
   }

   /**
    * Change the case of the string if necessary. If the text placed into this
    * field should match a particular case, adjust the case of the string
    * according to the forced case setting.
    * <P>
    * If the case is equal to FORCE_UPPERCASE, this method will force all of the
    * text into uppercase characters or if the case is equal to FORCE_LOWERCASE,
    * it will force all of the text into lowercase. In all other cases, this
    * method will do nothing which will allow input of both uppercase and
    * lowercase.
    * 
    * @param str
    *           the string to correct for case
    * @param caseToForce
    *           the case setting
    * 
    * @return a string the same length as the input with the correct case
    * 
    * @see {@link #FORCE_NEITHER}
    * @see {@link #FORCE_UPPERCASE}
    * @see {@link #FORCE_LOWERCASE}
    */
   public static String changeCaseIfNecessary(String str, int caseToForce) {
      // Throws IllegalArgumentException for an unknown case value before str is used; a null str
      // then fails on a forced case.
      checkForcedCase(caseToForce);

      // If the forced case is set to UPPER
      if (caseToForce == FORCE_UPPERCASE)
         // Force all characters to UPPERCASE
         return str.toUpperCase();
      else if (caseToForce == FORCE_LOWERCASE)
         // Force all characters to lowercase
         return str.toLowerCase();
      else
         // no validation, return the string without modification
         return str;
   }

   /**
    * Remove the invalid characters from the string using this document's
    * character set, set type and formatting characters.
    */
   private String removeInvalidCharacters(String str) {
       return removeInvalidCharacters(str, charSet, setType, formattingCharacters);
   }

   /**
    * Validate all the characters in the string and remove invalid characters by
    * building a string illegal characters removed.
    * 
    * @param str
    *           the string to validate
    * @param charSet
    *           the set of characters
    * @param setType
    *           the valid set type (valid or invalid set)
    * @param formattingCharacters
    *           characters that are always kept, or null
    * 
    * @return a validated string
    * 
    * @see {@link #setCharacterSet(Set, int)}
    */
   public static String removeInvalidCharacters(String str, Set charSet, int setType, Set formattingCharacters) {
      // charSet must not be null, while null formatting characters are treated as empty.
      ValidationHelper.checkForNull("Char set", charSet);
      checkSetType(setType);

      Set localFormattingCharacters = formattingCharacters;
      if ( localFormattingCharacters == null ) {
          localFormattingCharacters = Collections.EMPTY_SET;
      }
      
      StringBuffer sb = new StringBuffer(str.length());

      for (int i = 0; i < str.length(); i++) {
         Character ch = new Character(str.charAt(i));
         boolean acceptableCharacter = false;

         // Formatting characters win over the character set, so they are kept even when the set
         // rejects them.
         if ( localFormattingCharacters.contains(ch) == true ) {
             // The set contains characters that we want to keep (space, dashes, etc.) not reject them!
             acceptableCharacter = true;
         } else {
             // If the character set contains the character
             boolean setContainsCharacter = charSet.contains(ch);

             // Check to see if we want to keep the character
             if ((setContainsCharacter && setType == VALID_CHARSET) || (!setContainsCharacter && setType == INVALID_CHARSET)) {
                 // Add the character
                 acceptableCharacter = true;
             }
         }
         
         if ( acceptableCharacter ) {
             sb.append(ch);
         }
      }

      return sb.toString();
   }

   /**
    * Set the valid characters within this field. All invalid characters typed
    * into the field and any string that contains any combination of invalid
    * characters will be removed.
    * 
    * @param charSet
    *           a Set of characters representing the character set
    * @param setType
    *           the type of the set
    */
   public void setCharacterSet(Set<Character> charSet, int setType) {
      // Check to make sure the setType is a valid type
      checkSetType(setType);

      // If the character set is null
      if (charSet == null) {
         // Make a non null empty set
         charSet = Collections.emptySet();
      }

      // If the character set is empty and the set is a valid charset
      if (charSet.size() == 0 && setType == VALID_CHARSET) {
         // An empty valid set would reject every character
         throw new IllegalArgumentException("Unable to use an empty valid character set.");
      }

      // The wrapper is read-only for this document, but later changes to the caller's set still
      // show through.
      this.charSet = Collections.unmodifiableSet(charSet);
      this.setType = setType;
   }

   /**
    * Set the character set of characters that this field will handle. The set
    * of valid characters can contain as many characters as necessary. All
    * invalid characters typed into the field and any string that contains any
    * combination of invalid characters will be removed.
    * <P>
    * The set type is defined by the static fields in this class. The type of
    * set can be {@link #VALID_CHARSET} or {@link #INVALID_CHARSET}.
    * 
    * @param charSet
    *           a string containing some number of characters
    * @param setType
    *           the type of the set
    * 
    * @see #setCharacterSet(Set, int)
    */
   public void setCharacterSet(String charSet, int setType) {
      // Create the character set from a string of characters using the
      // character set specified as the valid characters
      setCharacterSet(makeCharacterSet(charSet), setType);
   }
   
   /**
    * Null resets to empty; a non-null set is stored as given, so later changes to it take effect
    * immediately.
    */
   public void setFormattingCharacters(Set<Character> formattingCharacters) {
       if ( formattingCharacters == null ) {
           this.formattingCharacters = Collections.emptySet();
       } else {
           this.formattingCharacters = formattingCharacters;
       }
   }

   public void setFormattingCharacters(String characters) {
       setFormattingCharacters(makeCharacterSet(characters));
   }
   
   /**
    * Use the characters in the specified string to create a set of characters.
    * This will cycle through all the characters within the string and create a
    * set of characters. If the string is null, this will return null.
    * 
    * @param characterList
    *           the string of characters to include within the set
    * 
    * @return a Set containing the Character objects from the specified string
    */
   public static Set<Character> makeCharacterSet(String characterList) {
      // If the specified string is null
      if (characterList == null) {
         // No list is specified so return null
         return null;
      }

      // Create an empty set to store the characters in the list
      Set<Character> characterSet = new HashSet<Character>(characterList.length());

      // Duplicate characters in the string collapse to one entry.
      for (int i = 0, ml = characterList.length(); i < ml; i++) {
         // Add the character to the set
         characterSet.add(new Character(characterList.charAt(i)));
      }

      return characterSet;
   }

   /**
    * Set the forced case for this field.
    * 
    * @param forcedCase
    *           the case setting for this field
    * 
    * @see {@link #changeCaseIfNecessary(String)}
    */
   public void setForcedCase(int forcedCase) {
      checkForcedCase(forcedCase);

      this.forcedCase = forcedCase;
   }

   /**
    * Set the maximum length of text allowed in this field.
    * 
    * @param length
    *           the length of text in the field, or a negative value for no
    *           limit
    */
   public void setMaxTextLength(int length) {
      // Existing text is not trimmed; the new limit applies only to later inserts.
      maxTextLength = length;
   }

   /**
    * Get the maximum length of text allowed in this field.
    * 
    * @return the length of text in the field
    */
   public int getMaxTextLength() {
      return maxTextLength;
   }

   /**
    * Check to see if the specified set type is valid.
    * 
    * @param setType
    *           the type to check
    */
   private static void checkSetType(int setType) {
      if (setType != INVALID_CHARSET && setType != VALID_CHARSET)
         throw new IllegalArgumentException("Invalid set type: " + setType);
   }

   /**
    * Check to see if the specified type is a valid for forcing case.
    * 
    * @param forcedCase
    *           the case setting to check
    */
   private static void checkForcedCase(int forcedCase) {
      if (forcedCase != FORCE_NEITHER && forcedCase != FORCE_LOWERCASE && forcedCase != FORCE_UPPERCASE)
         throw new IllegalArgumentException("Invalid case setting: " + forcedCase);
   }
}
