package com.elratia.common.client.alert;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.access.alert.BroadcastListDMJdbc;
import com.elratia.common.access.alert.RecipientJDBC;
import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.alert.AlertDevice;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.network.ProductIID;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The alert device finder without an IBM i (headful; run under Xvfb): the JDBC recipient manager
 * on the test database (PostgreSQL standing in for DB2 for i, see JdbcTestDatabase) feeds
 * RecipientFinder, and the row picked there comes back as the Recipient.
 */
public class RecipientFinderTest extends TestCase {

    private RecipientJDBC dm;
    private volatile Recipient chosen;

    protected void setUp() throws Exception {
        String url = JdbcTestDatabase.getPooledUrl();
        dm = new RecipientJDBC(url, "RBTALRLIB", "COMMON.RecipientDM", new BroadcastListDMJdbc(url, "RBTALRLIB", "COMMON.BroadcastListDM"));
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
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chosen = RecipientFinder.findRecipient(owner, ProductIID.DIRECT_CONNECT);
            }
        });
        Window finder = waitForWindow(ProxyFinder.class);
        final JTable table = (JTable) waitFor(finder, JTable.class);
        final int nameColumn = table.getColumnModel().getColumnIndex("Name");
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if ("CBDEV1".equals(String.valueOf(table.getValueAt(i, nameColumn)).trim())) {
                row = i;
            }
        }
        assertTrue("CBDEV1 is listed", row >= 0);
        final int r = row;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(r, r);
            }
        });
        final AbstractButton select = (AbstractButton) waitFor(finder, AbstractButton.class);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                select.doClick();
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (chosen == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(chosen);
        assertEquals("CBDEV1", chosen.getName().trim());
    }

    private static Window waitForWindow(Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getName() + " showing");
    }

    /** The first showing table with rows, or the enabled Select button. */
    private static Component waitFor(Container c, Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Component found = find(c, type);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " in " + c);
    }

    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing()
                    && (!(k instanceof JTable) || ((JTable) k).getRowCount() > 0)
                    && (!(k instanceof AbstractButton) || (k.isEnabled() && "Select".equals(((AbstractButton) k).getText())))) {
                return k;
            }
            if (k instanceof Container) {
                Component found = find((Container) k, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
