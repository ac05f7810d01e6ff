/*
 * Suspends a window while a SwingWorkerTarget runs, then reports the target's failures.
 * suspendAndRun builds a worker. start moves onto the event dispatch thread to suspend the window
 * before the inherited start begins the work. construct runs the target and keeps any Throwable.
 * finished runs the target's own finishing step, shows error dialogs, optionally closes the window
 * and then lifts the suspension. A SuspendCounter passed in by callers lets overlapping workers on
 * one window suspend it once and release it only when the last of them ends.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.SuspendCounter;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs a SwingWorkerTarget in a new Thread in such a way so that the Window passed into
 * this worker (its suspendAndRun method) will be suspended from receiving input
 * while the thread is running.
 */
public class WindowSuspendingSwingWorker extends HSSwingWorker {
    private static final Logger logger = Logger.getLogger(WindowSuspendingSwingWorker.class);
    private static final ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(WindowSuspendingSwingWorker.class);

    private final SwingWorkerTarget worker;
    private final Window parent;
    /**
     * Passed in by the caller and shared by workers on the same window, it is also the lock they
     * use; it counts how many of them currently hold the window suspended.
     */
    private SuspendCounter suspendAndRunCounter;
    /**
     * Set by construct when the target throws and read by finished, which clears it once it has
     * been shown together with a finishing error.
     */
    private Throwable exception = null;

    private WindowSuspendingSwingWorker(Window parent, SwingWorkerTarget worker, SuspendCounter suspendAndRunCounter) {
        this.worker = worker;
        this.suspendAndRunCounter = suspendAndRunCounter;
        this.parent = parent;
    }

    @Override
    public void start() {
        // Suspension changes Swing components, so it runs on the event dispatch thread: directly
        // when already there, otherwise queued.
        if (SwingUtilities.isEventDispatchThread()) {
            internalStart();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    internalStart();
                }
            });
        }
    }

    private void internalStart() {
        // Suspending before super.start means the window ignores input before the target's work
        // can begin.
        setWindowSuspended(true);
        super.start();
    }

    @Override
    public Object construct() {
        // Every Throwable is caught, so a failure reaches finished as a stored exception and a
        // false success flag rather than escaping the worker.
        try {
            worker.construct();
        } catch (Throwable t) {
            exception = t;
            worker.setSuccessful(false);
        }

        return null;
    }

    @Override
    public void finished() {
        try {
            // The target's finishing step runs only after a successful construct, unless the
            // target forces it; otherwise a failed construct goes straight to the error report
            // below.
            if (worker.getSuccessful() || worker.getForceFinishedCall()) {
                try {
                    worker.finished();
                } catch (Throwable t) {
                    logger.error("A problem occurred while finishing the request.", t);
                    if (exception != null) {
                        logger.error("A problem occurred while finishing the request.", exception);
                    }

                    // When both construct and the finishing step failed, both throwables go into
                    // one dialog, and the stored exception is cleared so the block below does not
                    // show it a second time.
                    if (exception != null) {
                        Throwable[] t2 = new Throwable[2];
                        t2[0] = exception;
                        t2[1] = t;

                        exception = null;

                        String msg = rbh.getMsg("problem_finishing_request") + ThrowableDialog.buildMessage(t2);
                        ThrowableDialog.showThrowables(parent, msg, t2);
                    } else {
                        ThrowableDialog.showThrowable(parent, rbh.getMsg("problem_finishing_request"), t);
                    }
                }
            }

            if (exception != null) {
                // Construct failures are worded by type: resource or data set problems as a
                // problem during the request, anything else as a problem constructing it.
                if ((exception instanceof ResourceUnavailableException) || (exception instanceof DataSetException)) {
                    logger.error("A problem occurred during the request.", exception);
                    ThrowableDialog.showThrowable(parent, rbh.getMsg("problem_during_request"), exception);
                } else {
                    logger.error("A problem occurred while constructing the request.", exception);
                    ThrowableDialog.showThrowable(parent, rbh.getMsg("problem_constructing_request"), exception);
                }
            }

            // Auto-close needs the parent to be an HSWindow, because it is cast to one here.
            if (worker.getAutoCloseWindow()) {
                ((HSWindow) parent).cancelButtonAction();
            }
        } finally {
            // Runs even if a dialog or the auto-close throws, so the window is not left suspended;
            // a failure to resume is only logged.
            try {
                setWindowSuspended(false);
            } catch (Throwable t) {
                logger.error("A problem occurred while finishing the request.", t);
            }
        }
    }

    /**
     * Does nothing for a null parent. Example with two overlapping workers: the count goes 0 to 1
     * (window suspended), then 1 to 2. On finishing it goes 2 to 1 (window stays suspended), then
     * 1 to 0 (window resumed).
     */
    private void setWindowSuspended(boolean suspended) {
        if (parent != null) {
            synchronized(suspendAndRunCounter) {
                int c = suspendAndRunCounter.getCount();
                if (suspended) {
                    if (c == 0) {
                        suspendWindow(parent, true);
                    }

                    c++;
                } else {
                    if (c <= 1) {
                        suspendWindow(parent, false);
                    }

                    c--;
                }
    
                suspendAndRunCounter.setCount(c);
            }
        }
    }

    private void suspendWindow(final Window window, boolean suspended) {
        // Only windows with a root pane, such as JFrame or JDialog, have the glass pane used here;
        // any other window raises IllegalArgumentException.
        if (!(window instanceof RootPaneContainer)) {
            throw new IllegalArgumentException(
                    "window parameter must be instance of RootPaneContainer (like JFrame or JDialog).");
        }

        JRootPane rootPane = ((RootPaneContainer) window).getRootPane();

        Cursor c = null;
        if (suspended) {
            c = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else {
            c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }

        // While suspended, a visible glass pane with the wait cursor lies over the window's
        // content; hiding it and setting the default cursor restores the window.
        Component component = rootPane.getGlassPane();

        component.setCursor(c);
        component.setVisible(suspended);
        // Key events are intercepted separately for this window for as long as it is suspended.
        KeyEventInterceptor.setIntercept(window, suspended);

        // Nudge the mouse so the new cursor is shown right away
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Moving the pointer one pixel left and back makes the new cursor appear at
                    // once; if a Robot cannot be created, the nudge is skipped.
                    final Point loc = MouseInfo.getPointerInfo().getLocation();
                    Robot robot = new Robot();
                    robot.mouseMove(loc.x - 1, loc.y);
                    robot.mouseMove(loc.x, loc.y);
                } catch (AWTException awte) {
                }
            }
        });
    }

    /**
     * The constructor is private, so this is the only way to create and start a worker.
     */
    public static void suspendAndRun(Window w, SwingWorkerTarget worker, SuspendCounter suspendAndRunCounter) {
        WindowSuspendingSwingWorker wssw = new WindowSuspendingSwingWorker(w, worker, suspendAndRunCounter);
        wssw.start();
    }

}
