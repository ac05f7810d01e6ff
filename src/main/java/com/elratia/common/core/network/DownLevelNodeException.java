/*
 * An exception type that extends ResourceUnavailableException, so handlers written for that type
 * also catch this one.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.ResourceUnavailableException;

public class DownLevelNodeException extends ResourceUnavailableException {

	public DownLevelNodeException(String message) {
		super(message);
	}

	public DownLevelNodeException(String message, Throwable cause) {
		// The superclass is built from the message alone and the cause is then attached with
		// initCause, a call Throwable permits once per instance.
		super(message);
		initCause(cause);
	}

}
