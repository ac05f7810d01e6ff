/*
 * Supplies the English texts that the exception package's classes look up by key, as a Java list
 * resource bundle. Each key joins a class name, "_msg_" and the key that class passes to getMsg.
 * For example, CommandExecutionMessage.getTypeText maps type 1 to "completion", found here under
 * "CommandExecutionMessage_msg_completion". The key "reply_system_reply_last_used" must stay
 * spelled as getTypeText spells it, or that lookup finds no row.
 */
package com.elratia.common.as400.ex;

import java.util.ListResourceBundle;

/**
 * Resources for the exception classes of this package.
 *
 */

public class ExResources extends ListResourceBundle {
   /**
    * Each row holds a key first and its text second, which is the layout ListResourceBundle
    * expects. Keys must be unique.
    */
   private static final Object[][] contents = {

         { "CommandCallException_msg_Exception", "An error occurred while executing the command." },

         { "CommandCallSecurityException_msg_SecurityException",
               "A security error occurred while executing the command." },

         { "CommandExecutionResponse_msg_NoMessages", "No messages are available." },

         { "JobNotFoundException_msg_job_not_found1", "The requested job is not found." },
         { "JobNotFoundException_msg_job_not_found2", "The requested job is not found." },

         { "CommandExecutionMessage_msg_completion", "Completion" }, { "CommandExecutionMessage_msg_diagnostic", "Diagnostic" },
         { "CommandExecutionMessage_msg_informational", "Informational" },
         { "CommandExecutionMessage_msg_inquiry", "Inquiry" },
         { "CommandExecutionMessage_msg_senders_copy", "Senders Copy" },
         { "CommandExecutionMessage_msg_request", "Request" },
         { "CommandExecutionMessage_msg_request_with_prompting", "Request With Prompting" },
         { "CommandExecutionMessage_msg_notify", "Notify" }, { "CommandExecutionMessage_msg_escape", "Escape" },
         { "CommandExecutionMessage_msg_notify_not_handled", "Notify - Not Handled" },
         { "CommandExecutionMessage_msg_escape_not_handled", "Escape - Not Handled" },
         { "CommandExecutionMessage_msg_reply_not_validity_checked", "Reply - Not Validity Checked" },
         { "CommandExecutionMessage_msg_reply_validity_checked", "Reply - Validity Checked" },
         { "CommandExecutionMessage_msg_reply_message_default_used", "Reply - Message Default Used" },
         { "CommandExecutionMessage_msg_reply_system_default_used", "Reply - System Default Used" },
         { "CommandExecutionMessage_msg_reply_system_reply_last_used", "Reply - System Reply List Used" },
         { "CommandExecutionMessage_msg_undefined", "Undefined" },

         // Keep as last message
         { "irrelevant_last_entry", "" } };

   /**
    * @return the key/value pairs of this bundle
    */
   @Override
   protected Object[][] getContents() {
      // Hands back the same static array on every call rather than building a new table.
      return contents;
   }
}
