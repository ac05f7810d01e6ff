/*
 * Checks that RuntimeNodeProxyDMJdbc.getList builds node entries from the system (RBNSYS), product
 * (RBNPRD) and node (RBNCS) tables of RBTNETLIB. Test rows use system IDs 8001 to 8003, inside the
 * 8000 to 8999 range that cleanUp deletes from all three tables before and after each test, so
 * rows outside that range are left alone. Results are checked by their JT system names, because
 * the tables may hold other systems.
 */
package com.elratia.common.access.network;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.tl.network.RuntimeNodeProxy;

import junit.framework.TestCase;

/**
 * The node list, built from the system, product and node tables of library RBTNETLIB.
 */
public class RuntimeNodeProxyDMJdbcTest extends TestCase {

	protected void setUp() throws Exception {
		// The returned URL is dropped here; each test fetches it again for its data manager.
		JdbcTestDatabase.getPooledUrl();
		cleanUp();
	}

	protected void tearDown() throws Exception {
		cleanUp();
	}

	private void cleanUp() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNSYS WHERE SYSSIID BETWEEN 8000 AND 8999");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNPRD WHERE PRDSIID BETWEEN 8000 AND 8999");
		JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNCS WHERE CSSIID BETWEEN 8000 AND 8999");
	}

	public void testNodeListByProduct() throws Exception {
		// 8001: a host with Robot; 8002: a remote node (type 3) with Robot Save; 8003: no network product.
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNSYS VALUES (8001, 'JTHOST', 'Host', '127.0.0.1', 'HK1', 60)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNSYS VALUES (8002, 'JTREMOTE', 'Remote', '127.0.0.2', 'HK2', 0)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNSYS VALUES (8003, 'JTLONE', 'Alone', '127.0.0.3', 'HK3', 0)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (8101, 8001, 'NETHOST', 'RBTNETLIB')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (8102, 8001, 'ROBOT', 'ROBOTLIB')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (8103, 8002, 'NETNODE', 'RBTNETNODE')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (8104, 8002, 'ROBOTSAV', 'RBTSAVLIB')");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNCS VALUES (8001, 8101, 'JTHOST', 0)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNCS VALUES (8002, 8103, 'JTREMOTE', 3)");

		RuntimeNodeProxyDMJdbc dm = new RuntimeNodeProxyDMJdbc(JdbcTestDatabase.getPooledUrl(), "RBTNETLIB",
				"NETWORK.RuntimeNodeProxyDM");

		RuntimeNodeProxy[] schedule = dm.getList("SCHEDULE");
		// JTHOST alone matches SCHEDULE. It has two product rows, but only one product comes back
		// with it, and its time zone is the 60 stored in RBNSYS.
		assertEquals(1, schedule.length);
		assertEquals("JTHOST", schedule[0].getSystemName());
		assertEquals(1, schedule[0].getProducts().length);
		assertEquals(60, schedule[0].getTimeZone());

		// Remote nodes are listed only when asked for.
		assertNull(dm.getList("SAVE"));
		// With the remote flag set, the type 3 node JTREMOTE is listed for SAVE; without the flag,
		// the call above returned null rather than an empty array.
		RuntimeNodeProxy[] save = dm.getList(true, "SAVE");
		assertEquals(1, save.length);
		assertEquals("JTREMOTE", save[0].getSystemName());

		RuntimeNodeProxy[] all = dm.getList(true);
		// Counts only JT names. JTHOST and JTREMOTE are expected, while JTLONE, which has no
		// product and no RBNCS row, is not.
		int mine = 0;
		for (RuntimeNodeProxy p : all) {
			if (p.getSystemName().startsWith("JT")) {
				mine++;
			}
		}
		assertEquals(2, mine);
	}

	public void testNodeListWithEmptyNodeTable() throws Exception {
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNSYS VALUES (8001, 'JTHOST', 'Host', '127.0.0.1', 'HK1', 60)");
		JdbcTestDatabase.execute("INSERT INTO RBTNETLIB.RBNPRD (PRDPIID, PRDSIID, PRDNAME, PRDLOC) VALUES (8101, 8001, 'NETHOST', 'RBTNETLIB')");

		RuntimeNodeProxyDMJdbc dm = new RuntimeNodeProxyDMJdbc(JdbcTestDatabase.getPooledUrl(), "RBTNETLIB",
				"NETWORK.RuntimeNodeProxyDM");
		boolean found = false;
		// System 8001 has a product row but no RBNCS row, and getList(true) must still include it.
		for (RuntimeNodeProxy p : dm.getList(true)) {
			found |= "JTHOST".equals(p.getSystemName());
		}
		assertTrue(found);
	}
}
