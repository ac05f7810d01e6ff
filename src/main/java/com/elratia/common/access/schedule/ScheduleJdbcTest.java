/*
 * Checks three read-side data managers for library ROBOTLIB: calendars, reserved command variables
 * and the job list. Rows are inserted with SQL, then read back through getProxyList, isInDatabase
 * or getJobList. listOf narrows a proxy list to JT-prefixed names, so rows already in the tables
 * do not change the counts. cleanUp removes JT rows from all three tables before and after each
 * test.
 */
package com.elratia.common.access.schedule;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;

import junit.framework.TestCase;

/**
 * Schedule calendars, reserved command variables and the job list in library ROBOTLIB of the
 * test database; the rows are written with SQL, as the schedule product does.
 */
public class ScheduleJdbcTest extends TestCase {
    /**
     * Library name handed to each data manager; it matches the ROBOTLIB qualifier in the SQL here.
     */
    private static final String LIB = "ROBOTLIB";
    private String url;

    protected void setUp() throws Exception {
        url = JdbcTestDatabase.getPooledUrl();
        cleanUp();
    }

    protected void tearDown() throws Exception {
        cleanUp();
    }

    private void cleanUp() throws Exception {
        JdbcTestDatabase.execute("DELETE FROM ROBOTLIB.RBTCAL WHERE CALENDAR_NAME LIKE 'JT%'");
        JdbcTestDatabase.execute("DELETE FROM ROBOTLIB.RBTRV WHERE RCV_NAME LIKE 'JT%'");
        JdbcTestDatabase.execute("DELETE FROM ROBOTLIB.RBTROB WHERE JOBNAM LIKE 'JT%'");
    }

    public void testCalendarsListedAndFound() throws Exception {
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTCAL VALUES ('JTCAL2', 'Second', 0)");
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTCAL VALUES ('JTCAL1', 'First', 0)");
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTCAL VALUES ('JTCAL3', 'Other instance', 7)");
        CommonCalendarObjectDMJdbc dm = new CommonCalendarObjectDMJdbc(url, LIB, "COMMON.CommonCalendarDM");

        // JTCAL1 comes first although JTCAL2 was inserted first, so the list is ordered by name;
        // JTCAL3 comes last and keeps its product instance 7.
        Object[] all = listOf(dm.getProxyList(), "JTCAL");
        assertEquals(3, all.length);
        assertEquals("JTCAL1", ((Proxy) all[0]).getName());
        assertEquals("First", ((Proxy) all[0]).getDescription());
        assertEquals(7, ((Proxy) all[2]).getProductIIDInt());

        assertTrue(dm.isInDatabase("JTCAL1"));
        // Only product instance 0 is searched.
        assertFalse(dm.isInDatabase("JTCAL3"));
        assertFalse(dm.isInDatabase("JTNONE"));
    }

    public void testReservedCommandVariablesListedAndFound() throws Exception {
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTRV VALUES ('JTVAR1', 'Date', 0)");
        CommonReservedCommandVariableDMJdbc dm =
                new CommonReservedCommandVariableDMJdbc(url, LIB, "COMMON.ReservedCommandVariableDM");

        Object[] all = listOf(dm.getProxyList(), "JTVAR");
        assertEquals(1, all.length);
        assertEquals("Date", ((Proxy) all[0]).getDescription());
        assertTrue(dm.isInDatabase("JTVAR1"));
        // JTVAR9 was never inserted, so the lookup reports false.
        assertFalse(dm.isInDatabase("JTVAR9"));
    }

    public void testJobListFilteredAndSorted() throws Exception {
        // Three jobs, one of type F, all named with JT so the filter below matches each of them.
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTROB VALUES ('JT0001', 'JTBACKUP', 'Nightly backup', 'B', 'DAILY', 0)");
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTROB VALUES ('JT0002', 'JTAPPLY', 'Apply journal', 'A', 'WEEKLY', 0)");
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTROB VALUES ('JT0003', 'JTFORCED', 'Forced job', 'F', '', 0)");
        CommonScheduleJobListJDBC dm = new CommonScheduleJobListJDBC(url, LIB, "COMMON.CommonScheduleJobListDM");

        DataFilter filter = new DataFilter();
        filter.addCriteria(new FilterCriteria("JOBNAM", "JT", 6));
        // Sort code 20202 with direction 1 must yield JTBACKUP before JTAPPLY.
        DataSet ds = dm.getJobList(filter, new GenericSortField(20202, 1));
        // The 'F' job type is never listed.
        assertEquals(2, ds.size());
        Object[] jobs = ds.get(0, 2);
        ds.close();
        // The first proxy carries the name, type, schedule code and job number from the JTBACKUP
        // row.
        CommonScheduleJobProxy first = (CommonScheduleJobProxy) jobs[0];
        assertEquals("JTBACKUP", first.getName());
        assertEquals("B", first.getJobType());
        assertEquals("DAILY", first.getScheduleCode());
        assertEquals("JT0001", first.getJobNumber());
        assertEquals("JTAPPLY", ((CommonScheduleJobProxy) jobs[1]).getName());

        try {
            // Sort code 999 is not one the job list knows, and any RuntimeException counts as the
            // refusal.
            dm.getJobList(filter, new GenericSortField(999, 0));
            fail("An unknown sort field was accepted.");
        } catch (RuntimeException expected) {
        }
    }

    /** The rows whose name starts with prefix, in list order. */
    private static Object[] listOf(DataSet ds, String prefix) throws Exception {
        // All rows are copied out with get before close; the loop then keeps the matches in their
        // list order.
        Object[] rows = ds.get(0, ds.size());
        ds.close();
        java.util.List<Object> list = new java.util.ArrayList<Object>();
        for (Object o : rows) {
            if (((Proxy) o).getName().startsWith(prefix)) {
                list.add(o);
            }
        }
        return list.toArray();
    }
}
