/*
 * Drives GuideDialog over a three-step GuideControl subclass. Next and Back must move the
 * control's current step, and a step whose performAction throws must leave the step unchanged and
 * bring up a ThrowableDialog. The last step must show Finish without Back and close the dialog,
 * skipForward must stop at the last step, and a wizard icon must end up in a visible label. A
 * toolkit-wide window listener counts and disposes each ThrowableDialog as it opens. The steps
 * record the actions they receive in a list that the event thread writes and the test thread
 * reads.
 */
package com.elratia.common.client.guide;

import com.elratia.common.client.components.HelpMapID;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.SwingTestSupport;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

/**
 * Walks a three-step wizard in a GuideDialog (needs a display): Next, Back, a refused Next, and
 * Finish, which closes the dialog.
 */
public class GuideDialogTest extends TestCase {

    /**
     * Filled by Step.performAction on the event thread and read by the test thread, hence
     * synchronized. Entries are "stepId:action", for example "2:" followed by ACTION_FINISH.
     */
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the test thread and read in performAction on the event thread; volatile makes each
     * change visible there.
     */
    private volatile boolean refuseNext;
    /**
     * Incremented only by the listener on the event thread and polled by the test thread.
     */
    private volatile int errorsShown;
    private GuideDialog dialog;
    private final AWTEventListener closer = new AWTEventListener() {
        public void eventDispatched(AWTEvent e) {
            // Only window-opened events from error dialogs are counted; every other window and
            // event passes by.
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
                errorsShown++;
                final ThrowableDialog d = (ThrowableDialog) e.getSource();
                // Disposal is queued as a later event instead of running inside the dispatch of
                // the opened event.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        d.dispose();
                    }
                });
            }
        }
    };

    protected void setUp() throws Exception {
        // Added for each test and removed in tearDown, so no listener outlives its test.
        Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
    }

    protected void tearDown() throws Exception {
        // The listener is removed before the windows are closed.
        Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
        SwingTestSupport.closeAllWindows();
    }

    public void testWalkStepsAndFinish() throws Exception {
        final GuideControl control = new Control();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Built, packed and shown in one runnable, so the assertions below see a dialog
                // that is already on screen.
                dialog = new GuideDialog((Frame) null, false, control);
                dialog.pack();
                dialog.setVisible(true);
            }
        });
        assertEquals("Test guide", dialog.getTitle());
        assertNotNull(find(dialog, "Step one body"));
        // On the first step Back exists but is disabled.
        assertFalse(button("Back").isEnabled());

        click("Next");
        waitForStep(control, 1);
        assertNotNull(find(dialog, "Step two body"));
        assertTrue(button("Back").isEnabled());

        click("Back");
        waitForStep(control, 0);

        // A step that refuses Next is reported and stays put.
        refuseNext = true;
        click("Next");
        // Waits up to ten seconds in 20 ms steps for the listener to see the error dialog. The
        // count must then be exactly 1, so a second report also fails.
        long end = System.currentTimeMillis() + 10000;
        while (errorsShown == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, errorsShown);
        assertEquals(0, control.getCurrentStep());
        // Cleared before the later clicks so that Next succeeds again.
        refuseNext = false;

        click("Next");
        waitForStep(control, 1);
        click("Next");
        waitForStep(control, 2);
        // The last step offers Finish alone.
        assertNull(button("Back"));
        click("Finish");
        end = System.currentTimeMillis() + 10000;
        // The same ten-second bounded wait, this time for the dialog to stop showing after Finish.
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("finished wizard still open", dialog.isShowing());
        // The list itself is the failure message, showing every action the steps received.
        assertTrue(actions.toString(), actions.contains("2:" + GuideStep.ACTION_FINISH));
    }

    public void testSkipForwardStopsOnLastStep() throws Exception {
        final GuideControl control = new Control();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new GuideDialog((Frame) null, false, control);
                // Starting at step 0 of three, the first two calls reach steps 1 and 2 and the
                // third must stay at index 2.
                dialog.skipForward();
                dialog.skipForward();
                // Nothing lies past the last step.
                dialog.skipForward();
            }
        });
        assertEquals(2, control.getCurrentStep());
    }

    public void testWizardIconShown() throws Exception {
        final GuideControl control = new Control();
        // ImageIcon compares by identity, so the label find locates must hold this very object.
        final ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
        final JLabel[] label = new JLabel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new GuideDialog((Frame) null, false, control);
                dialog.setWizardIcon(icon);
                // Looked up inside the runnable so that component access stays on the event
                // thread; the result leaves through the array.
                label[0] = (JLabel) find(dialog, icon);
            }
        });
        assertNotNull("icon not in the dialog", label[0]);
        assertTrue("icon hidden", label[0].isVisible());
    }

    /** Bounded: a dialog the click leaves open is closed and the test fails. */
    private void click(final String text) throws Exception {
        SwingTestSupport.onEdt(new SwingTestSupport.Work() {
            public void run() {
                button(text).doClick();
            }
        });
    }

    private AbstractButton button(String text) {
        // Returns null when no button or label shows the text, which callers use to check that a
        // button is absent.
        return (AbstractButton) find(dialog, text);
    }

    /**
     * Polls every 20 ms for up to ten seconds and asserts the step. An empty invokeAndWait then
     * lets events already queued run before the caller inspects components.
     */
    private static void waitForStep(GuideControl control, int step) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (control.getCurrentStep() != step && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(step, control.getCurrentStep());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** The button or label showing the given text, or the label showing the given icon. */
    private static Component find(Container c, Object shown) {
        // Depth-first, and the first match in child order wins. Text is compared with the text of
        // buttons and labels, an icon only with label icons, so one equals call on shown covers
        // both cases.
        for (Component child : c.getComponents()) {
            if ((child instanceof AbstractButton && shown.equals(((AbstractButton) child).getText()))
                    || (child instanceof JLabel && (shown.equals(((JLabel) child).getText())
                            || shown.equals(((JLabel) child).getIcon())))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The steps array is sized but left empty, and getStepAt builds a new Step on every call.
     */
    private class Control extends GuideControl {
        Control() {
            // Null parent, the WIZARD style, and the title the test later reads back from the
            // dialog.
            super(null, GuideControl.WIZARD, "Test guide");
            numSteps = 3;
            // numSteps has to be set first because the array is sized from it.
            steps = new GuideStepPanel[numSteps];
        }

        public GuideStepPanel[] getGuideSteps() {
            return steps;
        }

        public GuideStepPanel getStepAt(int index) {
            Step step = new Step(this, index);
            // The step panel is initialized here, before the step is returned.
            step.initPanel();
            return step;
        }

        public boolean save() {
            return true;
        }

        public Logger getLogger() {
            return Logger.getLogger(GuideDialogTest.class);
        }

        public HelpMapID getHelpID() {
            return null;
        }
    }

    private class Step extends GuideStepPanel {
        Step(GuideControl control, int id) {
            super(control.getParent(), control, id);
            setStepName("Step " + id);
            // The name uses the zero-based id and the description the one-based number: id 0 gives
            // "Step 0" and "Step 1".
            setStepDescription("Step " + (id + 1));
        }

        protected void jbInit() {
            // STEP_ID picks the body text the test searches for; any id above 1 gets the last-step
            // text.
            getStepPanel().add(new JLabel(STEP_ID == 0 ? "Step one body" : STEP_ID == 1 ? "Step two body" : "Last step body"));
        }

        public void performAction(int action) {
            // Only ACTION_NEXT is refused; other actions are still recorded while refuseNext is
            // set.
            if (action == GuideStep.ACTION_NEXT && refuseNext) {
                throw new IllegalStateException("Not now");
            }
            // Reached only when nothing was thrown, so a refused Next leaves no entry.
            actions.add(STEP_ID + ":" + action);
        }

        public void refresh() {
        }

        public void enableSubPanel(boolean status) {
        }
    }
}
