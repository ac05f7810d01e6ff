/*
 * Supplies a fixed set of English validation messages through the ListResourceBundle lookup API;
 * each entry pairs a key with a pattern whose {0} and {1} slots are filled by the caller.
 */
package com.elratia.common.core.filter;

import java.util.ListResourceBundle;

public class FilterResources extends ListResourceBundle {
   /**
    * Each row is a key followed by its pattern; a String[][] can be stored as the Object[][] that
    * getContents returns because Java arrays are covariant.
    */
   private static final Object[][] contents = new String[][] { { "FilterFieldString_msg_no_embedded_spaces",
         "{0} does not allow embedded spaces." },
         { "FilterFieldString_msg_exceed_max",
               "{0} value cannot exceed {1} characters." },
         { "FilterFieldString_msg_require_value",
               "{0} requires a filter value." },
         { "FilterFieldLong_msg_exceed_max",
               "{0} cannot exceed {1}." },
         { "FilterFieldLong_msg_require_value",
               "{0} requires a filter value." },
         { "FilterFieldLong_msg_must_be_whole",
               "{0} must be a whole number that is not greater than {1}." }
   };

   public FilterResources() {
      super();
   }

   @Override
   protected Object[][] getContents() {
      return contents;
   }
}
