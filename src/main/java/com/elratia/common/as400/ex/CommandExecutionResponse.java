package com.elratia.common.as400.ex;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * This class encapsulates the information that is provided to the user after command execution takes place. It contains
 * messages, the success flag, and job information for the job that was used to execute the command.
 *
 */
public class CommandExecutionResponse extends CommonVersionedObject {
   /**
    * Fixed so serialized responses stay compatible across builds.
    */
   private static final long serialVersionUID = 5868412127941536011L;

   /**
    * Keyed by this class's name so "NoMessages" resolves to the CommandExecutionResponse prefix.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(CommandExecutionResponse.class.getName());

   /**
    * When this format is used, only the text of the message is displayed.
    */
   public static final int FORMAT_TEXT_ONLY = 0;

   /**
    * When this format is used, the message ID appears first, followed by the text of the message on the same line.
    */
   public static final int FORMAT_TEXT_WITH_MSGID = 1;

   /**
    * A response built with the no-argument constructor reports failure until setSuccessful is
    * called.
    */
   private boolean successful = false;
   private String command = "";
   private OS400JobDescriptor jobInfo = null;
   /**
    * May stay null; getMessageList treats null and empty the same.
    */
   private CommandExecutionMessage[] messages = null;

   /**
    * Constructs a new CommandExecutionResponse
    */
   public CommandExecutionResponse() {
      super();
   }

   /**
    * Constructs a new CommandExecutionResponse with the provided success flag
    *
    * @param success
    *           true if the command was successfully executed
    */
   public CommandExecutionResponse(boolean success) {
      super();

      successful = success;
   }

   /**
    * Returns the successful attribute of the CommandExecutionResponse
    *
    * @return the successful value
    */
   public boolean isSuccessful() {
      return successful;
   }

   /**
    * Sets the successful attribute of the CommandExecutionResponse
    *
    * @param successful
    *           The successful to set
    */
   public void setSuccessful(boolean successful) {
      this.successful = successful;
   }

   /**
    * Returns the messages attribute of the CommandExecutionResponse
    *
    * @return the messages value
    */
   public CommandExecutionMessage[] getMessages() {
      // Returns the stored array itself, so changes by the caller show up in this response.
      return messages;
   }

   /**
    * Sets the messages attribute of the CommandExecutionResponse
    *
    * @param messages
    *           The messages to set
    */
   public void setMessages(CommandExecutionMessage[] messages) {
      this.messages = messages;
   }

   /**
    * Returns the command attribute of the CommandExecutionResponse
    *
    * @return the command value
    */
   public String getCommand() {
      return command;
   }

   /**
    * Sets the command attribute of the CommandExecutionResponse
    *
    * @param command
    *           The command to set
    */
   public void setCommand(String command) {
      this.command = command;
   }

   /**
    * Returns the jobInfo attribute of the CommandExecutionResponse
    *
    * @return the jobInfo value
    */
   public OS400JobDescriptor getJobInfo() {
      return jobInfo;
   }

   /**
    * Sets the jobInfo attribute of the CommandExecutionResponse
    *
    * @param jobInfo
    *           The jobInfo to set
    */
   public void setJobInfo(OS400JobDescriptor jobInfo) {
      this.jobInfo = jobInfo;
   }

   /**
    * This method returns a single string with all of the message text. Each message in the list will be separated by a
    * newline character
    *
    * @param format
    *           message output format
    * @return a single string with the message text
    */
   public String getMessageString(int format) {
      String message = "";

      // Never empty, because getMessageList returns a placeholder entry when there are no
      // messages.
      String[] messageList = getMessageList(format);

      // Build up the message string from the method above.
      for (int i = 0; i < messageList.length; i++) {
         // The first entry has no leading newline; for example entries "A" and "B" give "A\nB".
         if (i == 0) {
            message = messageList[i];
         }
         else {
            message = message + "\n" + messageList[i];
         }
      }
      return message;
   }

   /**
    * This method returns an array of strings with the message text
    *
    * @param format
    *           message output format
    * @return a list of all message texts
    */
   public String[] getMessageList(int format) {
      // With no messages the list holds one localized "no messages" line, so callers can always
      // show something.
      if (messages == null || messages.length == 0) {
         String[] emptyList = new String[1];
         emptyList[0] = rbh.getMsg("NoMessages");
         return emptyList;
      }

      String[] messageList = new String[messages.length];
      for (int i = 0; i < messages.length; i++) {
         // Any format other than FORMAT_TEXT_WITH_MSGID, including unknown values, gives text
         // only.
         switch (format) {
            case FORMAT_TEXT_WITH_MSGID:
               // For example an ID of "CPF1234" and text "Done" give "CPF1234 - Done".
               messageList[i] = messages[i].getMessageID() + " - " + messages[i].getText();
               break;
            default:
               messageList[i] = messages[i].getText();
               break;
         }
      }
      return messageList;
   }
}
