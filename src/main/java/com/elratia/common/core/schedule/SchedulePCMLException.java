package com.elratia.common.core.schedule;

import java.io.Serializable;

/**
 *  An exception originating from a PCML problem, carrying a list of associated messages.
 * 
 */
public class SchedulePCMLException extends Exception implements Serializable {

	/**
	 * The array is kept by reference, not copied, so changes the caller makes later show through
	 * getMessageList. It may be null.
	 */
	private String[] messageList;

	/**
	 * Creates a new instance with an associated list of messages. 
	 * 
	 * @param messageList
	 */
	public SchedulePCMLException(String[] messageList) {
		// No message or cause is set here, so getMessage() returns null.
		this.messageList = messageList;
	}

	/**
	 * Creates a new instance with an associated list of messages
	 * capable of holding a message. 
	 * 
	 * @param message - The message to hold
	 * @param messageList - Detailed messages capturing the problem
	 */
	public SchedulePCMLException(String message, String[] messageList) {
		super(message);
		this.messageList = messageList;
	}

	/**
	 * Creates a new instance with an associated list of messages
	 * capable of holding the cause (which is saved for later retrieval by the getCause() method). 
	 * 
	 * @param cause
	 * @param messageList
	 */
	public SchedulePCMLException(Throwable cause, String[] messageList) {
		super(cause);
		this.messageList = messageList;
	}

	/**
	 * Creates a new instance with an associated list of messages
	 * capable of holding both a message and the cause (which is saved for later retrieval by the getCause() method). 
	 * 
	 * @param message - The message to hold
	 * @param cause
	 * @param messageList - Detailed messages capturing the problem
	 */
	public SchedulePCMLException(String message, Throwable cause, String[] messageList) {
		super(message, cause);
		this.messageList = messageList;
	}

	/**
	 * A list of messages associated with this error.
	 * 
	 * @return the list of messages describing this error.
	 */
	public String[] getMessageList() {
		// Returns the stored array itself, so callers can change its contents.
		return messageList;
	}

	/**
	 * Sets the messages describing this error.
	 * 
	 * @param messages The list of messages to attach to this error
	 */
	public void setMessageList(String[] messages) {
		this.messageList = messages;
	}
}
