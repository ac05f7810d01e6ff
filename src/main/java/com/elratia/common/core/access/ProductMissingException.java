package com.elratia.common.core.access;

public class ProductMissingException extends ResourceUnavailableException {
	/**
	 * Instantiates a new product missing exception.
	 *
	 * @param message the message
	 */
	public ProductMissingException(String message) {
		// Passes a null cause through, so getCause reads null for the one-argument form.
		this(message, null);
	}
	public ProductMissingException(String message, Throwable cause) {
		super(message, cause);
	}
}
