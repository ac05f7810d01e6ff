package com.elratia.common.core.message;

import com.elratia.common.core.event.RoutableEvent;

/**
 * The MessageEventListener interface allows methods on classes that implement this interface to
 * service message event requests.
 * 
 */
public interface MessageEventListener {

	/**
	 * Service a message event.
	 * 
	 * @param event - a <code>RoutableEvent</code> concrete type that implements correct response
	 * @param message - object containing the message to be returned.
	 */
	public abstract void serviceMessageEvent(RoutableEvent event, String message);

	/**
	 * Acquire a message event.
	 * 
	 * @param guid - String containing the GUID to request message for
	 * @param actionRequest - long containing action request, usually the job for subsystem
	 * @return object containing the message to be returned.
	 */
	public abstract String getMessageEvent(String guid, long actionRequest);

	/**
	 * Acquire all message events for a GUID.
	 * 
	 * @param guid - String containing the GUID to request messages for
	 * @return object containing the messages to be returned.
	 */
	public abstract String[] getAllMessageEvents(String guid);
}
