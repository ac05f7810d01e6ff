package com.elratia.common.as400.ex;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * CommandExecutionMessage objects represent message information returned when commands are executed on the AS/400
 *
 */
public class CommandExecutionMessage extends CommonVersionedObject {
   /**
    * Keyed by this class's name, so getTypeText looks up entries prefixed CommandExecutionMessage
    * in ExResources.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandExecutionMessage.class.getName());

   /**
    * Fixed so serialized instances stay readable while the fields stay compatible.
    */
   private static final long serialVersionUID = -926998333920640380L;
   /**
    * See from getType(). COMPLETION value.
    */
   public static final int COMPLETION = 1;
   /**
    * See from getType(). DIAGNOSTIC value.
    */
   public static final int DIAGNOSTIC = 2;
   /**
    * See from getType(). INFORMATIONAL value.
    */
   public static final int INFORMATIONAL = 4;
   /**
    * See from getType(). INQUIRY value.
    */
   public static final int INQUIRY = 5;
   /**
    * See from getType(). SENDERS_COPY value.
    */
   public static final int SENDERS_COPY = 6;
   /**
    * See from getType(). REQUEST value.
    */
   public static final int REQUEST = 8;
   /**
    * See from getType(). REQUEST_WITH_PROMPTING value.
    */
   public static final int REQUEST_WITH_PROMPTING = 10;
   /**
    * See from getType(). NOTIFY value.
    */
   public static final int NOTIFY = 14;
   /**
    * See from getType(). ESCAPE value.
    */
   public static final int ESCAPE = 15;
   /**
    * See from getType(). NOTIFY_NOT_HANDLED value.
    */
   public static final int NOTIFY_NOT_HANDLED = 16;
   /**
    * See from getType(). ESCAPE_NOT_HANDLED value.
    */
   public static final int ESCAPE_NOT_HANDLED = 17;
   /**
    * See from getType(). REPLY_NOT_VALIDITY_CHECKED value.
    */
   public static final int REPLY_NOT_VALIDITY_CHECKED = 21;
   /**
    * See from getType(). REPLY_VALIDITY_CHECKED value.
    */
   public static final int REPLY_VALIDITY_CHECKED = 22;
   /**
    * See from getType(). REPLY_MESSAGE_DEFAULT_USED value.
    */
   public static final int REPLY_MESSAGE_DEFAULT_USED = 23;
   /**
    * See from getType(). REPLY_SYSTEM_DEFAULT_USED value.
    */
   public static final int REPLY_SYSTEM_DEFAULT_USED = 24;
   /**
    * See from getType(). REPLY_FROM_SYSTEM_REPLY_LIST value.
    */
   public static final int REPLY_FROM_SYSTEM_REPLY_LIST = 25;

   /**
    * Not initialised, so it is 0 until set.
    */
   private long dateTimeSent;
   /**
    * String fields start empty rather than null, but the setters accept null and pass it through.
    */
   private String messageFile = "";
   private String messageFileLib = "";
   private String messageID = "";
   /**
    * -1 marks a severity that was never set.
    */
   private int severity = -1;
   /**
    * -1 matches none of the type constants, so getTypeText reports it as undefined.
    */
   private int type = -1;
   private String text = "";
   private String secondLevelText = "";

   /**
    * Returns the dateTimeSent attribute of the CommandExecutionMessage
    *
    * @return the dateTimeSent value
    */
   public long getDateTimeSent() {
      return dateTimeSent;
   }

   /**
    * Sets the dateTimeSent attribute of the CommandExecutionMessage
    *
    * @param dateTimeSent
    *           The dateTimeSent to set
    */
   public void setDateTimeSent(long dateTimeSent) {
      this.dateTimeSent = dateTimeSent;
   }

   /**
    * Get the message file used for the command execution message.
    *
    * @return the message file name
    */
   public String getMessageFile() {
      return messageFile;
   }

   /**
    * Set the message file used for the command execution message.
    *
    * @param messageFile
    *           the new message file name
    */
   public void setMessageFile(String messageFile) {
      this.messageFile = messageFile;
   }

   /**
    * Get the message file library used for the command execution message.
    *
    * @return the message file library
    */
   public String getMessageFileLib() {
      return messageFileLib;
   }

