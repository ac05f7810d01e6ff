package com.elratia.common.server.auth;

/**
 * Command-line check of one login: it first checks that the server is available, then binds with
 * the plain password given.
 */
public class TestLdapLoginHandlerAM {

	public static void main(String args[]) throws Exception {

		if (args.length < 3) {
			System.out.println("I need the following params:");
			System.out.println("\tserverName  - hostname of the LDAP server");
			System.out.println("\tusername");
			System.out.println("\tpassword");
			return;
		}

		String serverName = args[0];
		String username = args[1];
		String password = args[2];

		LdapLoginHandlerAM loginManager = new LdapLoginHandlerAM(serverName);

		// Try to look up the server...
		if (!loginManager.isSystemAvailable()) {
			System.out.println("The system does not appear to be available.");
			return;
		}

		// The String form expects a Base64-encoded password; the plain one goes as chars.
		String error = loginManager.validateUser(username, password.toCharArray());

		if (error == null) {
			// Printed without a line break, so the output has no trailing newline.
			System.out.print("The LDAP server says Access granted.");
		} else {
			System.out.print("The LDAP server says login failed: " + error);
		}
	}
}
