/*
 * Adds one property to the login handler definition: a suffix string stored next to the inherited
 * handler class name and server name. It has no behaviour beyond its getter and setter.
 */
package com.elratia.common.server.auth;

public class LdapLoginHandlerDefinition extends LoginHandlerDefinition {

	private static final long serialVersionUID = -2435955435885857805L;

	private String usernameSuffix;

	/**
	 * @return the usernameSuffix
	 */
	public String getUsernameSuffix() {
		return usernameSuffix;
	}

	/**
	 * @param usernameSuffix
	 *            the usernameSuffix to set
	 */
	public void setUsernameSuffix(String usernameSuffix) {
		this.usernameSuffix = usernameSuffix;
	}
}
