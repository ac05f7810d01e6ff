/*
 * Checks that the client data manager reads one client as a proxy or with its inventory, lists
 * clients through a filtered and sorted data set, and counts them, using rows it inserts into
 * RCLRU and RCLCI. cleanUp runs in both setUp and tearDown, so each test starts and ends with both
 * tables empty.
 */
package com.elratia.common.access.client;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.client.Client;
import com.elratia.common.core.client.ClientProxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;

import junit.framework.TestCase;

/**
 * Client inventory in library RBTRCLLIB of the test database.
 */
public class ClientJDBCTest extends TestCase {
	/**
	 * Pooled JDBC URL, fetched again in each setUp.
	 */
	private String url;

	protected void setUp() throws Exception {
		url = JdbcTestDatabase.getPooledUrl();
		cleanUp();
	}

	protected void tearDown() throws Exception {
		cleanUp();
	}

	private void cleanUp() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTRCLLIB.RCLRU");
		JdbcTestDatabase.execute("DELETE FROM RBTRCLLIB.RCLCI");
	}

	public void testClientsReadListedAndCounted() throws Exception {
		JdbcTestDatabase.execute("INSERT INTO RBTRCLLIB.RCLRU VALUES ('C001', 'Web server', 1, '2')");
		JdbcTestDatabase.execute("INSERT INTO RBTRCLLIB.RCLRU VALUES ('C002', 'Accounting PC', 0, '0')");
		JdbcTestDatabase.execute("INSERT INTO RBTRCLLIB.RCLRU VALUES ('C003', 'AIX box', 1, '1')");
		JdbcTestDatabase.execute("INSERT INTO RBTRCLLIB.RCLCI VALUES ('C001', 4096, 'Linux', '6.1', '42', 'Debian', 'x86_64', 4, 2400)");
		// C001 has rows in both tables; C002 and C003 exist only in RCLRU.
		ClientJDBC dm = new ClientJDBC(url, "RBTRCLLIB", "COMMON.ClientDM");

		ClientProxy proxy = dm.getClientProxy("C001");
		assertEquals("Web server", proxy.getName());
		assertEquals(2, proxy.getType());

		Client client = dm.getClient("C001");
		assertEquals("Linux", client.getOsName());
		assertEquals(4, client.getCpuNumber());
		assertEquals(2400, client.getCpuSpeed());
		assertEquals("Web server", client.getName());

		DataFilter filter = new DataFilter();
		// This criteria matches C001 and C003, the two rows inserted with 1 in their third column,
		// so the data set holds 2 rows.
		filter.addCriteria(new FilterCriteria("rucltstus", Integer.valueOf(1), 0));
		DataSet ds = dm.getDataSet(null, filter, new GenericSortField(10101, 1));
		assertEquals(2, ds.size());
		// Both rows are copied out before the data set is closed.
		Object[] rows = ds.get(0, 2);
		ds.close();
		assertEquals("C001", ((ClientProxy) rows[0]).getClientOid());
		assertEquals("C003", ((ClientProxy) rows[1]).getClientOid());

		// others (AIX + Linux); Windows
		assertEquals("2;1", dm.getLegacyClientCount(-1));

		// C002 has a RCLRU row but no RCLCI row, so getClient throws NoDataException; NOSUCH has
		// no row in either table.
		try {
			dm.getClient("C002");
			fail("A client without inventory was read.");
		} catch (NoDataException expected) {
		}
		try {
			dm.getClient("NOSUCH");
			fail("An unknown client was read.");
		} catch (NoDataException expected) {
		}
	}

	/**
	 * After setUp both tables are empty, so the proxy lookup finds nothing.
	 */
	public void testUnknownClientProxyIsNoData() throws Exception {
		try {
			new ClientJDBC(url, "RBTRCLLIB", "COMMON.ClientDM").getClientProxy("NOSUCH");
			fail("An unknown client was read.");
		} catch (NoDataException expected) {
		}
	}
}
