/*
 * A resource bundle of user-visible strings for the alert classes. Each key pairs a class name
 * with a text key, matching the getText calls in RecipientFinder and RecipientChooser.
 */
package com.elratia.common.client.alert;

import java.util.ListResourceBundle;

public class AlertResources extends ListResourceBundle {

   private static final Object[][] contents = new String[][] { 
         // LOCALIZE THIS
         { "RecipientFinder_text_title", "Robot/ALERT - Recipient Finder" },
         { "RecipientChooser_text_recipient_name", "Recipient Name:" },
         { "RecipientChooser_text_title", "Alert Pager Group or Device" },
         // END OF MATERIAL TO LOCALIZE
      };

   /** Implementation of ListResourceBundle */
   @Override
   protected Object[][] getContents() {

      // Returns the shared static array itself rather than a copy.
      return contents;
   }
}
