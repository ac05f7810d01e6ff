package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSetException;

/**
 * Thrown when a nested data set cannot be reloaded; the cause is the first failure reported.
 */
public class ReloadException extends DataSetException {

	/**
	 * @param message the exception message
	 */
	public ReloadException(String message) {
		super(message);
	}

	/**
	 * @param message the exception message
	 * @param cause the reason why another exception was thrown
	 */
	public ReloadException(String message, Throwable cause) {
		super(message, cause);
	}
}
