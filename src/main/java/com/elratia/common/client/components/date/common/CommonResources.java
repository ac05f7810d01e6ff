package com.elratia.common.client.components.date.common;

import java.util.ListResourceBundle;

public class CommonResources extends ListResourceBundle {

   /**
    * Default English strings; {0} in the clear message is filled by a MessageFormat argument.
    */
   private static final Object[][] contents = new String[][] {
      // Each item in the array is an "association",
      // which maps a key to a value.
      {"DateFormatter_text_invalid_date", " is not a valid date."},
      {"DateSelectorMenu_msg_clear", "Clear {0}"},
      {"DateSelectorMenu_text_clear_all", "Clear All"},
   };

   protected Object[][] getContents() {
      return contents;
   }
}
