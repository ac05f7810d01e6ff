/*
 * Carries the fields of a console message as a serializable value object built on
 * CommonVersionedObject. Every member is a field with a plain getter and setter: nothing is
 * derived, converted or validated, and no field is kept in step with another, so callers must fill
 * related fields, such as the text and binary keys, consistently themselves. Unset numeric fields
 * read as 0, unset text and array fields read as null, and complete reads false until it is set.
 */
package com.elratia.common.core.console;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * Declares no constructor of its own, so instances start empty and are filled by the setters in
 * any order.
 */
public class CrossSystemRedirection extends CommonVersionedObject
{
	/**
	 * A fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = -455094778508667165L;

	private String createdSystem;
	private String messageQueue;
	private String messageQueueLibrary;
	/**
	 * Date, time and milliseconds are held as three separate ints with no combined form, and
	 * nothing here checks their ranges.
	 */
	private int messageDate;
	private int messageTime;
	private int messageMilliseconds;
	/**
	 * The text form of the key. messageKeyBinary holds a byte form separately, and neither setter
	 * updates the other.
	 */
	private String messageKey;
	private String systemName;
	/**
	 * The data text is stored as given; its length is not derived into messageDataLength, so the
	 * two can disagree if they are set separately.
	 */
	private String messageData;
	private String messageGroup;
	private String messageSet;
	private int messageSetNumber;
	private String messageText1;
	private String messageText2;
	private String messageFromJobName;
	private String messageFromJobNumber;
	private String programDataQueue;
	private String messageSetProgramJob;
	private String messageSetConditionMet;
	/**
	 * Severity and type are stored as text here, whereas ConsoleMessage takes them as int, so
	 * moving values between the two classes needs a conversion that this class does not do.
	 */
	private String messageSeverity;
	private String messageStatus;
	private String messageType;
	private String messageCenterName;
	private String opalCompileStatus;
	/**
	 * Data length and received length are independent ints, and no rule ties the received length
	 * to the data length.
	 */
	private int messageDataLength;
	private String messageFile;
	private String messageFileLibrary;
	private String messageAlertOption;
	private String messageID;
	private int messageReceivedLength;
	private String messageFromProgramName;
	private String messageFromProgramStatement;
	private String messageFromUserName;
	private String assignedMessageGroup;
	private String messageDataExistenceIndicator;
	private String messageTextWithHexPrefix;
	private String dateTimeOnCenter;
	/**
	 * Another int form of the message date, kept beside messageDate; the two can be set to
	 * different values and neither is computed from the other.
	 */
	private int messageDateSystemFormat;
	private byte[] messageKeyBinary;

	/**
	 * Changed only through setComplete; the class never sets it on its own as fields are filled.
	 */
	private boolean complete;

	public void setCreatedSystem(String createdSystem)
	{
		this.createdSystem = createdSystem;
	}

	public String getCreatedSystem()
	{
		return createdSystem;
	}

	public void setMessageQueue(String messageQueue)
	{
		this.messageQueue = messageQueue;
	}

	public String getMessageQueue()
	{
		return messageQueue;
	}

	public void setMessageQueueLibrary(String messageQueueLibrary)
	{
		this.messageQueueLibrary = messageQueueLibrary;
	}

	public String getMessageQueueLibrary()
	{
		return messageQueueLibrary;
	}

	public void setMessageDate(int messageDate)
	{
		this.messageDate = messageDate;
	}

	public int getMessageDate()
	{
		return messageDate;
	}

	/**
	 * A bare int with no format enforced, so its meaning depends on whoever fills it.
	 */
	public void setMessageTime(int messageTime)
	{
		this.messageTime = messageTime;
	}

	public int getMessageTime()
	{
		return messageTime;
	}

	public void setMessageMilliseconds(int messageMilliseconds)
	{
		this.messageMilliseconds = messageMilliseconds;
	}

	public int getMessageMilliseconds()
	{
		return messageMilliseconds;
	}

	public void setMessageKey(String messageKey)
	{
		this.messageKey = messageKey;
	}

