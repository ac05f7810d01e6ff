/*
 * Opens the chooser dialog on a temporary directory that holds two empty files. A background
 * driver picks the second list entry once the list has loaded, and the test then checks both what
 * the list showed and the path the dialog returns. The driver has to be started before the dialog
 * is shown, because the modal setVisible call holds the event thread until the dialog closes, so
 * only the driver can end it. A second test checks that a file filter without a leading dot is
 * refused.
 */
package com.elratia.common.client.components.filechooser;

import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.server.file.BasicFileAM;
import com.elratia.common.server.file.RemoteFile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Chooses a file of this machine through the file chooser dialog (needs a display).
 */
public class HSFileChooserDialogTest extends TestCase {

    private File dir;
    private JFrame frame;

    protected void setUp() throws Exception {
        // Each test gets a fresh directory, so the list holds exactly the two files made below and
        // nothing left from earlier runs.
        dir = Files.createTempDirectory("chooser").toFile();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "b.txt").createNewFile();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The owner frame is built and shown on the event thread, as Swing components must
                // be.
                frame = new JFrame("owner");
                frame.setVisible(true);
            }
        });
    }

    protected void tearDown() throws Exception {
        SwingTestSupport.closeAllWindows();
        // The files are deleted first because File.delete leaves a directory that is not empty in
        // place.
        new File(dir, "a.txt").delete();
        new File(dir, "b.txt").delete();
        dir.delete();
    }

    public void testChooseLocalFile() throws Exception {
        // A one-element array, so the driver's anonymous class, which can only read final locals,
        // can hand what it saw back to the test thread.
        final String[] listed = new String[1];
        // Drives the dialog once the chooser's worker has filled the list; on any failure it closes
        // the dialog, so the modal call below returns.
        SwingTestSupport.Driver<HSFileChooserDialog> driver = new SwingTestSupport.Driver<HSFileChooserDialog>(HSFileChooserDialog.class) {
            protected boolean ready(HSFileChooserDialog d) {
                JList list = (JList) find(d, JList.class);
                return list != null && list.getModel().getSize() > 0 && !d.getGlassPane().isVisible();
            }

            protected void act(HSFileChooserDialog d) {
                JList list = (JList) find(d, JList.class);
                // Records the list size and the name of entry 1 before selecting it, so the
                // expected "2 b.txt" proves that both files are listed with a.txt first.
                listed[0] = list.getModel().getSize() + " " + new File(((RemoteFile) list.getModel().getElementAt(1)).getAbsolutePath()).getName();
                list.setSelectedIndex(1);
                // Pressing Select ends the modal setVisible call below, with entry 1 as the chosen
                // path.
                button(d, "Select").doClick();
            }
        };
        driver.start();
        final RemoteFile[] chosen = new RemoteFile[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                HSFileChooserDialog d = new HSFileChooserDialog(frame, new BasicFileAM(), 2);
                // Pointing the dialog at the temporary directory makes its listing the two files
                // made in setUp.
                d.setSelectedPath(new RemoteFile(dir));
                d.setVisible(true);
                // Read only after setVisible has returned, which means after the driver has
                // pressed Select.
                chosen[0] = d.getSelectedPath();
                d.dispose();
            }
        });
        driver.check();
        assertEquals("2 b.txt", listed[0]);
        assertEquals(new File(dir, "b.txt").getAbsolutePath(), chosen[0].getAbsolutePath());
    }

    public void testFilterWithoutDotRefused() {
        HSFileChooser fc = new HSFileChooser(new BasicFileAM());
        fc.addFileFilter(".csv");
        try {
            // The same filter without its leading dot must throw; reaching fail means it was
            // accepted.
            fc.addFileFilter("csv");
            fail("csv accepted");
        } catch (IllegalStateException e) {
            assertEquals("File filters must begin with . and have a minimum of one character.", e.getMessage());
        }
    }

    /**
     * Searches depth first, in component order, for the first button whose text equals text
     * exactly. It returns null when none matches, so a missing button shows up as a
     * NullPointerException at doClick.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same depth-first walk and returns the first component that is an instance of type,
     * subclasses included, or null.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
