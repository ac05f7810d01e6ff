package com.elratia.common.core.console;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * CrossSystemReply is a plain data holder: every setter stores its argument as given, with no
 * null, blank, length or range checks.
 */
public class CrossSystemReply extends CommonVersionedObject {

	/**
	 * The serialVersionUID is fixed so that serialized replies stay compatible while the field set
	 * is unchanged; adding, removing or retyping fields calls for a deliberate choice about this
	 * value.
	 */
	private static final long serialVersionUID = -3025201337134885714L;

	private String answeredByMessageCenter;
	private int answeredByMessageSet;
	private String answeredByJob;
	private String answeredFromJobNumber;
	private String answeredByUser;
	private String messageQueueName;
	private String messageKey;
	private int messageSetNumber;
	private String messageQueueLibrary;
	private String messageReply;
	private String messageStatus;
	/**
	 * Two reply dates are kept side by side as separate ints, and nothing here converts one to the
	 * other or keeps them in step; callers must fill in each one they need.
	 */
	private int replyDateYMD;
	private int replyDate;
	private int replyTime;
	/**
	 * ioUpdate is stored as an int with no meaning enforced here; the class neither reads nor
	 * changes it.
	 */
	private int ioUpdate;
	private String systemName;
	private String createdBySystem;
	private String answeredBySystem;
	private int messageDate;
	private int messageTime;
	private int messageMilliseconds;
	private String messageGroupName;
	private String messageSetName;
	private String recordData;
	private String fileName;
	/**
	 * The binary key is kept apart from the String messageKey, and nothing ties the two together,
	 * so setting one leaves the other as it was.
	 */
	private byte[] messageKeyBinary;

	/**
	 * @param answeredByMessageCenter
	 *            the answeredByMessageCenter to set
	 */
	public void setAnsweredByMessageCenter(String answeredByMessageCenter) {
		this.answeredByMessageCenter = answeredByMessageCenter;
	}

	/**
	 * @return the answeredByMessageCenter
	 */
	public String getAnsweredByMessageCenter() {
		return answeredByMessageCenter;
	}

	/**
	 * @param answeredByMessageSet
	 *            the answeredByMessageSet to set
	 */
	public void setAnsweredByMessageSet(int answeredByMessageSet) {
		this.answeredByMessageSet = answeredByMessageSet;
	}

	/**
	 * @return the answeredByMessageSet
	 */
	public int getAnsweredByMessageSet() {
		return answeredByMessageSet;
	}

	/**
	 * @param answeredByJob
	 *            the answeredByJob to set
	 */
	public void setAnsweredByJob(String answeredByJob) {
		this.answeredByJob = answeredByJob;
	}

	/**
	 * @return the answeredByJob
	 */
	public String getAnsweredByJob() {
		return answeredByJob;
	}

	/**
	 * @param answeredFromJobNumber
	 *            the answeredFromJobNumber to set
	 */
	public void setAnsweredFromJobNumber(String answeredFromJobNumber) {
		this.answeredFromJobNumber = answeredFromJobNumber;
	}

	/**
	 * @return the answeredFromJobNumber
	 */
	public String getAnsweredFromJobNumber() {
		return answeredFromJobNumber;
	}

	/**
	 * @param answeredByUser
	 *            the answeredByUser to set
	 */
	public void setAnsweredByUser(String answeredByUser) {
		this.answeredByUser = answeredByUser;
	}

	/**
	 * @return the answeredByUser
	 */
	public String getAnsweredByUser() {
		return answeredByUser;
	}

	/**
	 * @param messageQueueName
	 *            the messageQueueName to set
	 */
	public void setMessageQueueName(String messageQueueName) {
		this.messageQueueName = messageQueueName;
	}

	/**
	 * @return the messageQueueName
	 */
	public String getMessageQueueName() {
		return messageQueueName;
	}

	/**
	 * @param messageKey
	 *            the messageKey to set
	 */
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	/**
	 * @return the messageKey
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * @param messageSetNumber
	 *            the messageSetNumber to set
	 */
	public void setMessageSetNumber(int messageSetNumber) {
		this.messageSetNumber = messageSetNumber;
	}

	/**
	 * @return the messageSetNumber
	 */
	public int getMessageSetNumber() {
		return messageSetNumber;
	}

	/**
	 * @param messageQueueLibrary
	 *            the messageQueueLibrary to set
	 */
	public void setMessageQueueLibrary(String messageQueueLibrary) {
		this.messageQueueLibrary = messageQueueLibrary;
	}

	/**
	 * @return the messageQueueLibrary
	 */
	public String getMessageQueueLibrary() {
		return messageQueueLibrary;
	}

