/*
 * Checked exception for a refused authorization; the two-argument form sets the message, then
 * attaches the cause.
 */
package com.elratia.common.core.access;

public class NotAuthorizedException extends Exception {

	private static final long serialVersionUID = 4546899311304868920L;

	public NotAuthorizedException(String desc) {
		super(desc);
	}

	public NotAuthorizedException(String desc, Throwable t) {
		super(desc);
		this.initCause(t);
	}
}
