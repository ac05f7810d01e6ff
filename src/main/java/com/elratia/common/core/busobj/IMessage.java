/*
 * Contract for a message record. It has getters for the message identity and texts, the sending
 * job, program and user, the date, reply status, system, key, queue and alert option, plus setters
 * for most of them. The interface also declares named int type codes. getTypeString, getName,
 * getDescription and getLibraryName have no setter of the same name. The nearest setter to
 * getLibraryName is setMessageFileLibrary. setMessageFileLibrary and setMessageId have no getter
 * of the same name.
 */
package com.elratia.common.core.busobj;

import java.util.Date;

/**
 * The interface for all message objects. 
 */
public interface IMessage {

	/**
	 * Named int codes. Their values are not contiguous (for example 3, 7 and 9 are unassigned), so
	 * a simple range test from 1 to 25 does not match exactly this set.
	 */
	public static final int OS400_COMPLETION = 1;
	public static final int OS400_DIAGNOSTIC = 2;
	public static final int OS400_INFORMATIONAL = 4;
	public static final int OS400_INQUIRY = 5;
	public static final int OS400_SENDERS_COPY = 6;
	public static final int OS400_REQUEST = 8;
	public static final int OS400_REQUEST_WITH_PROMPTING = 10;
	public static final int OS400_NOTIFY = 14;
	public static final int OS400_ESCAPE = 15;
	public static final int OS400_NOTIFY_NOT_HANDLED = 16;
	public static final int OS400_ESCAPE_NOT_HANDLED = 17;
	public static final int OS400_REPLY_NOT_VALIDITY_CHECKED = 21;
	public static final int OS400_REPLY_VALIDITY_CHECKED = 22;
	public static final int OS400_REPLY_MESSAGE_DEFAULT_USED = 23;
	public static final int OS400_REPLY_SYSTEM_DEFAULT_USED = 24;
	public static final int OS400_REPLY_FROM_SYSTEM_REPLY_LIST = 25;

	public abstract String getMessageId();
	public abstract String getLibraryName();
	public abstract int getSeverity();
	public abstract int getType();
	public abstract String getTypeString();
	
	public abstract String getMessageFileName();
	public abstract String getFirstLevelText();
	public abstract String getSendingJobNumber();
	public abstract String getSendingProgram();
	public abstract String getSendingJobName();
	public abstract String getSendingUser();
	public abstract Date getMessageDate();
	public abstract String getReplyStatus();
	
	public abstract String getSystem();
	/**
	 * The key is exchanged as a byte array. This interface does not say whether implementations
	 * copy it.
	 */
	public abstract byte[] getMessageKey();
	public abstract String getMessageQueueLibrary();
	public abstract String getSecondLevelText();
	public abstract String getMessageQueue();
	public abstract String getAlertOption();
	public abstract String getName();
	public abstract String getDescription();
	
	/**
	 * Named for the message file library, while the matching getter is getLibraryName.
	 */
	public abstract void setMessageFileLibrary(String fileLibrary);
	public abstract void setSeverity(int severity);
	public abstract void setType(int type);
	
	public abstract void setMessageFileName(String fileName);
	public abstract void setFirstLevelText(String text);
	public abstract void setSendingJobNumber(String jobNumber);
	public abstract void setSendingProgram(String programName);
	public abstract void setSendingJobName(String jobName);
	public abstract void setSendingUser(String user);
	public abstract void setMessageDate(Date date);
	public abstract void setReplyStatus(String status);
	public abstract void setSystem(String system);
	public abstract void setMessageKey(byte[] key);
	public abstract void setMessageQueueLibrary(String msgQLibrary);
	public abstract void setSecondLevelText(String text);
	public abstract void setMessageQueue(String msgQ);
	public abstract void setMessageId(String msgId);
	public abstract void setAlertOption(String alertOption);
}
