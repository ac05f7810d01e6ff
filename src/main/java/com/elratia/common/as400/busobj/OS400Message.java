/*
 * Holds one message: its id and message file, first- and second-level text, type and severity
 * codes, raw data and key bytes, plus queue and sender details. Fields are filled through setters
 * with no validation, and getters return them as stored. getTypeString turns the numeric type into
 * display text, while getName and getDescription give the id and the "library/file" form.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.IMessage;
import com.elratia.common.core.busobj.Proxy;

import java.util.Date;

public class OS400Message
  extends Proxy
  implements IMessage
{
  private static final long serialVersionUID = 2071201306388047730L;
  /**
   * Message type codes for the type field; values between them, such as 3 or 7, have no constant
   * and render as "" in getTypeString.
   */
  public static final int COMPLETION = 1;
  public static final int DIAGNOSTIC = 2;
  public static final int INFORMATIONAL = 4;
  public static final int INQUIRY = 5;
  public static final int SENDERS_COPY = 6;
  public static final int REQUEST = 8;
  public static final int REQUEST_WITH_PROMPTING = 10;
  public static final int NOTIFY = 14;
  public static final int ESCAPE = 15;
  public static final int NOTIFY_NOT_HANDLED = 16;
  public static final int ESCAPE_NOT_HANDLED = 17;
  public static final int REPLY_NOT_VALIDITY_CHECKED = 21;
  public static final int REPLY_VALIDITY_CHECKED = 22;
  public static final int REPLY_MESSAGE_DEFAULT_USED = 23;
  public static final int REPLY_SYSTEM_DEFAULT_USED = 24;
  public static final int REPLY_FROM_SYSTEM_REPLY_LIST = 25;
  /**
   * Severity levels in steps of ten from 0 to 90, plus 99.
   */
  public static final int SEVERITY_INFORMATION = 0;
  public static final int SEVERITY_WARNING = 10;
  public static final int SEVERITY_ERROR = 20;
  public static final int SEVERITY_SEVERE_ERROR = 30;
  public static final int SEVERITY_ABNORMAL_END_OF_PROGRAM = 40;
  public static final int SEVERITY_ABNORMAL_END_OF_JOB = 50;
  public static final int SEVERITY_SYSTEM_STATUS = 60;
  public static final int SEVERITY_DEVICE_INTEGRITY = 70;
  public static final int SEVERITY_SYSTEM_ALERT = 80;
  public static final int SEVERITY_SYSTEM_INTEGRITY = 90;
  public static final int SEVERITY_ACTION = 99;
  /**
   * The eleven severity constants as decimal strings in ascending order, "0", "10" and so on up to
   * "99".
   */
  public static String[] SEVERITIES = { String.valueOf(SEVERITY_INFORMATION), String.valueOf(SEVERITY_WARNING), String.valueOf(SEVERITY_ERROR), String.valueOf(SEVERITY_SEVERE_ERROR), String.valueOf(SEVERITY_ABNORMAL_END_OF_PROGRAM), String.valueOf(SEVERITY_ABNORMAL_END_OF_JOB), String.valueOf(SEVERITY_SYSTEM_STATUS), String.valueOf(SEVERITY_DEVICE_INTEGRITY), String.valueOf(SEVERITY_SYSTEM_ALERT), String.valueOf(SEVERITY_SYSTEM_INTEGRITY), String.valueOf(SEVERITY_ACTION) };
  private String messageId;
  private String messageFileName;
  private String messageFileLibrary;
  private String defaultReply;
  private String firstLevelText;
  private String secondLevelText;
  /**
   * -1 marks type and severity as not yet set; getTypeString gives "" for it.
   */
  private int type = -1;
  private int severity = -1;
  /**
   * Stored and returned by reference: setMessageData keeps the caller's array, and getMessageData
   * hands out that same array.
   */
  private byte[] messageData;
  private String system;
  private String messageQueue;
  private String messageQueueLibrary;
  private Date messageDate;
  /**
   * The sender, user, alert and reply fields start as "", while the id, file, texts, queue, system
   * and date start as null, so only the latter need null checks before use.
   */
  private String sendingProgram = "";
  private String sendingJobName = "";
  private String sendingUser = "";
  private String sendingJobNumber = "";
  private String currentUser = "";
  private byte[] messageKey;
  private String alertOption = "";
  private String replyStatus = "";
  
  public String getDefaultReply()
  {
    return this.defaultReply;
  }
  
  public String getMessageId()
  {
    return this.messageId;
  }
  
  /**
   * Returns the message file's library, not the message queue's library.
   */
  public String getLibraryName()
  {
    return this.messageFileLibrary;
  }
  
  public int getSeverity()
  {
    return this.severity;
  }
  
  public byte[] getMessageData()
  {
    return this.messageData;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  /**
   * Text forms of the type codes above.
   */
  public String getTypeString()
  {
    // Stays "" for -1 or any code not listed below.
    String typeString = "";
    switch (getType())
    {
    case COMPLETION: 
      typeString = "Completion";
      
      break;
    case DIAGNOSTIC: 
      typeString = "Diagnostic";
      
      break;
    case INFORMATIONAL: 
      typeString = "Informational";
      
      break;
    case INQUIRY: 
      typeString = "Inquiry";
      
      break;
    case SENDERS_COPY: 
      typeString = "Senders copy";
      
      break;
    case REQUEST: 
      typeString = "Request";
      
      break;
    case REQUEST_WITH_PROMPTING: 
      typeString = "Request with prompting";
      
      break;
    case NOTIFY: 
      typeString = "Notify";
      
      break;
    case ESCAPE: 
      typeString = "Escape";
      
      break;
    case NOTIFY_NOT_HANDLED: 
      typeString = "Notify not handled";
      
      break;
    case ESCAPE_NOT_HANDLED: 
      typeString = "Escape not handled";
      
      break;
    case REPLY_NOT_VALIDITY_CHECKED: 
      typeString = "Reply not validity checked";
      
      break;
    case REPLY_VALIDITY_CHECKED: 
      typeString = "Reply validity checked";
      
      break;
    case REPLY_MESSAGE_DEFAULT_USED: 
      typeString = "Reply message default used";
      
      break;
    case REPLY_SYSTEM_DEFAULT_USED: 
      typeString = "Reply system default used";
      
      break;
    case REPLY_FROM_SYSTEM_REPLY_LIST: 
      // Last case, so no break is needed.
      typeString = "Reply from system reply list";
    }
    return typeString;
  }
  
  public String getCurrentUser()
  {
    return this.currentUser;
  }
  
  public String getMessageFileName()
  {
    return this.messageFileName;
  }
  
  public String getFirstLevelText()
  {
    return this.firstLevelText;
  }
  
  public String getSendingJobNumber()
  {
    return this.sendingJobNumber;
  }
  
  public String getSendingProgram()
  {
    return this.sendingProgram;
  }
  
  public String getSendingJobName()
  {
    return this.sendingJobName;
  }
  
  public String getSendingUser()
  {
    return this.sendingUser;
  }
  
  public Date getMessageDate()
  {
    return this.messageDate;
  }
  
  public String getReplyStatus()
  {
    return this.replyStatus;
  }
  
  public String getSystem()
  {
    return this.system;
  }
  
  public byte[] getMessageKey()
  {
    return this.messageKey;
  }
  
  public String getMessageQueueLibrary()
  {
    return this.messageQueueLibrary;
  }
  
  public String getSecondLevelText()
  {
    return this.secondLevelText;
  }
  
  public String getMessageQueue()
  {
    return this.messageQueue;
  }
  
  public String getAlertOption()
  {
    return this.alertOption;
  }
  
  /**
   * The message id serves as the name.
   */
  public String getName()
  {
    return this.messageId;
  }
  
  public String getDescription()
  {
    // Joins library and file with '/', e.g. "LIB/MSGF"; an unset part appears as "null".
    return this.messageFileLibrary + '/' + this.messageFileName;
  }
  
  public void setDefaultReply(String defaultReply)
  {
    this.defaultReply = defaultReply;
  }
  
  public void setMessageFileLibrary(String messageFileLibrary)
  {
    this.messageFileLibrary = messageFileLibrary;
  }
  
  public void setSeverity(int severity)
  {
    this.severity = severity;
  }
  
  public void setMessageData(byte[] messageData)
  {
    this.messageData = messageData;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setCurrentUser(String currentUser)
  {
    this.currentUser = currentUser;
  }
  
  public void setMessageFileName(String messageFileName)
  {
    this.messageFileName = messageFileName;
  }
  
  public void setFirstLevelText(String firstLevelText)
  {
    this.firstLevelText = firstLevelText;
  }
  
  public void setSendingJobNumber(String sendingJobNumber)
  {
    this.sendingJobNumber = sendingJobNumber;
  }
  
  public void setSendingProgram(String sendingProgram)
  {
    this.sendingProgram = sendingProgram;
  }
  
  public void setSendingJobName(String sendingJobName)
  {
    this.sendingJobName = sendingJobName;
  }
  
  public void setSendingUser(String sendingUser)
  {
    this.sendingUser = sendingUser;
  }
  
  public void setMessageDate(Date messageDate)
  {
    this.messageDate = messageDate;
  }
  
  public void setReplyStatus(String replyStatus)
  {
    this.replyStatus = replyStatus;
  }
  
  public void setSystem(String system)
  {
    this.system = system;
  }
  
  public void setMessageKey(byte[] messageKey)
  {
    // Kept by reference like messageData, so later changes to the caller's array show through
    // getMessageKey.
    this.messageKey = messageKey;
  }
  
  public void setMessageQueueLibrary(String messageQueueLibrary)
  {
    this.messageQueueLibrary = messageQueueLibrary;
  }
  
  public void setSecondLevelText(String secondLevelText)
  {
    this.secondLevelText = secondLevelText;
  }
  
  public void setMessageQueue(String messageQueue)
  {
    this.messageQueue = messageQueue;
  }
  
  public void setMessageId(String messageId)
  {
    this.messageId = messageId;
  }
  
  public void setAlertOption(String alertOption)
  {
    this.alertOption = alertOption;
  }
}
