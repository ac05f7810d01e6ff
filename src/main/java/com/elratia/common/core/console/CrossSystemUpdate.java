package com.elratia.common.core.console;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * CrossSystemUpdate holds the fields that identify one message (center, queue, key, system,
 * timestamp); like the reply class, its setters do no validation.
 */
public class CrossSystemUpdate extends CommonVersionedObject {

	/**
	 * Keep this fixed while the fields are unchanged, so serialized updates stay readable.
	 */
	private static final long serialVersionUID = -2329680683274160979L;

	private String messageCenterName;
	private String messageQueueName;
	private String messageKey;
	private String messageQueueLibrary;
	private String systemName;
	private String createdBySystem;
	private int messageDate;
	private int messageTime;
	private int messageMilliseconds;
	private byte[] messageKeyBinary;

	/**
	 * @param messageCenterName
	 *            the messageCenterName to set
	 */
	public void setMessageCenterName(String messageCenterName) {
		this.messageCenterName = messageCenterName;
	}

	/**
	 * @return the messageCenterName
	 */
	public String getMessageCenterName() {
		return messageCenterName;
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

	public void setMessageKeyBinary(byte[] messageKeyBinary) {
		// The caller's array is stored by reference, not copied, so the caller and this object
		// share one array.
		this.messageKeyBinary = messageKeyBinary;
	}

	public byte[] getMessageKeyBinary() {
		return messageKeyBinary;
	}

}