	public String getMessageKey()
	{
		return messageKey;
	}

	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}

	public String getSystemName()
	{
		return systemName;
	}

	public void setMessageData(String messageData)
	{
		this.messageData = messageData;
	}

	public String getMessageData()
	{
		return messageData;
	}

	public void setMessageGroup(String messageGroup)
	{
		this.messageGroup = messageGroup;
	}

	public String getMessageGroup()
	{
		return messageGroup;
	}

	public void setMessageSet(String messageSet)
	{
		this.messageSet = messageSet;
	}

	public String getMessageSet()
	{
		return messageSet;
	}

	/**
	 * The set number is an int while messageSet is text; they are stored separately and never
	 * matched against each other.
	 */
	public void setMessageSetNumber(int messageSetNumber)
	{
		this.messageSetNumber = messageSetNumber;
	}

	public int getMessageSetNumber()
	{
		return messageSetNumber;
	}

	public void setMessageText1(String messageText1)
	{
		this.messageText1 = messageText1;
	}

	public String getMessageText1()
	{
		return messageText1;
	}

	public void setMessageText2(String messageText2)
	{
		this.messageText2 = messageText2;
	}

	public String getMessageText2()
	{
		return messageText2;
	}

	/**
	 * Stores the flag as given, so a later call with false clears it again.
	 */
	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public void setMessageFromJobName(String messageFromJobName)
	{
		this.messageFromJobName = messageFromJobName;
	}

	public String getMessageFromJobName()
	{
		return messageFromJobName;
	}

	public void setMessageFromJobNumber(String messageFromJobNumber)
	{
		this.messageFromJobNumber = messageFromJobNumber;
	}

	public String getMessageFromJobNumber()
	{
		return messageFromJobNumber;
	}

	public void setProgramDataQueue(String programDataQueue)
	{
		this.programDataQueue = programDataQueue;
	}

	public String getProgramDataQueue()
	{
		return programDataQueue;
	}

	public void setMessageSetProgramJob(String messageSetProgramJob)
	{
		this.messageSetProgramJob = messageSetProgramJob;
	}

	public String getMessageSetProgramJob()
	{
		return messageSetProgramJob;
	}

	public void setMessageSetConditionMet(String messageSetConditionMet)
	{
		this.messageSetConditionMet = messageSetConditionMet;
	}

	public String getMessageSetConditionMet()
	{
		return messageSetConditionMet;
	}

	public void setMessageSeverity(String messageSeverity)
	{
		this.messageSeverity = messageSeverity;
	}

	public String getMessageSeverity()
	{
		return messageSeverity;
	}

	public void setMessageStatus(String messageStatus)
	{
		this.messageStatus = messageStatus;
	}

	public String getMessageStatus()
	{
		return messageStatus;
	}

	/**
	 * Accepts any text, including null or empty, since no check is made.
	 */
	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}

	public String getMessageType()
	{
		return messageType;
	}

	public void setMessageCenterName(String messageCenterName)
	{
		this.messageCenterName = messageCenterName;
	}

	public String getMessageCenterName()
	{
		return messageCenterName;
	}

	public void setOpalCompileStatus(String opalCompileStatus)
	{
		this.opalCompileStatus = opalCompileStatus;
	}

	public String getOpalCompileStatus()
	{
		return opalCompileStatus;
	}

	/**
	 * Negative values are not rejected; whatever int is passed is what getMessageDataLength
	 * returns.
	 */
	public void setMessageDataLength(int messageDataLength)
	{
		this.messageDataLength = messageDataLength;
	}

	public int getMessageDataLength()
	{
		return messageDataLength;
	}

	public void setMessageFile(String messageFile)
	{
		this.messageFile = messageFile;
	}

	public String getMessageFile()
	{
		return messageFile;
	}

	public void setMessageFileLibrary(String messageFileLibrary)
	{
		this.messageFileLibrary = messageFileLibrary;
	}

	public String getMessageFileLibrary()
	{
		return messageFileLibrary;
	}

	public void setMessageAlertOption(String messageAlertOption)
	{
		this.messageAlertOption = messageAlertOption;
	}

	public String getMessageAlertOption()
	{
		return messageAlertOption;
	}

	public void setMessageID(String messageID)
	{
		this.messageID = messageID;
	}

	public String getMessageID()
	{
		return messageID;
	}

	public void setMessageReceivedLength(int messageReceivedLength)
	{
		this.messageReceivedLength = messageReceivedLength;
	}

	public int getMessageReceivedLength()
	{
		return messageReceivedLength;
	}

	public void setMessageFromProgramName(String messageFromProgramName)
	{
		this.messageFromProgramName = messageFromProgramName;
	}

	public String getMessageFromProgramName()
	{
		return messageFromProgramName;
	}

	public void setMessageFromProgramStatement(String messageFromProgramStatement)
	{
		this.messageFromProgramStatement = messageFromProgramStatement;
	}

	public String getMessageFromProgramStatement()
	{
		return messageFromProgramStatement;
	}

	public void setMessageFromUserName(String messageFromUserName)
	{
		this.messageFromUserName = messageFromUserName;
	}

	public String getMessageFromUserName()
	{
		return messageFromUserName;
	}

	public void setAssignedMessageGroup(String assignedMessageGroup)
	{
		this.assignedMessageGroup = assignedMessageGroup;
	}

	public String getAssignedMessageGroup()
	{
		return assignedMessageGroup;
	}

	public void setMessageDataExistenceIndicator(String messageDataExistenceIndicator)
	{
		this.messageDataExistenceIndicator = messageDataExistenceIndicator;
	}

	public String getMessageDataExistenceIndicator()
	{
		return messageDataExistenceIndicator;
	}

	public void setMessageTextWithHexPrefix(String messageTextWithHexPrefix)
	{
		this.messageTextWithHexPrefix = messageTextWithHexPrefix;
	}

	public String getMessageTextWithHexPrefix()
	{
		return messageTextWithHexPrefix;
	}

	/**
	 * Stored exactly as passed; no date format is parsed or enforced.
	 */
	public void setDateTimeOnCenter(String dateTimeOnCenter)
	{
		this.dateTimeOnCenter = dateTimeOnCenter;
	}

	public String getDateTimeOnCenter()
	{
		return dateTimeOnCenter;
	}

	public void setMessageDateSystemFormat(int messageDateSystemFormat)
	{
		this.messageDateSystemFormat = messageDateSystemFormat;
	}

	public int getMessageDateSystemFormat()
	{
		return messageDateSystemFormat;
	}

	/**
	 * Keeps the caller's array reference without copying it, so later changes the caller makes to
	 * that array show through getMessageKeyBinary.
	 */
	public void setMessageKeyBinary(byte[] messageKeyBinary)
	{
		this.messageKeyBinary = messageKeyBinary;
	}

	public byte[] getMessageKeyBinary()
	{
		// Returns the stored array itself, so a caller that writes into it changes this object's
		// key bytes.
		return messageKeyBinary;
	}
}
