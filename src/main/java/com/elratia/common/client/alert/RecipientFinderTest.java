/*
 * Seeds one alert device through a registered JDBC recipient manager, then opens the finder on the
 * event thread. The test thread drives the finder by picking that device's row. Rows with the
 * CBDEV prefix are deleted both before seeding and in tearDown, so an earlier failed run cannot
 * leave duplicates and no test rows remain afterwards.
 */
package com.elratia.common.client.alert;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.alert.BroadcastListDMJdbc;
import com.elratia.common.access.alert.RecipientJDBC;
import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.network.ProductIID;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The alert device finder without an IBM i (headful; run under Xvfb): the JDBC recipient manager
 * on the test database (PostgreSQL standing in for DB2 for i, see JdbcTestDatabase) feeds
 * RecipientFinder, and the row picked there comes back as the Recipient.
 */
public class RecipientFinderTest extends TestCase {

    private RecipientJDBC dm;
    /**
     * Written on the event thread and polled from the test thread, hence volatile.
     */
    private volatile Recipient chosen;

    protected void setUp() throws Exception {
        String url = JdbcTestDatabase.getPooledUrl();
        dm = new RecipientJDBC(url, "RBTALRLIB", "COMMON.RecipientDM", new BroadcastListDMJdbc(url, "RBTALRLIB", "COMMON.BroadcastListDM"));
        // tearDown removes the manager by name, so the registration does not carry over into other
        // tests.
        ManagerRegistry.registerManager(dm);
        JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBADI WHERE DITOPG LIKE 'CBDEV%'");
        AlertDevice d = new AlertDevice();
        d.setPagerName("CBDEV1");
        d.setPagerDescription("Operator pager");
        d.setPagerPhoneNumber("555-0100");
        d.setDepartmentName("IT");
        d.setUserAssignedToPager("CBUSER");
        d.setPagerserviceVendorName("CBVEND");
        d.setDeviceCurrentStatus("A");
        d.setAllowAttachments("0");
        d.setIncludeSubject("0");
        dm.save(d);
    }

    protected void tearDown() throws Exception {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        ManagerRegistry.removeManager(dm.getName());
        JdbcTestDatabase.execute("DELETE FROM RBTALRLIB.RBADI WHERE DITOPG LIKE 'CBDEV%'");
    }

    public void testPickRecipient() throws Exception {
        final JFrame owner = new JFrame("owner");
        // The finder runs on the event thread, which leaves the test thread free to find the
        // ProxyFinder window and pick the row.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chosen = RecipientFinder.findRecipient(owner, ProductIID.DIRECT_CONNECT);
            }
        });
        SwingTestSupport.pickRow(SwingTestSupport.waitForWindow(ProxyFinder.class), "Name", "CBDEV1");
        // Polls every 100 ms, for up to ten seconds, until the event thread stores the choice.
        long end = System.currentTimeMillis() + 10000;
        while (chosen == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(chosen);
        // The name is trimmed because the stored value may come back padded.
        assertEquals("CBDEV1", chosen.getName().trim());
    }
}
