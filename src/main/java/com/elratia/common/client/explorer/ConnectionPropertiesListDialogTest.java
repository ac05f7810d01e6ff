/*
 * Drives the connection list dialog, and the properties dialog it opens, from a test thread. Small
 * helpers post work to the event thread and poll for up to ten seconds for components and windows
 * to appear or vanish. Dialogs are shown and clicked through invokeLater, so a modal dialog
 * opening on the event thread never blocks the test thread, which then waits with waitFor,
 * waitForDialog and waitGone. Each test ends by reading the connection file through a fresh
 * manager, so it checks what was written to the file, not what a manager holds in memory.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.xml.ConnectionInfoManagerXML;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The stored-connection screens (headful; run under Xvfb): the list dialog over a connection file,
 * its Edit button opening the properties dialog, and OK writing the edit back to the file.
 */
public class ConnectionPropertiesListDialogTest extends TestCase {

    private File file;
    private JFrame frame;

    protected void setUp() throws Exception {
        // The temporary file is deleted right after it is created, so the manager starts from a
        // missing file and the save below writes it with one entry.
        file = File.createTempFile("connections", ".xml");
        file.delete();
        ConnectionInfoManagerXML mgr = new ConnectionInfoManagerXML(file, null);
        mgr.save(connection("LOOPHOST", "127.0.0.1"));
        // The owner frame is never shown; it only parents the dialogs.
        frame = new JFrame("owner");
    }

    protected void tearDown() throws Exception {
        // Disposes every window, so dialogs left open by a failed assertion do not carry over into
        // the next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        file.delete();
    }

