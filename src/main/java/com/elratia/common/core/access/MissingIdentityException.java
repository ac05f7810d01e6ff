/*
 * Exception for a system that has no identity. Its message is the resource-bundle text for the
 * user_not_found key followed by the system name, and it keeps that name for getSystemName.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Thrown when no identity is found for a system.
 */
public class MissingIdentityException extends ResourceUnavailableException {

	private String systemName;
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(MissingIdentityException.class);

	public MissingIdentityException(String systemName) {
		this(systemName, null);
	}
	
	public MissingIdentityException(String systemName, Throwable cause) {
		super(buildMessage(systemName));
		// A null cause is skipped, so getCause stays null for the one-argument form.
		if (cause != null)
			initCause(cause);
		this.systemName = systemName;
	}

	public String getSystemName() {
		return systemName;
	}
	
	/**
	 * The name is appended directly after the bundle text with no separator; a null name appends
	 * the text "null".
	 */
	private static String buildMessage(String systemName) {
		StringBuffer sb = new StringBuffer(rbh.getText("user_not_found"));
		sb.append(systemName);
		return sb.toString();
	}
	
}
