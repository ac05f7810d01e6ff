/*
 * A ListResourceBundle of message templates for name validation. Keys combine a validator family
 * with a message kind, and {0}, {1} and {2} are MessageFormat placeholders that callers fill.
 */
package com.elratia.common.as400.schedule;

import java.util.ListResourceBundle;

public class ScheduleResources extends ListResourceBundle {
   /**
    * The array is created as String[][] but typed Object[][] as ListResourceBundle expects; every
    * entry is a key and value pair.
    */
   private static final Object[][] contents = new String[][] {
         { "CommonNameValidatorCHECKVN_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." },
         { "CommonNameValidatorCHECKVN_msg_contains_an_invalid_character", "{0} {1} contains an invalid character. Valid characters are {2}." },
         { "CommonNameValidatorCHECKVN_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." },
         { "CommonNameValidatorCHECKVN_msg_must_begin_with", "{0} {1} must begin with an uppercase letter (A-Z) or $, #, @." },
         { "CommonNameValidatorRBTVALNAM_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." },
         { "CommonNameValidatorRBTVALNAM_msg_contains_an_invalid_character", "{0} {1} contains an invalid character. Valid characters are: {2}." },
         { "CommonNameValidatorRBTVALNAM_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." },
         { "CommonNameValidatorRBTVALNAM_msg_must_begin_with",
               "{0} {1} is invalid. It must begin with one of the following characters: {2}." },
         { "CommonNameValidatorRsvCmdVar_msg_cannot_contain_an_embedded_blank", "{0} {1} cannot contain an embedded blank." },
         { "CommonNameValidatorRsvCmdVar_msg_contains_an_invalid_character", "{0} {1} contains an invalid character. Valid characters are: {2}." },
         { "CommonNameValidatorRsvCmdVar_msg_exceeds_max_length", "{0} {1} exceeds max length of 10." } };

   /**
    * This returns the same static array on every call, so the bundle's contents never change at
    * run time.
    */
   @Override
   protected Object[][] getContents() {
      return contents;
   }
}
