package com.elratia.common.server.auth;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

public class LdapLoginHandlerAM extends AbstractLoginHandlerAM {
	private final static Logger logger = Logger.getLogger(LdapLoginHandlerAM.class);

	private final static String ERROR_PREFIX = "AcceptSecurityContext error, data ";

	/*
	 * There are several related error messages we get back from the LDAP server when a user logs in
	 * via the AcceptSecurityContext stuff.  The operative phrase in the error is
	 * simply: AcceptSecurityContext error, data xxx, where xxx is the error code in hex.
	 * 
	 * Each row holds first the text to look for in the message and then the text to return to the user.
	 */
	private final static String[][] ERROR_TABLE = { { "AcceptSecurityContext error, data 525", "User was not found" },
			{ "AcceptSecurityContext error, data 52e", "Invalid credentials" },
			{ "AcceptSecurityContext error, data 530", "Not permitted to logon at this time" },
			{ "AcceptSecurityContext error, data 532", "Password expired" },
			{ "AcceptSecurityContext error, data 533", "Account disabled" },
			{ "AcceptSecurityContext error, data 701", "Account expired" },
			{ "AcceptSecurityContext error, data 773", "User must reset password" } };

	/**
	 * Appended verbatim to the username before binding; null leaves the username unchanged.
	 * Example: "uid=bsmith" plus ",ou=people,dc=example,dc=com" gives the full DN.
	 */
	protected String principalSuffix;

	public LdapLoginHandlerAM(String serverName) {
		super(serverName);
	}

	/**
	 * Lets us configure a domain name we tack onto the end of a username. Some
	 * LDAP servers don't need a fully qualified username, just the username and
	 * the domain
	 * 
	 * @param principalSuffix
	 */
	public void setPrincipalSuffix(String principalSuffix) {
		this.principalSuffix = principalSuffix;
	}

	/**
	 * Validates the user/pass against the LDAP server.
	 * 
	 * @param username
	 * @param password
	 * @return The error message from the LDAP server if user validation failed,
	 *         null if the user is valid.
	 * @throws ResourceUnavailableException
	 *             When something goes wrong contacting the LDAP server. Ie. the
	 *             message is not relatable to the user.
	 * @see com.elratia.common.core.dm.ILoginHandlerAM#validateUser(java.lang
	 *      .String, char[])
	 */
	@Override
	public String validateUser(String username, char[] password) throws ResourceUnavailableException {
		if (username == null || username.length() == 0) {
			// No username.
			return "Username is missing";
		}
		if (password == null || password.length == 0) {
			// An empty password would turn the simple bind into an anonymous bind.
			return "Password is missing";
		}

		String ldapUsername = username;

		// The connection is not secured; the password is sent in plain text.

		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			// serverName may carry a port, as in "host:389".
			env.put(Context.PROVIDER_URL, "ldap://" + serverName);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			if (principalSuffix != null) {
				ldapUsername += principalSuffix;
			}
			env.put(Context.SECURITY_PRINCIPAL, ldapUsername);
			env.put(Context.SECURITY_CREDENTIALS, new String(password));

			// Get the initial directory context
			InitialDirContext ctx = new InitialDirContext(env);

			if (ctx == null) {
				return "Unable to log in, no context returned.";
			}
			// The context is only needed for the bind. Closing it releases the connection, and the
			// tests check that no connection stays open.
			ctx.close();
		} catch (AuthenticationException authEx) {
			// Authentication failed, return the failure reason.
			String failureMessage = authEx.getMessage();

			if (failureMessage == null) {
				// If, by some miracle, this happens.
				throw new ResourceUnavailableException("Unable to log in", authEx);
			}

			// If we can make sense of this message, do it...
			for (int i = 0; i < ERROR_TABLE.length; i++) {
				String errorInDirectory = ERROR_TABLE[i][0];
				String errorNiceText = ERROR_TABLE[i][1];

				// The first matching row wins. The user text comes first, with the directory's
				// text kept in parentheses after it. A message that matches no row is returned as
				// it is.
				if (failureMessage.indexOf(errorInDirectory) > -1) {
					// We found a matching directory error message. Let's tie it with a user
					// message.
					failureMessage = errorNiceText + " (" + failureMessage + ")";
					break;
				}
			}
			// Logged at trace level only; the caller gets the message itself.
			logger.trace("Login failed for user '" + ldapUsername + "'", authEx);
			return failureMessage;

		} catch (Exception e) {
			// Unexpected failure...
			throw new ResourceUnavailableException("Unable to connect to login server " + serverName, e);
		}

		// We didn't have a naming exception, so the password is valid.
		return null;
	}

	/**
	 * Establishes if a system is available.
	 *
	 * @return
	 * @see com.elratia.common.core.dm.ILoginHandlerAM#isSystemAvailable()
	 */
	@Override
	public boolean isSystemAvailable() {
		// Name resolution is checked first; the port is only probed for a host that resolves.
		// Integer.getInteger gives 443 when the property is missing or not a number.
		if (!super.isSystemAvailable()) {
			// Can't even resolve the host name.
			return false;
		}

		// Try to contact the SSL port (the setting elratia.ldap.probePort points the probe elsewhere).
		return testPort(Integer.getInteger("elratia.ldap.probePort", 443).intValue());
	}
}
