/*
 * Drives ScheduleJobFinderDialog end to end against the test database. setUp registers a
 * CommonScheduleJobListJDBC for ROBOTLIB and seeds one RBTROB row named CBJOB1. The test opens the
 * finder on the event thread and picks that row through the ProxyFinder window. tearDown disposes
 * the windows, unregisters the manager and deletes the row.
 */
package com.elratia.common.client.schedule;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.schedule.CommonScheduleJobListJDBC;
import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The schedule job finder without an IBM i (headful; run under Xvfb): the JDBC job list manager on
 * the test database (PostgreSQL standing in for DB2 for i, see JdbcTestDatabase) feeds
 * ScheduleJobFinderDialog, and the row picked there comes back as the job proxy.
 */
public class ScheduleJobFinderDialogTest extends TestCase {

    private CommonScheduleJobListJDBC dm;
    /**
     * volatile because it is written on the event thread and polled from the test thread.
     */
    private volatile CommonScheduleJobProxy chosen;

    protected void setUp() throws Exception {
        String url = JdbcTestDatabase.getPooledUrl();
        dm = new CommonScheduleJobListJDBC(url, "ROBOTLIB", "COMMON.CommonScheduleJobListDM");
        ManagerRegistry.registerManager(dm);
        // Deleting first clears a row an aborted run may have left behind; the same pattern is
        // deleted again in tearDown.
        JdbcTestDatabase.execute("DELETE FROM ROBOTLIB.RBTROB WHERE JOBNAM LIKE 'CBJOB%'");
        JdbcTestDatabase.execute("INSERT INTO ROBOTLIB.RBTROB VALUES ('CB0001', 'CBJOB1', 'Nightly save', 'B', 'DAILY', 0)");
    }

    protected void tearDown() throws Exception {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        ManagerRegistry.removeManager(dm.getName());
        JdbcTestDatabase.execute("DELETE FROM ROBOTLIB.RBTROB WHERE JOBNAM LIKE 'CBJOB%'");
    }

    public void testPickJob() throws Exception {
        final JFrame owner = new JFrame("owner");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // invokeLater, not invokeAndWait: findScheduleJob returns only after the pick,
                // which this thread has to make.
                chosen = ScheduleJobFinderDialog.findScheduleJob(owner, ProductIID.DIRECT_CONNECT);
            }
        });
        // The finder appears as a ProxyFinder window. The row is matched by its Name column, with
        // values trimmed by pickRow.
        SwingTestSupport.pickRow(SwingTestSupport.waitForWindow(ProxyFinder.class), "Name", "CBJOB1");
        long end = System.currentTimeMillis() + 10000;
        while (chosen == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(chosen);
        // Trimmed just as pickRow compares trimmed values, so padding in the stored name does not
        // fail the check.
        assertEquals("CBJOB1", chosen.getName().trim());
    }
}
