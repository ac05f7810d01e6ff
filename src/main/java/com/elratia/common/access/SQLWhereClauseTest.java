/*
 * Checks SQL built from DataFilter trees and sort fields against four WC report set rows. Each
 * test starts from the same rows: setUp clears any WC rows and inserts them again, and tearDown
 * deletes them. The filter tests read results back through ReportSetProxyDMJdbc.getDataSet. The
 * order-by test calls SQLOrderByClause directly and never touches the database.
 */
package com.elratia.common.access;

import com.elratia.common.access.reports.ReportSetProxyDMJdbc;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.reports.ReportSetProxy;

import junit.framework.TestCase;

/**
 * Nested filters, in-lists and sort clauses built by SQLWhereClause and SQLOrderByClause, run on
 * the report set table.
 */
public class SQLWhereClauseTest extends TestCase {
	private ReportSetProxyDMJdbc dm;

	protected void setUp() throws Exception {
		SQLManagerHelper helper = new SQLManagerHelper("com/elratia/common/access/reports/dbmap.xml", true,
				getClass().getClassLoader());
		dm = new ReportSetProxyDMJdbc(JdbcTestDatabase.getPooledUrl(), "RBTREPLIB", "COMMON.ReportSetProxyDM", helper);
		// Clearing first means rows left by an aborted run cannot raise the counts the tests
		// assert.
		tearDown();
		String[][] rows = {{"WCA", "Payroll", "PAY"}, {"WCB", "Audit trail", "SEC"}, {"WCC", "Sales", "RPT"},
				{"WCD", "Payroll audit", "PAY"}};
		for (String[] r : rows) {
			JdbcTestDatabase.execute("INSERT INTO RBTREPLIB.RBRSET (RSNAME, RSDESC, RSAPPL) VALUES (?, ?, ?)",
					(Object[]) r);
		}
	}

	protected void tearDown() throws Exception {
		JdbcTestDatabase.execute("DELETE FROM RBTREPLIB.RBRSET WHERE RSNAME LIKE 'WC%'");
	}

	public void testNestedFilterWithInList() throws Exception {
		// name in (WCA, WCB, WCD) and (description contains "audit" or application = PAY)
		DataFilter filter = new DataFilter();
		filter.setConjunction(0);
		filter.addCriteria(new FilterCriteria("getName", new String[] {"WCA", "WCB", "WCD"}, 7));
		DataFilter or = new DataFilter();
		or.setConjunction(1);
		or.addCriteria(new FilterCriteria("getDescription", "audit", 9));
		or.addCriteria(new FilterCriteria("getApplication", "PAY", 0));
		filter.addFilter(or);

		DataSet ds = dm.getDataSet(null, filter, new GenericSortField(ReportSetProxy.SORT_NAME, 0));
		// Trace: WCC falls out at the in-list. WCA and WCD pass through application PAY, while WCB
		// passes only through its description "Audit trail", so the count of 3 needs that contains
		// match to succeed despite the capital A.
		assertEquals(3, ds.size());
		// Rows are copied out with get before close, and the name sort puts them in WCA, WCB, WCD
		// order.
		Object[] rows = ds.get(0, 3);
		ds.close();
		assertEquals("WCA", ((ReportSetProxy) rows[0]).getName());
		assertEquals("WCB", ((ReportSetProxy) rows[1]).getName());
		assertEquals("WCD", ((ReportSetProxy) rows[2]).getName());

		// The in-list gets one placeholder per value.
		assertTrue(SQLWhereClause.getSQL(filter, false).indexOf("in(?, ?, ?)") > 0);
	}

	public void testNotFilterAndIgnoreCaseInList() throws Exception {
		// name in (wca, wcb, wcd) ignoring case, then not application = PAY and not description = Sales
		DataFilter filter = new DataFilter();
		FilterCriteria in = new FilterCriteria("getName", new String[] {"wca", "wcb", "wcd"}, 7);
		in.setIgnoreCase(true);
		filter.addCriteria(in);
		DataFilter not = new DataFilter();
		not.setConjunction(2);
		not.addCriteria(new FilterCriteria("getApplication", "PAY", 0));
		not.addCriteria(new FilterCriteria("getDescription", "Sales", 0));
		filter.addFilter(not);

		DataSet ds = dm.getDataSet(null, filter, new GenericSortField(ReportSetProxy.SORT_NAME, 0));
		// Trace: the case-ignoring in-list keeps WCA, WCB and WCD. The not-filter drops WCA and
		// WCD for application PAY, and WCB survives with SEC and "Audit trail", leaving one row.
		assertEquals(1, ds.size());
		Object[] rows = ds.get(0, 1);
		ds.close();
		assertEquals("WCB", ((ReportSetProxy) rows[0]).getName());
	}

	public void testOrderByClauses() {
		SQLOrderByClause clause = new SQLOrderByClause(true, 1, true);
		clause.addSort(1, "RSNAME");
		clause.addSort(2, "RSAPPL", "RSDESC");
		// Sort code 2 expands to both of its columns in the asked direction, and RSNAME, the code
		// 1 column, follows as an ascending tiebreaker; asking for code 1 itself adds no second
		// RSNAME.
		assertEquals(" order by RSAPPL desc , RSDESC desc , RSNAME asc ", clause.generateClause(2, false));
		assertEquals(" order by RSNAME asc ", clause.generateClause(1, true));

		GenericSortField sort = new GenericSortField(2, 0);
		sort.setSecondarySort(new GenericSortField(1, 1));
		// Through a GenericSortField, code 2 yields only RSAPPL, and the secondary field supplies
		// the RSNAME term with its own direction.
		assertEquals(" order by RSAPPL asc , RSNAME desc ", clause.generateClause(sort));
		try {
			// Code 3 was never registered with addSort, so generateClause must refuse it.
			clause.generateClause(new GenericSortField(3, 0));
			fail("An unknown sort code was accepted.");
		} catch (IllegalArgumentException expected) {
		}
	}
}
