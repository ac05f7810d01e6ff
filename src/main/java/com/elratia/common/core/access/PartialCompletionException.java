/*
 * Checked exception that carries the partial result produced before a failure, along with a
 * message and a cause.
 */
package com.elratia.common.core.access;

import java.io.Serializable;

public class PartialCompletionException extends Exception implements Serializable {

	private Object payload;

	public PartialCompletionException(String msg, Throwable xcp, Object partialResult) {
		super(msg);
		// The cause is set once here, so a later initCause call on this exception throws
		// IllegalStateException.
		this.initCause(xcp);
		payload = partialResult;
	}

	public Object getPayload() {
		return payload;
	}
}
