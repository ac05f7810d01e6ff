/*
 * Manually checks a sign-on from the command line. It confirms the host is reachable, validates
 * the given user and password through the login handler, and prints the outcome.
 */
package com.elratia.common.as400.access;

public class TestAS400LoginHandlerAM {
	
	public static void main(String[] args) throws Exception {
		
		// Arguments beyond the third are ignored.
		if(args.length < 3) {
			
			System.out.println("I need the following params:");
			System.out.println("\tserverName  - hostname of the OS400 server");
			System.out.println("\tusername");
			System.out.println("\tpassword");
			
			return;
			
		}
		
		String serverName = args[0];
		String username = args[1];
		String password = args[2];
		
		AS400LoginHandlerAM handler = new AS400LoginHandlerAM(serverName);
		
		if(!handler.isSystemAvailable()) {
			
			System.out.println("The system does not appear to be available.");
			return;

		}
		
		String msg = handler.validateUser(username, password);
		
		// A null message means success; any other text is printed as the denial reason.
		if(msg == null) {
			
			System.out.print("The server says Access granted.");	
			
		} else {
			
			System.out.print("Access denied: " + msg);
			
		}
		
	} //-- main

}
