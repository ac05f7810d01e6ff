package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLSerializable;
import com.elratia.common.core.xml.XMLUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.xml.transform.TransformerException;

public abstract class ClipboardUtil {

  private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ClipboardUtil.class.getName());
  /**
   * The clipboard XML prefix that comes just before the serialized class name.
   */
  private static String MARKER = "<object class=\"";

  /**
   * Return the system clipboard.
   */
  public static Clipboard getSystemClipboard() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clipboard = toolkit.getSystemClipboard();
    return clipboard;
  }

  /**
   * Return the Object name that was serialized.
   * 
   * @return the object name enclosed in the clipboard, null if none.
   */
  public static String getObjectName() {

    String clipboardString = getClipboardString();
    if (clipboardString == null) {
      return null;
    }
    if (clipboardString.indexOf("<settings>") < 0) {
      return null;
    }
    int dex = clipboardString.indexOf(MARKER);
    // If nothing follows the marker, there is no room for a name, so this returns null instead of
    // searching past the end.
    if (dex < 0 || dex + MARKER.length() >= clipboardString.length()) {
      return null;
    }

    int start = dex + MARKER.length();
    int end = clipboardString.indexOf("\">", start);

    if (end < 0) {
      return null;
    }
    return clipboardString.substring(start, end);
  }

  /**
   * Write an object (copy it) to the clipboard.
   * 
   * @param object the object to copy.
   * @throws IOException if the object cannot be converted to XML.
   */
  public static void writeObjectToClipboard(XMLSerializable object) throws IOException {
    String stringToCopy;
    String message = null;
    if (object == null) {
      throw new NullPointerException("A null object was passed in.");
    }
    // The TransformerException is wrapped as an IOException so that callers deal with one checked
    // type. The cause is kept.
    try {
      stringToCopy = XMLUtil.documentToString(XMLReflector.writeObject(object));
    } catch (TransformerException e) {
      IOException ioe = new IOException(rbh.getMsg("unable_generate_xml"));
      ioe.initCause(e);
      throw ioe;
    }
    writeStringToClipboard(stringToCopy);
  }

  /**
   * Write a String to the clipboard.
   * 
   * @param s - the String to write.
   */
  public static void writeStringToClipboard(String s) {
    Clipboard clipboard = getSystemClipboard();
    if (clipboard == null) {
      throw new NullPointerException(rbh.getMsg("unable_access_clipboard"));
    }
    StringSelection selection = new StringSelection(s);
    // No clipboard owner is passed, so no notice is given when another application replaces the
    // contents.
    clipboard.setContents(selection, null);
  }

  /**
   * Read an object from the clipboard, and return it instantiated.
   * 
   * @return the object instantiated.
   * @throws IOException if the clipboard cannot be read or its XML cannot be converted.
   */
  public static Object readObjectFromClipboard() throws IOException {
    String str = ClipboardUtil.getClipboardString();
    if (str == null) {
      throw new IOException(rbh.getMsg("unable_access_clipboard2"));
    }
    // Any failure, whether in parsing or in instantiating the object, is reported as an
    // IOException with the original cause attached.
    try {
      return XMLReflector.readObject(XMLUtil.stringToDocument(str));
    } catch (Exception e) {
      IOException ioe = new IOException(rbh.getMsg("unable_convert_xml"));
      ioe.initCause(e);
      throw ioe;
    }
  }

  /**
   * Return a String from the clipboard.
   * 
   * @return the string from the clipboard, null if none.
   */
  public static String getClipboardString() {
    String string = null;
    Clipboard clipboard = getSystemClipboard();
    if (clipboard == null) {
      return null;
    }
    Transferable content = clipboard.getContents(null);
    // Returns null if the contents have no string flavor, if reading fails, or if the data is
    // null. Reading errors are swallowed instead of being thrown.
    if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {

      Object obj = null;
      try {
        obj = content.getTransferData(DataFlavor.stringFlavor);
      } catch (UnsupportedFlavorException e) {
        return null;
      } catch (IOException e) {
        return null;
      }
      if (obj == null) {
        return null;
      }
      string = obj.toString();
    }
    return string;
  }

}
