/*
 * Creates Swing file-chooser filters for the application's file kinds. Each is a fresh
 * HSFileFilter with a description looked up from this class's resource bundle, plus the extensions
 * it accepts.
 */
package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.filechooser.FileFilter;

public class CommonFileFilter {

   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommonFileFilter.class.getName());

   /**
    * Configuration, connection and filter files all accept xml and differ only in the description
    * shown.
    */
   public static FileFilter createConfigurationFileFilter() {
      HSFileFilter result = new HSFileFilter(rbh.getMsg("config_files"), true);
      result.addExtension("xml");
      return result;
   }

   public static FileFilter createConnectionFileFilter() {
      HSFileFilter result = new HSFileFilter(rbh.getMsg("connection_files"), true);
      result.addExtension("xml");
      return result;
   }

   public static FileFilter createFilterFileFilter() {
      HSFileFilter result = new HSFileFilter(rbh.getMsg("filter_files"), true);
      result.addExtension("xml");
      return result;
   }

   /**
    * Registers both letter cases of the extension. Each call returns a new filter, so adding
    * extensions to one never changes another.
    */
   public static FileFilter createTextFileFilter() {
      HSFileFilter result = new HSFileFilter(rbh.getMsg("text_files"), true);
      result.addExtension("txt");
      result.addExtension("TXT");
      return result;
   }
}
