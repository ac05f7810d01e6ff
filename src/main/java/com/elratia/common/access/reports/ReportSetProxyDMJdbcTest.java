/*
 * Stores, reads, updates, searches and deletes report sets through ReportSetProxyDMJdbc, which is
 * mapped by the dbmap.xml resource loaded in setUp. JT-named rows of RBTREPLIB.RBRSET are deleted
 * before and after the test, so each run starts from the same data.
 */
package com.elratia.common.access.reports;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NotDeletedException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.reports.ReportSetProxy;

import java.sql.Connection;
import java.sql.DriverManager;

import junit.framework.TestCase;

/**
 * Report sets in library RBTREPLIB, mapped by com/elratia/common/access/reports/dbmap.xml.
 */
public class ReportSetProxyDMJdbcTest extends TestCase {
	private ReportSetProxyDMJdbc dm;

	protected void setUp() throws Exception {
		String url = JdbcTestDatabase.getPooledUrl();
		SQLManagerHelper helper = new SQLManagerHelper("com/elratia/common/access/reports/dbmap.xml", true,
				getClass().getClassLoader());
		dm = new ReportSetProxyDMJdbc(url, "RBTREPLIB", "COMMON.ReportSetProxyDM", helper);
		JdbcTestDatabase.execute("DELETE FROM RBTREPLIB.RBRSET WHERE RSNAME LIKE 'JT%'");
	}

	protected void tearDown() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTREPLIB.RBRSET WHERE RSNAME LIKE 'JT%'");
	}

	public void testStoreReadSearchAndDelete() throws Exception {
		dm.save(newSet("JTSALES", "Sales reports", "RPT"));
		dm.save(newSet("JTAUDIT", "Audit reports", "SEC"));

		// The lowercase key still finds JTSALES, while an unknown name gives null rather than an
		// exception.
		ReportSetProxy read = dm.get("jtsales");
		assertEquals("Sales reports", read.getDescription());
		assertEquals("RPT", read.getApplication());
		assertNull(dm.get("JTNONE"));

		ReportSetProxy changed = newSet("JTSALES", "Sales, monthly", "RPT");
		// Saving a new object under an existing name replaces the stored description.
		dm.save(changed);
		assertEquals("Sales, monthly", dm.get("JTSALES").getDescription());

		DataFilter filter = new DataFilter();
		filter.addCriteria(new FilterCriteria("getName", "JT", 6));
		// Direction 1 on application puts JTAUDIT (SEC) ahead of JTSALES (RPT), so this sort runs
		// from high to low.
		DataSet ds = dm.getDataSet(null, filter, new GenericSortField(ReportSetProxy.SORT_APPLICATION, 1));
		assertEquals(2, ds.size());
		Object[] rows = ds.get(0, 2);
		ds.close();
		assertEquals("JTAUDIT", ((ReportSetProxy) rows[0]).getName());
		// The data manager reports four sort fields.
		assertEquals(4, dm.getSortFields().length);

		// Inserting a report set that exists already is refused.
		Connection con = DriverManager.getConnection(JdbcTestDatabase.getPooledUrl());
		try {
			dm.insert(con, newSet("JTAUDIT", "again", "SEC"));
			fail("A duplicate report set was inserted.");
		} catch (ExistsAlreadyException expected) {
		} finally {
			con.close();
		}

		// read still names JTSALES. After delete, get returns null, and a second delete throws
		// NotDeletedException.
		dm.delete(read);
		assertNull(dm.get("JTSALES"));
		try {
			dm.delete(read);
			fail("A deleted report set was deleted again.");
		} catch (NotDeletedException expected) {
		}
	}

	private static ReportSetProxy newSet(String name, String desc, String appl) {
		ReportSetProxy p = new ReportSetProxy();
		p.setName(name);
		p.setDescription(desc);
		p.setApplication(appl);
		p.setProcessingCode("P1");
		return p;
	}
}
