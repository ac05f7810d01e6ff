package com.elratia.common.core.message;

import com.elratia.common.core.event.RoutableEvent;

/**
 * An <code>MessageEvent</code> object models a message request or response. <code>MessageEvent</code>
 * objects are used by the Server MessageQueue object.
 * @see com.elratia.common.core.message.MessageQueue
 *
 */
public class MessageEvent extends RoutableEvent {

	/**
	 * the text to send up / retrieve down.
	 */
	private String message;

	/**
	 * Default constructor. Use setter methods to set GUID
	 */
	public MessageEvent() {
		super();
	}

	/**
	 * Full constructor. Message body must be set after construction.
	 * @param guid - String containing the non-null, non-empty GUID
	 * @param actionRequest - target specific action request, usually job.
	 */
	public MessageEvent(String guid, long actionRequest) {
		super(guid, actionRequest);
	}


	/**
	 * Full constructor
	 * @param guid - String containing the non-null, non-empty GUID
	 * @param actionRequest - target specific action request, usually job.
	 * @param message - String containing the message
	 */
	public MessageEvent(String guid, long actionRequest, String message) {
		super(guid, actionRequest);
		setMessage(message);
	}

	/**
	 * Set the message contents
	 * @param message - String containing the message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Retrieve the message contents
	 * @return String - contents of the message
	 */
	public String getMessage() {
		return message;
	}

	/*
	 * Two message events are equal when their GUID and action request match;
	 * the message text is not compared.
	 */
	public boolean equals(Object obj) {
		// Equality uses only the GUID and action request, so MessageQueue.indexOf finds the queued
		// entry for the same target even when its text differs.
		if (obj instanceof MessageEvent) {
			MessageEvent event = (MessageEvent)obj;
			return event.getGUID().equals(this.getGUID()) &&
				   event.getActionRequest() == this.getActionRequest();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only the message text is shown; the GUID and action request are left out.
		return "Message Event: " + getMessage();
	}

}
