package com.elratia.common.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import junit.framework.TestCase;

public class TestNetworkUtils extends TestCase {

	protected void setUp() throws Exception { super.setUp(); }

	protected void tearDown() throws Exception { super.tearDown(); }

	/** Tests the connect method*/
	public void testConnect() throws UnknownHostException, IOException {
		InetAddress inetAddr = null;
		int port = 0;

		// check NPE is thrown when InetAddress passed in is null
		try {
			NetworkUtils.connect(null, port);
			fail();
		} catch (NullPointerException ex) {
			// expected exception
		}
		
		// resolve an address so we can test the connect method against it
		inetAddr = NetworkUtils.resolveAndConnect("testhost.example", 8471);
		
		// port 21 is usually ftp port - check that we can connect to it
		NetworkUtils.connect(inetAddr, 21);
		
		// this port should never be used
		try {
			NetworkUtils.connect(inetAddr, 0);
			fail();
		} catch (IOException ex) {
			// expected exception
		}
		
		// this port is expected to be unreachable
		try {
			// Any exception type passes here, unlike port 0, which must give IOException.
			NetworkUtils.connect(inetAddr, 27);
			fail();
		} catch (Exception ex) {
			// expected exception
		}
	}
	
	/** Tests the resolveAndConnect method */
	public void testResolveAndConnect() throws UnknownHostException, IOException {
		String hostname = null;
		int port = 0;
		
		// check NullPointerException is thrown when host name is null
		try {
			NetworkUtils.resolveAndConnect(hostname, port);
			fail();
		} catch (NullPointerException ex) {
			// expected exception
		}
		
		// check IllegalArgumentException is thrown when host name is blank
		try {

			NetworkUtils.resolveAndConnect("", port);
			fail();
		} catch (IllegalArgumentException ex) {
			// expected exception
		}
		
		// check IOException is thrown when port is 0 (port 0 should generally not be reachable)
		try {
			NetworkUtils.resolveAndConnect("testhost.example", port);
			fail();
		} catch (IOException ex) {
			// expected exception
		}
		
		// check IOException is thrown when host name cannot be reached
		try {
			NetworkUtils.resolveAndConnect("BLAH", 21);
			fail();
		} catch (IOException ex) {
			// expected exception
		}
		
		// check InetAddress is returned
		InetAddress inetAddr = NetworkUtils.resolveAndConnect("testhost.example", 21);
		// The expected address is fixed for this test host, so it breaks if the host's resolution
		// changes.
		assertEquals(inetAddr.getHostAddress(), "192.168.1.46");
	}
}
