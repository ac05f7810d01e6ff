/*
 * Exercises the error dialog's static show methods with single exceptions, cause chains of two,
 * three and 201 throwables, arrays of throwables, recoverable throwables and a bad-data exception.
 * setUp registers a global window listener that disposes each dialog shortly after it opens, so
 * each modal call returns and the test can finish. tearDown removes the listener. Most tests only
 * check that showing completes without throwing. testDetailsButtonShown also asserts that a
 * showing "Show Details" button exists when the dialog opens.
 */
package com.elratia.common.client.components.throwabledialog;

import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.RecoverableException;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class TestThrowableDialog extends TestCase {

    private Random random = new Random();

    /** Closes each dialog once it is on screen, as a user would, so the modal calls return. */
    private final AWTEventListener closer = new AWTEventListener() {
        public void eventDispatched(AWTEvent e) {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
                final ThrowableDialog d = (ThrowableDialog) e.getSource();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        d.dispose();
                    }
                });
            }
        }
    };

    /** Each test runs bounded: a dialog the closer missed is closed and the test fails. */
    public void runBare() throws Throwable {
        SwingTestSupport.runBounded(new SwingTestSupport.Work() {
            public void run() throws Throwable {
                TestThrowableDialog.super.runBare();
            }
        });
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // The closer is registered before any dialog is shown, so every dialog opened by the test
        // is disposed.
        Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);

        LookAndFeelAdjustments.makeLookAndFeelAdjustments();
        // Applies a fixed look-and-feel theme so each dialog opens under the same settings.
        LookAndFeelAdjustments.setTheme(4);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        // The listener is global to the toolkit, so it must be removed or it would keep closing
        // dialogs for later tests.
        Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
        super.tearDown();
    }

    public void testCreate() {

    }

    public void testDetailsButtonShown() {
        // A one-element array lets the anonymous listener record the result in a final local.
        final boolean[] shown = new boolean[1];
        AWTEventListener finder = new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
                    // This runs inside the WINDOW_OPENED dispatch, before the closer's deferred
                    // dispose, so the dialog's components are still showing.
                    shown[0] = findShowingButton((Container) e.getSource(), "Show Details") != null;
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(finder, AWTEvent.WINDOW_EVENT_MASK);
        try {
            ThrowableDialog.showThrowable(null, "Details test", new RuntimeException("details"));
        } finally {
            // Removed in finally so a failing show does not leave the finder attached to later
            // tests.
            Toolkit.getDefaultToolkit().removeAWTEventListener(finder);
        }
        assertTrue(shown[0]);
    }

    public void testShowInformation() {

        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception ex) {
            ThrowableDialog.showInformation(null, "Information test",
                    "There are lots of problems that have really long text involved with them.  This is an example. bla blahasd jsdflasdk", ex);
        }
    }

    public void testShowThrowable() {

        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(null, "Title garbage data", "Show Throwable test", ex);
        }
    }

    public void testShowThrowable1() {

        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(null, "Show Throwable test", ex);
        }
    }

    public void testThrowableSlash() {

        try {
            throw new RuntimeException("/QSYS.LIB/RBTRSEDTA.LIB/AAAQSTS.DTAQ: User is not authorized to object.");
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(null, ex.getMessage(), ex);
        }
    }

    public void testShowWarning() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception ex) {
            ThrowableDialog.showWarning(null, "Title garbage data", "label d d s a d e ", ex);
        }
    }


    public void testCompareWithJOptionPane() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception ex) {
            ThrowableDialog.showWarning(null, "Title garbage data", "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk", ex);
        }
    }

    public void testTwoThrowables() {
        try {
            try {
                throw new Exception("2nd Exception text goes right here.");
            } catch (Exception ex) {
                throw new RuntimeException("Test this exception text should show up.", ex);
            }
        } catch (Exception ex) {
            ThrowableDialog.showWarning(null, "Title garbage data", "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk", ex);
        }
    }


    public void testThreeThrowables() {
        try {
            try {
                try {
                    throw new Exception("3rd Exception text goes right here.");
                } catch (Exception ex) {
                    throw new Exception("2nd Exception text goes right here.", ex);
                }
            } catch (Exception ex) {
                throw new RuntimeException("Test this exception text should show up.", ex);
            }
        } catch (Exception ex) {
            ThrowableDialog.showWarning(null, "Title garbage data", "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk", ex);
        }
    }

    public void testObnoxiousAmountOfThrowables() {
        // After the loop the chain holds 201 throwables; the outermost is from i=199, odd, so it
        // is an Exception named "Odd Exception Number 199".
        Throwable current = new Exception("Base Exception");
        for (int i = 0; i < 200; i++) {
            try {
                if ((i % 2) == 0) {
                    throw new RuntimeException("Even Exception Number " + i, current);
                } else {
                    throw new Exception("Odd Exception Number " + i, current);
                }
            } catch (Exception ex) {
                current = ex;
            }
        }

        ThrowableDialog.showThrowable(null, "Obnoxious Test - make sure you copy to clipboard and paste.", current);
    }

    public void testThrowableArray() {
        Throwable[] array = new Throwable[5];
        for (int i = 0; i < array.length; i++) {
            array[i] = makeThrowable("This is #" + i);
        }
        // The dialog's own message builder produces the text for the five throwables, prefixed
        // with a heading line.
        String s = "Lots of things went wrong:\n" + ThrowableDialog.buildMessage(array);
        ThrowableDialog.showThrowables(null, s, array);
    }

    private Throwable makeThrowable(String message) {
        // nextInt(10) gives 0 to 9, so depth is 10 to 19 and the throwable is created 11 to 20
        // buildStack frames deep.
        int depth = random.nextInt(10) + 10;
        return buildStack(message, depth);
    }

    private Throwable buildStack(String message, int depth) {
        // Recursion only deepens the call stack, so each throwable carries a long recorded stack
        // trace while its message and cause stay the same.
        if (depth == 0) {
            return new MyThrowable(message, new RuntimeException("Trivial cause"));
        } else {
            return buildStack(message, depth - 1);
        }
    }

    /**
     * A recoverable throwable with a fixed set of three recovery options, used to show those
     * options in the dialog.
     */
    static class MyThrowable extends Throwable implements RecoverableException {

        public MyThrowable(String message, Throwable cause) {
            super(message);
            // The cause is attached after construction because the constructor used takes only a
            // message; initCause can be called only once.
            initCause(cause);
        }

        @Override
        public String[] getRecoveryOptions() {
            String[] s = {
                "This is recovery option #1",
                "Option 2: Just ignore the error",
                "Option 3: Turn the computer off and go have a beer"
            };

            return s;
        }

        public void setRecoveryOptions(String[] options) {
            // The options are fixed, so any attempt to replace them fails.
            throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
        }

    }

    public static void main(String[] args) {
        (new TestThrowableDialog()).testBadData();
    }

    public void testBadData() {
        // Both exceptions are added to the list before the BadDataException is built from it. The
        // dialog then receives an IOException whose cause is that BadDataException.
        ExceptionErrorList eeList = new ExceptionErrorList();
        try {
            throw new IllegalArgumentException("The beer 'Blatz' is not valid.");
        } catch (Exception ex) {
            eeList.addException(ex);
            try {
                throw new RuntimeException("Walk, don't run.");
            } catch (Exception ex2) {
                eeList.addException(ex2);
                try {
                    try {
                        throw new BadDataException("Here's some bad data", eeList);
                    } catch (Exception ex3) {
                        IOException ioex = new IOException("This is an IOException that wraps a BadDataException");
                        ioex.initCause(ex3);
                        throw ioex;
                    }
                } catch (Exception ex3) {
                    ThrowableDialog.showWarning(null, "Bad Data Test", "No worky worky.", ex3);
                }
            }
        }
    }

    private static AbstractButton findShowingButton(Container c, String text) {
        // Depth-first search that returns the first showing button with exactly matching text, or
        // null if there is none.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && child.isShowing() && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = findShowingButton((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
