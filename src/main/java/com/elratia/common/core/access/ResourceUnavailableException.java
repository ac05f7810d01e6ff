package com.elratia.common.core.access;

/**
 * Thrown when a resource is unavailable; may carry recovery options for the user.
 */
public class ResourceUnavailableException extends Exception implements RecoverableException {

	private static final long serialVersionUID = 2751037435555622770L;

	/**
	 * Stays null until set, so callers must handle there being no recovery options.
	 */
	private String[] recoveryOptions = null;

	public ResourceUnavailableException(String desc) {
		super(desc);
	}

	public ResourceUnavailableException(String desc, Throwable t) {
		super(desc);
		// initCause is used because the cause is not passed to super; it may only be set once.
		initCause(t);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getRecoveryOptions() {
		return this.recoveryOptions;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setRecoveryOptions(String[] options) {
		// The array is stored as given, so later changes by the caller show through.
		this.recoveryOptions = options;
	}
}
