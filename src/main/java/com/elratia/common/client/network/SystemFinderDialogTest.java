/*
 * Runs SystemFinderDialog against a RuntimeNodeProxyDMJdbc on the test database and picks a system
 * through the GUI, then checks the name and address of the returned proxy. setUp clears the rows
 * and seeds one system, one product and one row linking them in the RBTNETLIB tables, then
 * registers the manager. The test drives the dialog from the JUnit thread while showFinder runs on
 * the event thread. tearDown disposes the windows, unregisters the manager and deletes the rows
 * again.
 */
package com.elratia.common.client.network;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.network.RuntimeNodeProxyDMJdbc;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.network.RuntimeNodeProxy;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The system finder without an IBM i (headful; run under Xvfb): the JDBC node list manager on the
 * test database (PostgreSQL standing in for DB2 for i, see JdbcTestDatabase) feeds
 * SystemFinderDialog, and the system picked there comes back with its address.
 */
public class SystemFinderDialogTest extends TestCase {

	private RuntimeNodeProxyDMJdbc dm;
	/**
	 * volatile because the result is written on the event thread and polled from the test thread.
	 */
	private volatile RuntimeNodeProxy chosen;

	protected void setUp() throws Exception {
		String url = JdbcTestDatabase.getPooledUrl();
		// Clears rows an aborted run may have left, so the fixed ids inserted next do not meet old
		// rows.
		cleanUp();
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNSYS VALUES (7701, 'CBHOST', 'Loopback host', '127.0.0.1', 'HK7701', 0)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (7801, 7701, 'NETHOST', 'RBTNETLIB')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNCS VALUES (7701, 7801, 'CBHOST', 0)");
		dm = new RuntimeNodeProxyDMJdbc(url, "RBTNETLIB", "NETWORK.RuntimeNodeProxyDM");
		// tearDown removes the manager under the same name it is registered with here.
		ManagerRegistry.registerManager(dm);
	}

	protected void tearDown() throws Exception {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		ManagerRegistry.removeManager(dm.getName());
		cleanUp();
	}

	private static void cleanUp() throws Exception {
		// The range 7700 to 7799 covers every row inserted: 7701 in RBNSYS and RBNCS, and the
		// product row through its PRDSIID of 7701.
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNSYS WHERE SYSSIID BETWEEN 7700 AND 7799");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNPRD WHERE PRDSIID BETWEEN 7700 AND 7799");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNCS WHERE CSSIID BETWEEN 7700 AND 7799");
	}

	public void testPickSystem() throws Exception {
		final JFrame owner = new JFrame("owner");
		// invokeLater rather than invokeAndWait: showFinder returns only after a pick, and this
		// thread has to stay free to make it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chosen = SystemFinderDialog.showFinder(owner);
			}
		});
		// A null column makes pickRow match CBHOST in the first column before it clicks Select.
		SwingTestSupport.pickRow(SwingTestSupport.waitForWindow(SystemFinderDialog.class), null, "CBHOST");
		// Waits up to 10 s for the pick to arrive; if it never does, chosen stays null and
		// assertNotNull fails instead of the test hanging.
		long end = System.currentTimeMillis() + 10000;
		while (chosen == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertNotNull(chosen);
		assertEquals("CBHOST", chosen.getSystemName());
		assertEquals("127.0.0.1", chosen.getAddress());
	}
}