    public void testEditConnectionAndSave() throws Exception {
        ConnectionInfoManagerXML mgr = new ConnectionInfoManagerXML(file, null);
        final ConnectionPropertiesListDialog list = new ConnectionPropertiesListDialog(frame, mgr);
        showLater(list);
        // waitFor returns a table only once it has rows, so the row count below is not read before
        // the model is filled.
        JTable table = (JTable) waitFor(list, JTable.class, null);
        assertEquals(1, table.getRowCount());
        // The column is found by its header name, so the check holds whatever the column order.
        assertEquals("LOOPHOST", table.getValueAt(0, table.getColumnModel().getColumnIndex("Alias")));

        // Edit opens the properties dialog for the selected row (controls default when none given).
        final JTable t = table;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Edit works on the selected row, so row 0 is selected first, on the event thread.
                t.setRowSelectionInterval(0, 0);
            }
        });
        click(list, "Edit");
        Dialog props = waitForDialog(ConnectionPropertiesDialog.class);
        // Fields are found by their current text, so each lookup must happen before that text is
        // changed.
        JTextField address = (JTextField) waitFor(props, JTextField.class, "127.0.0.1");
        setText(address, "localhost");

        // An empty alias is refused and the dialog stays open.
        JTextField alias = (JTextField) waitFor(props, JTextField.class, "LOOPHOST");
        // setText waits for the event thread, so OK is pressed only after the alias is empty.
        setText(alias, "");
        click(props, "OK");
        // The refusal appears in a plain JDialog; waitForDialog matches the exact class, so the
        // properties dialog is not mistaken for it.
        Dialog error = waitForDialog(javax.swing.JDialog.class);
        click(error, "OK");
        // The properties dialog survives the refusal, so the same field can be filled in and OK
        // pressed again.
        assertTrue(props.isShowing());

        setText(alias, "LOOP2");
        click(props, "OK");
        waitGone(props);
        click(list, "OK");
        waitGone(list);

        ConnectionInfoManagerXML reread = new ConnectionInfoManagerXML(file, null);
        // The old alias is gone rather than kept beside the new one, so renaming replaces the
        // stored entry.
        assertNull(reread.getByAlias("LOOPHOST"));
        assertEquals("localhost", reread.getByAlias("LOOP2").getSystemName());
    }

    public void testFailedSaveThenCancelKeepsStoredConnections() throws Exception {
        // A second entry is written through a plain manager, so the file holds two entries before
        // the failing manager reads it.
        new ConnectionInfoManagerXML(file, null).save(connection("OTHERHOST", "127.0.0.2"));
        // Saving one entry fails, as on a full disk.
        ConnectionInfoManagerXML mgr = new ConnectionInfoManagerXML(file, null) {
            // Only saving OTHERHOST fails; every other entry goes through the real save.
            public void save(ConnectionInfo ci) throws ResourceUnavailableException {
                if ("OTHERHOST".equals(ci.getSystemAlias())) {
                    throw new ResourceUnavailableException("No space left on device");
                }
                super.save(ci);
            }
        };
        final ConnectionPropertiesListDialog list = new ConnectionPropertiesListDialog(frame, mgr);
        showLater(list);
        JTable table = (JTable) waitFor(list, JTable.class, null);
        // Both stored entries are listed, because the override changes saving only.
        assertEquals(2, table.getRowCount());

        click(list, "OK");
        // The failed save is reported in a ThrowableDialog, and the list dialog stays open behind
        // it.
        final Dialog error = waitForDialog(ThrowableDialog.class);
        // Disposing the dialog on the event thread closes it without pressing any of its buttons.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                error.dispose();
            }
        });
        waitGone(error);
        // The list is still open after a failed save, which leaves Cancel to be tested.
        assertTrue(list.isShowing());
        click(list, "Cancel");
        waitGone(list);

        ConnectionInfoManagerXML reread = new ConnectionInfoManagerXML(file, null);
        // Cancel after the failure leaves both entries in the file with their first addresses.
        assertEquals("127.0.0.1", reread.getByAlias("LOOPHOST").getSystemName());
        assertEquals("127.0.0.2", reread.getByAlias("OTHERHOST").getSystemName());
    }

    /**
     * Builds a direct-connect entry for the test user; each call returns a new object.
     */
    private static ConnectionInfo connection(String alias, String address) {
        ConnectionInfo ci = new ConnectionInfo();
        ci.setSystemAlias(alias);
        ci.setSystemName(address);
        ci.setUserName("TESTUSER");
        ci.setConnectOption(ConnectionInfo.DIRECT_CONNECT);
        return ci;
    }

    // --- small Swing drivers, bounded in time ---

    static void showLater(final Dialog d) {
        // Uses invokeLater, not invokeAndWait, because a modal dialog's setVisible does not return
        // until the dialog closes, which would block the test thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                d.setVisible(true);
            }
        });
    }

    static void click(Container c, String text) throws Exception {
        // Waits for a showing button with this exact text first, so a click is never posted before
        // the button is there.
        final AbstractButton b = (AbstractButton) waitFor(c, AbstractButton.class, text);
        // Posted rather than waited for, because the click may open a modal dialog that keeps the
        // event thread busy until it closes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    static void setText(final JTextField f, final String text) throws Exception {
        // Waited for, so the text is in the field before the next step presses a button.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(text);
            }
        });
    }

    /** Waits for a showing component of the class (with the text, if given) under c. */
    static Component waitFor(Container c, Class<?> type, String text) throws Exception {
        // Polls every 100 ms until a ten-second deadline; on timeout, an AssertionError names the
        // type and the text that were sought.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Component found = find(c, type, text);
            if (found != null && found.isShowing()) {
                // A table counts only once it has a row; any other component is returned as soon
                // as it shows.
                if (!(found instanceof JTable) || ((JTable) found).getRowCount() > 0) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " '" + text + "' in " + c);
    }

    static Component find(Container c, Class<?> type, String text) {
        for (Component k : c.getComponents()) {
            // A null text matches any instance. With a text, only buttons and text fields can
            // match, because textOf gives null for everything else.
            if (type.isInstance(k) && (text == null || text.equals(textOf(k)))) {
                return k;
            }
            if (k instanceof Container) {
                Component found = find((Container) k, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(Component k) {
        if (k instanceof AbstractButton) {
            return ((AbstractButton) k).getText();
        }
        if (k instanceof JTextField) {
            return ((JTextField) k).getText();
        }
        return null;
    }

    /** Waits for the newest showing dialog of exactly this class. */
    static Dialog waitForDialog(Class<?> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Window[] all = Window.getWindows();
            // Searches from the end of Window.getWindows, so the last window listed that matches
            // is returned; getClass() == type leaves subclasses out.
            for (int i = all.length - 1; i >= 0; i--) {
                if (all[i].getClass() == type && all[i].isShowing()) {
                    return (Dialog) all[i];
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getName() + " showing");
    }

    static void waitGone(Window w) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls until the window stops showing or ten seconds pass; the assertion fails if it is
        // still showing.
        while (w.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(w + " still showing", w.isShowing());
    }
}
