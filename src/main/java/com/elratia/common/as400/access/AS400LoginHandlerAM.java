package com.elratia.common.as400.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.dm.ILoginHandlerAM;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.auth.AbstractLoginHandlerAM;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

public class AS400LoginHandlerAM extends AbstractLoginHandlerAM implements ILoginHandlerAM {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AS400LoginHandlerAM.class.getName());

	public AS400LoginHandlerAM(String serverName) {
		super(serverName);
	}

	public String validateUser(String username, char[] password) throws ResourceUnavailableException {

		if (username == null || username.length() == 0) return rbh.getMsg("missing_user_name");

		// User names longer than 10 characters are rejected with a message.
		if (username.length() > 10) return rbh.getMsg("password_too_long");

		boolean ok = false;
		AS400 as400 = null;
		try {
			as400 = new AS400(serverName);
			// A false result, or a runtime failure such as a null password, leads to an
			// empty-string return; null means the user is valid.
			ok = as400.validateSignon(username, new String(password));
		} catch (AS400SecurityException ex) {
			// Was unable to signon.
			return canHandleException(ex);
		} catch (RuntimeException ex) {
			// This is usually a NULL PASSWORD exception -- can't do anything about those.
			ok = false;
		} catch (Exception ex) {
			// Login server unavailable.
			throw new ResourceUnavailableException("Unable to connect to login server " + serverName, ex);
		} finally {
			// The connection is used only for this check and is always disconnected, even when the
			// method returns from inside the catch.
			if (as400 != null) try {
				as400.disconnectAllServices();
			} catch (Exception ex) {
				// Do nothing.
			}
		}

		if (ok) {
			return null;
		} else {
			return "";
		}

	}

	private String canHandleException(AS400SecurityException ex) throws ResourceUnavailableException {
		// Expired and incorrect passwords are raised as exceptions; other codes return the message.
		if (ex == null) return "Exception passed in was missing.";
		// Return code 9 is an incorrect password and 7 is an expired one; both are thrown so the
		// caller cannot treat them as an ordinary rejection.
		switch (ex.getReturnCode()) {
			case 9: { // Invalid password.
				throw new ResourceUnavailableException(
						"Your password is incorrect.  Your USERID will be disabled on the next signon attempt if the password is incorrect again.");
			}
			case 7: // Password expired.
				throw new ResourceUnavailableException("Your password is expired.");
			default:
				return ex.getMessage();
		}
	}

	public boolean isSystemAvailable() {
		// We only want to verify that these guys are live to the system -- not that anything is running.
		if (serverName == null || serverName.length() == 0) {
			return false;
		}

		// Only a port check is done, so the result says nothing about whether sign-on will
		// succeed.
		return testPort(8476); // Check the port for the sign-on host server.
	}

}