   /**
    * Set the message file library used for the command execution message.
    *
    * @param messageFileLib
    *           the new message file library
    */
   public void setMessageFileLib(String messageFileLib) {
      this.messageFileLib = messageFileLib;
   }

   /**
    * Returns the messageID attribute of the CommandExecutionMessage
    *
    * @return the messageID value
    */
   public String getMessageID() {
      return messageID;
   }

   /**
    * Sets the messageID attribute of the CommandExecutionMessage
    *
    * @param messageID
    *           The messageID to set
    */
   public void setMessageID(String messageID) {
      this.messageID = messageID;
   }

   /**
    * Returns the secondLevelText attribute of the CommandExecutionMessage
    *
    * @return the secondLevelText value
    */
   public String getSecondLevelText() {
      // Only this getter turns a null set through the setter into an empty string; the other
      // string getters can return null.
      if (secondLevelText == null) {
         return "";
      }
      return secondLevelText;
   }

   /**
    * Sets the secondLevelText attribute of the CommandExecutionMessage
    *
    * @param secondLevelText
    *           The secondLevelText to set
    */
   public void setSecondLevelText(String secondLevelText) {
      this.secondLevelText = secondLevelText;
   }

   /**
    * Returns the severity attribute of the CommandExecutionMessage
    *
    * @return the severity value
    */
   public int getSeverity() {
      return severity;
   }

   /**
    * Sets the severity attribute of the CommandExecutionMessage
    *
    * @param severity
    *           The severity to set
    */
   public void setSeverity(int severity) {
      this.severity = severity;
   }

   /**
    * Returns the text attribute of the CommandExecutionMessage
    *
    * @return the text value
    */
   public String getText() {
      return text;
   }

   /**
    * Sets the text attribute of the CommandExecutionMessage
    *
    * @param text
    *           The text to set
    */
   public void setText(String text) {
      this.text = text;
   }

   /**
    * Returns the type attribute of the CommandExecutionMessage
    *
    * @return the type value
    */
   public int getType() {
      return type;
   }

   /**
    * Sets the type attribute of the CommandExecutionMessage
    *
    * @param type
    *           The type to set
    */
   public void setType(int type) {
      this.type = type;
   }

   /**
    * Returns a string representation for the type
    *
    * @param type
    *           the integer value of the type
    * @return the textual representation of the provided type
    */
   public final static String getTypeText(int type) {
      // Every listed constant maps to its own bundle key; any other value, including the unset -1,
      // falls to "undefined".
      switch (type) {
         case COMPLETION:
            return rbh.getMsg("completion");
         case DIAGNOSTIC:
            return rbh.getMsg("diagnostic");
         case INFORMATIONAL:
            return rbh.getMsg("informational");
         case INQUIRY:
            return rbh.getMsg("inquiry");
         case SENDERS_COPY:
            return rbh.getMsg("senders_copy");
         case REQUEST:
            return rbh.getMsg("request");
         case REQUEST_WITH_PROMPTING:
            return rbh.getMsg("request_with_prompting");
         case NOTIFY:
            return rbh.getMsg("notify");
         case ESCAPE:
            return rbh.getMsg("escape");
         case NOTIFY_NOT_HANDLED:
            return rbh.getMsg("notify_not_handled");
         case ESCAPE_NOT_HANDLED:
            return rbh.getMsg("escape_not_handled");
         case REPLY_NOT_VALIDITY_CHECKED:
            return rbh.getMsg("reply_not_validity_checked");
         case REPLY_VALIDITY_CHECKED:
            return rbh.getMsg("reply_validity_checked");
         case REPLY_MESSAGE_DEFAULT_USED:
            return rbh.getMsg("reply_message_default_used");
         case REPLY_SYSTEM_DEFAULT_USED:
            return rbh.getMsg("reply_system_default_used");
         case REPLY_FROM_SYSTEM_REPLY_LIST:
            // The key name differs from the constant's name; it must match the ExResources entry
            // exactly or the lookup fails.
            return rbh.getMsg("reply_system_reply_last_used");
         default:
            return rbh.getMsg("undefined");
      }
   }
}
