package com.elratia.common.core.access;

/**
 * Raised when a lookup meant to find one record finds several.
 */
public class MultipleMatchesException extends DataException {
	/**
	 * Instantiates a new multiple matches exception.
	 *
	 * @param message the message
	 */
	public MultipleMatchesException(String message) {
		// The message is passed to DataException as given.
		super(message);
	}

	/**
	 * Instantiates a new multiple matches exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public MultipleMatchesException(String message, Throwable cause) {
		super(message, cause);
	}
}
