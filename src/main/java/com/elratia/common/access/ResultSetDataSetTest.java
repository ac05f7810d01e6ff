/*
 * Exercises ResultSetDataSet against a real table. setUp fills RBTREPLIB.RBRSET with 450 rows
 * named PG1000 to PG1449. One test pages through those rows via ReportSetProxyDMJdbc, sorted by
 * name, and checks the index arithmetic, the past-the-end error and the closed-set error. The
 * other test builds a data set directly from a scrollable query given a wrong size hint, and
 * expects the real size and a closed connection after close.
 */
package com.elratia.common.access;

import com.elratia.common.access.reports.ReportSetProxyDMJdbc;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.reports.ReportSetProxy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * A result-set data set paged over many report set rows (RBTREPLIB.RBRSET).
 */
public class ResultSetDataSetTest extends TestCase {
	private static final int ROWS = 450;
	private String url;
	private SQLManagerHelper helper;

	protected void setUp() throws Exception {
		url = JdbcTestDatabase.getPooledUrl();
		helper = new SQLManagerHelper("com/elratia/common/access/reports/dbmap.xml", true, getClass().getClassLoader());
		// Removes PG rows left behind by an earlier run that stopped before tearDown, so the row
		// count stays at exactly 450.
		JdbcTestDatabase.execute("DELETE FROM RBTREPLIB.RBRSET WHERE RSNAME LIKE 'PG%'");
		Connection con = DriverManager.getConnection(url);
		try {
			PreparedStatement ps = con.prepareStatement("INSERT INTO RBTREPLIB.RBRSET (RSNAME, RSDESC) VALUES (?, ?)");
			// The inserts are batched and sent in one executeBatch call.
			for (int i = 0; i < ROWS; i++) {
				ps.setString(1, name(i));
				ps.setString(2, "Set " + i);
				ps.addBatch();
			}
			ps.executeBatch();
			ps.close();
		} finally {
			con.close();
		}
	}

	protected void tearDown() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTREPLIB.RBRSET WHERE RSNAME LIKE 'PG%'");
	}

	/**
	 * Names PG1000 to PG1449 all have four digits, so their text order matches the numeric order
	 * of i; both the name sort and the < 'PG1005' query rely on this.
	 */
	private static String name(int i) {
		return "PG" + (1000 + i);
	}

	public void testPagingOverManyRows() throws Exception {
		ReportSetProxyDMJdbc dm = new ReportSetProxyDMJdbc(url, "RBTREPLIB", "COMMON.ReportSetProxyDM", helper);
		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("getName", "PG", 6));
		// The assertions below expect sort direction 1 to give descending names, so index 0 holds
		// PG1449.
		DataSet ds = dm.getDataSet(null, filter, new GenericSortField(ReportSetProxy.SORT_NAME, 1));
		// More rows than the threshold: the set stays on the open result set.
		assertTrue(ds instanceof ResultSetDataSet);
		assertEquals(ROWS, ds.size());

		// Indices 0 to 49 are expected to hold name(449) down to name(400).
		Object[] page = ds.get(0, 50);
		assertEquals(name(ROWS - 1), ((ReportSetProxy) page[0]).getName());
		assertEquals(name(ROWS - 50), ((ReportSetProxy) page[49]).getName());
		// Indices 400 to 449: the last one is name(0). Index 100 maps to name(449 - 100) =
		// name(349), index 99 to name(350), and index 442 to name(7).
		page = ds.get(400, 50);
		assertEquals(name(0), ((ReportSetProxy) page[49]).getName());
		assertEquals(name(ROWS - 101), ((ReportSetProxy) ds.get(100, 1)[0]).getName());
		assertEquals(name(ROWS - 100), ((ReportSetProxy) ds.get(99, 1)[0]).getName());
		assertEquals("Set 7", ((ReportSetProxy) ds.get(ROWS - 8, 1)[0]).getDescription());

		// A page of 2 starting at index 449 would need index 450, one past the last row.
		try {
			ds.get(ROWS - 1, 2);
			fail("A page past the end was read.");
		} catch (DataSetException expected) {
		}
		ds.close();
		try {
			ds.get(0, 1);
			fail("A closed data set was read.");
		} catch (DataSetException expected) {
		}
	}

	public void testSizeHintIsCorrected() throws Exception {
		Connection con = DriverManager.getConnection(url);
		// Only PG1000 to PG1004 sort below 'PG1005', so the query returns five rows from a
		// scroll-insensitive, read-only result set.
		PreparedStatement ps = con.prepareStatement(
				"SELECT RSNAME, RSDESC FROM RBTREPLIB.RBRSET WHERE RSNAME < 'PG1005' AND RSNAME LIKE 'PG%'",
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// A hint of 30 for 5 rows, and a set that stays open (negative threshold).
		DataSet ds = ResultSetDataSet.createDataSet(ps.executeQuery(),
				new SQLHelperGenerator(ReportSetProxy.class, helper), 30, -1);
		// The size is expected to be the real count of 5, not the hint of 30.
		assertEquals(5, ds.size());
		assertEquals(name(4), ((ReportSetProxy) ds.get(4, 1)[0]).getName());
		ds.close();
		// The test never closes con itself, so closing the data set is expected to close its
		// connection as well.
		assertTrue(con.isClosed());
	}
}
