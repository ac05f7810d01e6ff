package com.elratia.common.core.access;

/**
 * Describes the contract needed for an exception to provide recovery options to users.
 */
public interface RecoverableException {

	/**
	 * Retrieves a list of options which can be used to recover from this exception. If there are no recovery options, this method will return null.
	 *
	 * @return a String[] of recovery hints to be provided to end users
	 */
	public String[] getRecoveryOptions();

	/**
	 * Sets a String[] of hints which can be provided to the end user in order to help them recover from this exception.
	 *
	 * @param options a String[] of recovery hints.
	 */
	public void setRecoveryOptions(String[] options);
}
