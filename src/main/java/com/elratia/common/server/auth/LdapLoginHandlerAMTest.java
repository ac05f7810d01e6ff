package com.elratia.common.server.auth;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Base64;

import junit.framework.TestCase;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldif.LDIFReader;

/**
 * Logs in and lists users against an in-memory LDAP server on loopback, filled from users.ldif.
 */
public class LdapLoginHandlerAMTest extends TestCase {

	/**
	 * Full DN of a user loaded from users.ldif; the bind is done with this DN.
	 */
	private static final String JDOE = "uid=jdoe,ou=people,dc=example,dc=com";

	private InMemoryDirectoryServer server;
	private String serverName;
	private int port;

	@Override
	protected void setUp() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the system pick a free port, which is read back once the server is
		// listening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, new LDIFReader(getClass().getResourceAsStream("users.ldif")));
		server.startListening();
		port = server.getListenPort();
		serverName = "127.0.0.1:" + port;
	}

	@Override
	protected void tearDown() throws Exception {
		// The probe port is a JVM-wide system property, so it is cleared to keep later tests on
		// the default.
		System.clearProperty("elratia.ldap.probePort");
		server.shutDown(true);
	}

	public void testTestLdapLoginHandlerAMMain() throws Exception {
		// Points the availability probe at the in-memory server's port, which is open in this
		// test.
		System.setProperty("elratia.ldap.probePort", Integer.toString(port));
		assertTrue(run(serverName, JDOE, "secret1").contains("Access granted"));
		assertTrue(run(serverName, JDOE, "wrong").contains("login failed"));
	}

	public void testValidateUser() throws Exception {
		LdapLoginHandlerAM am = new LdapLoginHandlerAM(serverName);
		assertNull(am.validateUser(JDOE, "secret1".toCharArray()));
		// The String form takes the password Base64-encoded.
		assertNull(am.validateUser(JDOE, Base64.getEncoder().encodeToString("secret1".getBytes("UTF-8"))));
		String error = am.validateUser(JDOE, "secret2".toCharArray());
		assertNotNull(error);
		// Only the result code 49 in the message is checked; the rest of the text depends on the
		// server.
		assertTrue(error, error.contains("49"));
		assertEquals("Username is missing", am.validateUser("", "x".toCharArray()));
		// An empty password must not turn into an anonymous bind that succeeds.
		assertEquals("Password is missing", am.validateUser(JDOE, new char[0]));

		// The suffix is appended verbatim, so "uid=bsmith" becomes a full DN.
		am.setPrincipalSuffix(",ou=people,dc=example,dc=com");
		assertNull(am.validateUser("uid=bsmith", "secret2".toCharArray()));
	}

	public void testServerDown() throws Exception {
		int freePort;
		// Binds a free port and releases it again, so the address most likely has no listener
		// afterwards.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			freePort = ss.getLocalPort();
		}
		LdapLoginHandlerAM am = new LdapLoginHandlerAM("127.0.0.1:" + freePort);
		try {
			// A refused connection is thrown as an exception, not returned as a login message.
			am.validateUser(JDOE, "secret1".toCharArray());
			fail("no server");
		} catch (ResourceUnavailableException expected) {
		}
		// Host part resolves, nothing listens on the probe port.
		System.setProperty("elratia.ldap.probePort", Integer.toString(freePort));
		assertFalse(am.isSystemAvailable());
		// With the probe pointed at the live server, the check succeeds.
		System.setProperty("elratia.ldap.probePort", Integer.toString(port));
		assertTrue(am.isSystemAvailable());
	}

	public void testUserList() throws Exception {
		LdapUserListManager lm = new LdapUserListManager("ldap", serverName, "dc=example,dc=com");
		lm.setObjectClass("inetOrgPerson");
		lm.setAttributeName("uid");
		String[] users = lm.getUsers(null, null);
		assertEquals(2, users.length);
		// getUsers upper-cases the names and sorts them.
		assertEquals("BSMITH", users[0]);
		assertEquals("JDOE", users[1]);
		assertEquals("Jane Doe", lm.getUserAttribute("jdoe", "cn"));
		// Filter characters in the name are escaped, so "*" matches no one.
		assertNull(lm.getUserAttribute("*", "cn"));

		// Bound as a user, and through the command line.
		lm.setUsername(JDOE);
		lm.setPassword("secret1");
		assertEquals(2, lm.getUsers(null, null).length);
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			LdapUserListManager.main(new String[] { serverName, "ou=people,dc=example,dc=com", "-o", "inetOrgPerson", "-a", "uid" });
		} finally {
			System.setOut(old);
		}
		// main prints the match count before the names.
		assertTrue(buf.toString(), buf.toString().startsWith("2 matches"));

		lm.setObjectClass(null);
		lm.setAttributeName(null);
		// With both settings reset, the defaults "user" and "sAMAccountName" apply, and these
		// match no entry here.
		assertEquals(0, lm.getUsers(null, null).length);
	}

	public void testLookupsCloseTheirConnections() throws Exception {
		LdapUserListManager lm = new LdapUserListManager("ldap", serverName, "dc=example,dc=com");
		lm.setObjectClass("inetOrgPerson");
		lm.setAttributeName("uid");
		assertEquals(2, lm.getUsers(null, null).length);
		assertEquals("Jane Doe", lm.getUserAttribute("jdoe", "cn"));
		assertNull(lm.getUserAttribute("nobody", "cn"));
		assertNull(new LdapLoginHandlerAM(serverName).validateUser(JDOE, "secret1".toCharArray()));
		// each client connection is served by a thread of its own, which ends when the client closes
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 seconds, because the server's connection threads end asynchronously
		// after the client closes.
		while (openConnections() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("connections left open", 0, openConnections());
	}

	private static int openConnections() {
		int open = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Counts the in-memory listener's server-side connection threads that are still alive.
			if (t instanceof LDAPListenerClientConnection && t.isAlive()) {
				open++;
			}
		}
		return open;
	}

	private static String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// TestLdapLoginHandlerAM prints its result without a line break, so the whole buffer
			// is returned.
			TestLdapLoginHandlerAM.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}
}
