/*
 * Manual JUnit 3 tests for ThrowableDialog: each test builds an exception, a cause chain or an
 * array of throwables and passes it to one of the dialog's static show methods with a null parent.
 * Messages vary in length, embedded newlines and slashes, and chains vary from one level to
 * hundreds. No test asserts anything, so each passes unless the dialog call throws. setUp applies
 * the look-and-feel adjustments and theme 4 before every test.
 */
package com.elratia.common.client.components.throwabledialog;

import com.elratia.common.client.lnf.LookAndFeelAdjustments;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.RecoverableException;

import java.io.IOException;
import java.util.Random;

import junit.framework.TestCase;

public class TestThrowableDialog extends TestCase {

    /**
     * Used only to vary the stack depth of the throwables made by makeThrowable.
     */
    private Random random = new Random();

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();

        LookAndFeelAdjustments.makeLookAndFeelAdjustments();
        LookAndFeelAdjustments.setTheme(4);
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testCreate() {
    }

    public void testShowInformation() {
        try {
            // The throw exists only to get an exception with a real stack trace to display.
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception e) {
            ThrowableDialog.showInformation(null, "Information test",
                    "There are lots of problems that have really long text involved with them.  This is an example. bla blahasd jsdflasdk", e);
        }
    }

    public void testShowThrowable() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception e) {
            ThrowableDialog.showThrowable(null, "Title garbage data", "Show Throwable test", e);
        }
    }

    public void testShowThrowable1() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception e) {
            ThrowableDialog.showThrowable(null, "Show Throwable test", e);
        }
    }

    public void testThrowableSlash() {
        try {
            throw new RuntimeException(
                    "/QSYS.LIB/RBTRSEDTA.LIB/AAAQSTS.DTAQ: User is not authorized to object.");
        } catch (Exception e) {
            // The message, containing slashes and a colon, is passed as the dialog message.
            ThrowableDialog.showThrowable(null, e.getMessage(), e);
        }
    }

    public void testShowWarning() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception e) {
            ThrowableDialog.showWarning(null, "Title garbage data", "label d d s a d e ", e);
        }
    }

    public void testCompareWithJOptionPane() {
        try {
            throw new RuntimeException("Test this exception text should show up.");
        } catch (Exception e) {
            // Same warning call as testShowWarning, but with a message containing embedded
            // newlines.
            ThrowableDialog
                    .showWarning(
                            null,
                            "Title garbage data",
                            "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk",
                            e);
        }
    }

    public void testTwoThrowables() {
        try {
            try {
                throw new Exception("2nd Exception text goes right here.");
            } catch (Exception e) {
                // The outer RuntimeException carries the first as its cause, giving a two-level
                // chain.
                throw new RuntimeException("Test this exception text should show up.", e);
            }
        } catch (Exception e) {
            ThrowableDialog
                    .showWarning(
                            null,
                            "Title garbage data",
                            "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk",
                            e);
        }
    }

    public void testThreeThrowables() {
        try {

            try {
                try {
                    throw new Exception("3rd Exception text goes right here.");
                } catch (Exception e) {
                    throw new Exception("2nd Exception text goes right here.", e);
                }
            } catch (Exception e) {
                // Each level wraps the one below, giving a three-level chain with the
                // RuntimeException outermost.
                throw new RuntimeException("Test this exception text should show up.", e);
            }
        } catch (Exception e) {
            ThrowableDialog
                    .showWarning(
                            null,
                            "Title garbage data",
                            "There are lots of problems that have really\n long text involved with them.\n  This is an example.\n bla blahasd jsdflasdk",
                            e);
        }
    }

    public void testObnoxiousAmountOfThrowables() {
        Exception e = new Exception("Base Exception");
        // Each pass wraps the previous exception, RuntimeException on even i and Exception on odd
        // i, so the final chain holds 201 throwables with "Odd Exception Number 199" outermost and
        // "Base Exception" innermost.
        for (int i = 0; i < 200; i++) {
            try {
                if ((i % 2) == 0) {
                    throw new RuntimeException("Even Exception Number " + i, e);
                }

                throw new Exception("Odd Exception Number " + i, e);
            } catch (Exception e1) {
                e = e1;
            }
        }
        ThrowableDialog.showThrowable(null, "Obnoxious Test - make sure you copy to clipboard and paste.", e);
    }

    public void testThrowableArray() {
        Throwable[] throwables = new Throwable[5];
        for (int i = 0; i < throwables.length; i++) {
            throwables[i] = makeThrowable("This is #" + i);
        }
        // buildMessage turns the array into text that is appended after a fixed heading line.
        ThrowableDialog.showThrowables(null, "Lots of things went wrong:\n" + ThrowableDialog.buildMessage(throwables), throwables);
    }

    private Throwable makeThrowable(String string) {
        // nextInt(10) gives 0 to 9, so each throwable is created 10 to 19 recursive calls deep.
        return buildStack(string, random.nextInt(10) + 10);
    }

    /**
     * Recurses only to deepen the call stack; the throwable captures its stack trace when
     * constructed, so it carries one extra buildStack frame per level.
     */
    private Throwable buildStack(String string, int depthLeft) {
        if (depthLeft == 0) {
            return new MyThrowable(string, new RuntimeException("Trivial cause"));
        }
        return buildStack(string, depthLeft - 1);
    }

    public static void main(String[] args) {
        TestThrowableDialog ttd = new TestThrowableDialog();
        // Runs the test outside JUnit, so setUp and its look-and-feel changes do not apply.
        ttd.testBadData();
    }

    public void testBadData() {
        // Collects the two exceptions thrown below, then becomes the payload of the
        // BadDataException.
        ExceptionErrorList eel = new ExceptionErrorList();
        try {
            try {
                throw new IllegalArgumentException("The beer 'Blatz' is not valid.");
            } catch (Exception e) {
                eel.addException(e);
                try {
                    throw new RuntimeException("Walk, don't run.");
                } catch (Exception e2) {
                    eel.addException(e2);
                    try {
                        throw new BadDataException("Here's some bad data", eel);
                    } catch (Exception e3) {
                        IOException ioe = new IOException(
                                "This is an IOException that wraps a BadDataException");
                        // initCause attaches the cause after construction, so the chain runs
                        // IOException, then BadDataException, whose list holds the two earlier
                        // exceptions.
                        ioe.initCause(e3);
                        throw ioe;
                    }
                }
            }
        } catch (Exception e) {
            ThrowableDialog.showWarning(null, "Bad Data Test", "No worky worky.", e);
        }
    }

    /**
     * Extends Throwable directly, so it is neither an Exception nor an Error; it carries a fixed
     * cause and the recovery options shown by testThrowableArray.
     */
    static class MyThrowable extends Throwable implements RecoverableException {

        public MyThrowable(String string, Throwable cause) {
            super(string);
            initCause(cause);
        }

        /*
         * @see com.elratia.common.core.access.RecoverableException#getRecoveryOptions()
         */
        public String[] getRecoveryOptions() {
            // Returns a new array of the same three options on each call.
            return new String[] { "This is recovery option #1", "Option 2: Just ignore the error",
                    "Option 3: Turn the computer off and go have a beer" };
        }

        /*
         * @see com.elratia.common.core.access.RecoverableException#setRecoveryOptions(java.lang.String[])
         */
        public void setRecoveryOptions(String[] strings) {
            throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
        }

    }
}