	/**
	 * @param messageReply
	 *            the messageReply to set
	 */
	public void setMessageReply(String messageReply) {
		this.messageReply = messageReply;
	}

	/**
	 * @return the messageReply
	 */
	public String getMessageReply() {
		return messageReply;
	}

	/**
	 * @param messageStatus
	 *            the messageStatus to set
	 */
	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	/**
	 * @return the messageStatus
	 */
	public String getMessageStatus() {
		return messageStatus;
	}

	/**
	 * @param replyDateYMD
	 *            the replyDateYMD to set
	 */
	public void setReplyDateYMD(int replyDateYMD) {
		this.replyDateYMD = replyDateYMD;
	}

	/**
	 * @return the replyDateYMD
	 */
	public int getReplyDateYMD() {
		return replyDateYMD;
	}

	/**
	 * @param replyDate
	 *            the replyDate to set
	 */
	public void setReplyDate(int replyDate) {
		this.replyDate = replyDate;
	}

	/**
	 * @return the replyDate
	 */
	public int getReplyDate() {
		return replyDate;
	}

	/**
	 * @param replyTime
	 *            the replyTime to set
	 */
	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}

	/**
	 * @return the replyTime
	 */
	public int getReplyTime() {
		return replyTime;
	}

	/**
	 * @param ioUpdate
	 *            the ioUpdate to set
	 */
	public void setIoUpdate(int ioUpdate) {
		this.ioUpdate = ioUpdate;
	}

	/**
	 * @return the ioUpdate
	 */
	public int getIoUpdate() {
		return ioUpdate;
	}

	/**
	 * @param systemName
	 *            the systemName to set
	 */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	/**
	 * @return the systemName
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * @param createdBySystem
	 *            the createdBySystem to set
	 */
	public void setCreatedBySystem(String createdBySystem) {
		this.createdBySystem = createdBySystem;
	}

	/**
	 * @return the createdBySystem
	 */
	public String getCreatedBySystem() {
		return createdBySystem;
	}

	/**
	 * @param answeredBySystem
	 *            the answeredBySystem to set
	 */
	public void setAnsweredBySystem(String answeredBySystem) {
		this.answeredBySystem = answeredBySystem;
	}

	/**
	 * @return the answeredBySystem
	 */
	public String getAnsweredBySystem() {
		return answeredBySystem;
	}

	/**
	 * @param messageDate
	 *            the messageDate to set
	 */
	public void setMessageDate(int messageDate) {
		this.messageDate = messageDate;
	}

	/**
	 * @return the messageDate
	 */
	public int getMessageDate() {
		return messageDate;
	}

	/**
	 * @param messageTime
	 *            the messageTime to set
	 */
	public void setMessageTime(int messageTime) {
		this.messageTime = messageTime;
	}

	/**
	 * @return the messageTime
	 */
	public int getMessageTime() {
		return messageTime;
	}

	/**
	 * @param messageMilliseconds
	 *            the messageMilliseconds to set
	 */
	public void setMessageMilliseconds(int messageMilliseconds) {
		this.messageMilliseconds = messageMilliseconds;
	}

	/**
	 * @return the messageMilliseconds
	 */
	public int getMessageMilliseconds() {
		return messageMilliseconds;
	}

	/**
	 * @param messageGroupName
	 *            the messageGroupName to set
	 */
	public void setMessageGroupName(String messageGroupName) {
		this.messageGroupName = messageGroupName;
	}

	/**
	 * @return the messageGroupName
	 */
	public String getMessageGroupName() {
		return messageGroupName;
	}

	/**
	 * @param messageSetName
	 *            the messageSetName to set
	 */
	public void setMessageSetName(String messageSetName) {
		this.messageSetName = messageSetName;
	}

	/**
	 * @return the messageSetName
	 */
	public String getMessageSetName() {
		return messageSetName;
	}

	/**
	 * @param recordData
	 *            the recordData to set
	 */
	public void setRecordData(String recordData) {
		this.recordData = recordData;
	}

	/**
	 * @return the recordData
	 */
	public String getRecordData() {
		return recordData;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param messageKeyBinary
	 *            the messageKeyBinary to set
	 */
	public void setMessageKeyBinary(byte[] messageKeyBinary) {
		// The array reference is stored as passed, so later changes the caller makes to the array
		// show through this object, and a null argument is accepted.
		this.messageKeyBinary = messageKeyBinary;
	}

	/**
	 * @return the messageKeyBinary
	 */
	public byte[] getMessageKeyBinary() {
		// This returns the stored array itself, so a caller that changes its contents changes this
		// reply's key.
		return messageKeyBinary;
	}

}
