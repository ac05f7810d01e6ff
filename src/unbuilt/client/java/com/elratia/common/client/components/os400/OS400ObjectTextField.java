/*
 * A text field for a library-qualified object name written "LIB/OBJ". Its document forces
 * uppercase, limits input to characters the name validator allows and caps the length at 21.
 * Getters split the current text at the first separator through StringBounds, where -1 marks a
 * part not found; setters rebuild the text from both parts and then select the other part so the
 * user can type over it.
 */
package com.elratia.common.client.components.os400;

import com.elratia.common.as400.busobj.OS400QualifiedObjectName;
import com.elratia.common.as400.util.OS400ObjectNameValidator;
import com.elratia.common.client.components.RestrictedInputDocument;

import java.util.Set;

import javax.swing.JTextField;
import javax.swing.text.Caret;

public class OS400ObjectTextField extends JTextField
{
   public static final String LIB_NAME_SEPARATOR = "/";

   private static final Set VALID_CHARACTERS =
                                 OS400ObjectNameValidator.getAllPossibleValidObjectOrLibraryNameCharacters();

   public OS400ObjectTextField()
   {
      super();
      jbInit();
      RestrictedInputDocument document = new RestrictedInputDocument();
      document.setForcedCase(RestrictedInputDocument.FORCE_UPPERCASE);
      document.setCharacterSet(VALID_CHARACTERS, 1);
      // Must precede setMaxTextLength, which casts getDocument() to RestrictedInputDocument.
      setDocument(document);
      // Maximum library name length and maximum object name length.
      setMaxTextLength(10,
                       10);
   }

   private void jbInit()
   {
   }

   /**
    * The column count equals the 21-character maximum text length.
    */
   public void setup(boolean calculateColumns)
   {
      if (calculateColumns)
         setColumns(getRestrictedDocument().getMaxTextLength());
   }

   private void setMaxTextLength(int maxLibNameChars, int maxObjNameChars)
   {
      // 10 + 1 + 10 = 21 characters.
      int maxNumChars = maxLibNameChars + LIB_NAME_SEPARATOR.length() + maxObjNameChars;
      getRestrictedDocument().setMaxTextLength(maxNumChars);
   }

   public String getLibraryName()
   {
      // "QGPL/FOO" gives "QGPL"; "FOO" gives "" because no separator leaves the bounds not found.
      return locateLibraryName(getText()).extractSubstring();
   }

   public String getObjectName()
   {
      // "QGPL/FOO" gives "FOO", "FOO" gives "FOO", and "QGPL/" gives "".
      return locateObjectName(getText()).extractSubstring();
   }

   public OS400QualifiedObjectName getQualifiedName()
   {
      return new OS400QualifiedObjectName(getLibraryName(), getObjectName());
   }

   public void setQualifiedName(String libraryName, String objectName)
   {
      setText(mashTogetherLibraryAndObjectName(libraryName, objectName));
      // The caret goes to the end after a full replacement, leaving nothing selected.
      moveCaretToEnd();
   }

   public void setLibraryAndObjectName(OS400QualifiedObjectName qname)
   {
      setQualifiedName(qname.getLibrary(), qname.getObjectName());
   }

   public void setLibraryName(String libraryName)
   {
      // The current object part is kept: "OLD/FOO" with "QGPL" becomes "QGPL/FOO".
      setText(mashTogetherLibraryAndObjectName(libraryName, getObjectName()));
      highlightObjectName();
   }

   public void setObjectName(String objectName)
   {
      setText(mashTogetherLibraryAndObjectName(getLibraryName(), objectName));
      highlightLibraryName();
   }

   private static StringBounds locateLibraryName(String text)
   {
      // Only the first separator counts; anything after it belongs to the object name.
      int indexOfSep = text.indexOf(LIB_NAME_SEPARATOR);
      StringBounds libNameBounds = new StringBounds(text, 0, indexOfSep);
      return libNameBounds;
   }

   private static StringBounds locateObjectName(String text)
   {
      StringBounds objNameBounds = new StringBounds(text);
      int indexOfSep = text.indexOf(LIB_NAME_SEPARATOR);
      if (indexOfSep == -1)
         objNameBounds.setBounds(0, text.length());
      else
         objNameBounds.setBounds(indexOfSep + 1, text.length());
      return objNameBounds;
   }

   private String mashTogetherLibraryAndObjectName(String libName, String objName)
   {
      // ("QGPL","FOO") gives "QGPL/FOO", ("QGPL","") gives "QGPL/", and a missing library returns
      // objName unchanged, possibly null.
      if ((libName != null) && (libName.length() != 0))
         if ((objName != null) && (objName.length() != 0))
            return libName + LIB_NAME_SEPARATOR + objName;
         else
            return libName + LIB_NAME_SEPARATOR;
      else
         return objName;
   }

   private void highlightLibraryName()
   {
      StringBounds libNameBounds = locateLibraryName(getText());
      // Without a separator there is no library part, so the selection is left alone.
      if (!libNameBounds.stringFound())
         return;
      Caret caret = getCaret();
      // setDot then moveDot selects from begin to end.
      caret.setDot(libNameBounds.getBeginIndex());
      caret.moveDot(libNameBounds.getEndIndex());
   }

   private void highlightObjectName()
   {
      // The object bounds are always set, so no found check is needed.
      StringBounds objNameBounds = locateObjectName(getText());
      Caret caret = getCaret();
      caret.setDot(objNameBounds.getBeginIndex());
      caret.moveDot(objNameBounds.getEndIndex());
   }

   public void moveCaretToEnd()
   {
      getCaret().setDot(getText().length());
   }

   private RestrictedInputDocument getRestrictedDocument()
   {
      return (RestrictedInputDocument) getDocument();
   }

   /**
    * Holds begin and end positions of a part within a string; -1 for either means not found.
    */
   private static class StringBounds
   {
      private final String originalString;
      private int beginIndex = -1;
      private int endIndex = -1;

      public StringBounds(String originalString)
      {
         this(originalString, -1, -1);
      }

      public StringBounds(String originalString, int beginIndex, int endIndex)
      {
         // Bounds of -1 make extractSubstring return "" instead of calling substring.
         setBounds(beginIndex, endIndex);
         this.originalString = originalString;
      }

      public boolean stringFound()
      {
         return ((beginIndex >= 0) && (endIndex >= 0));
      }

      public void setStringNotFound()
      {
         setBounds(-1, -1);
      }

      public void setBounds(int beginIndex, int endIndex)
      {
         this.beginIndex = beginIndex;
         this.endIndex = endIndex;
      }

      public String extractSubstring()
      {
         if (stringFound())
            return originalString.substring(beginIndex, endIndex);
         else
            return "";
      }

      public int getEndIndex()
      {
         return endIndex;
      }

      public int getBeginIndex()
      {
         return beginIndex;
      }
   }
}
