/*
 * Checks that HSJDialog.suspendAndRun shows the glass pane with a wait cursor while a
 * SwingWorkerTarget's construct runs, hides it afterwards and calls finished on the event thread,
 * and that when construct throws it opens a ThrowableDialog and skips finished. A toolkit-wide
 * window listener, added in setUp and removed in tearDown, records and disposes each
 * ThrowableDialog that opens. The tests poll with waitFor and drain the event queue with flush
 * before checking state that the event thread sets.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Runs work behind a suspended window (needs a display): the window is blocked while the work
 * runs and freed afterwards, and a failure is reported in a ThrowableDialog.
 */
public class WindowSuspendingSwingWorkerTest extends TestCase {

	private HSJDialog window;
	/**
	 * Volatile because the listener writes it during event dispatch and the test thread polls it
	 * in waitFor.
	 */
	private volatile ThrowableDialog shownError;
	private final AWTEventListener closer = new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
				shownError = (ThrowableDialog) e.getSource();
				// Disposal runs as a later event rather than inside the opened-event dispatch, and
				// shownError stays set so the failure test can see that the dialog appeared.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						shownError.dispose();
					}
				});
			}
		}
	};

	protected void setUp() throws Exception {
		// Registered before the window is shown, so a dialog opened by either test is caught.
		Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window = new HSJDialog();
				window.setSize(300, 200);
				window.setVisible(true);
			}
		});
	}

	protected void tearDown() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
		SwingTestSupport.closeAllWindows();
	}

	public void testWindowSuspendedWhileWorkRuns() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		final boolean[] finishedOnEventThread = new boolean[1];
		window.suspendAndRun(new SwingWorkerTarget() {
			public void construct() {
				try {
					// Holds construct until the test counts down, keeping the window suspended
					// long enough to observe it; the 10-second bound lets the worker end if the
					// test fails first.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			public void finished() {
				finishedOnEventThread[0] = SwingUtilities.isEventDispatchThread();
				done.countDown();
			}
		});
		// The glass pane changes on the event thread, so the test polls for it instead of
		// asserting at once.
		waitFor(new Check() {
			public boolean ok() {
				return window.getGlassPane().isVisible();
			}
		});
		assertEquals(Cursor.WAIT_CURSOR, window.getGlassPane().getCursor().getType());
		release.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(finishedOnEventThread[0]);
		// Lets events queued before this point run, so the pane's state is read after the release.
		flush();
		assertFalse(window.getGlassPane().isVisible());
	}

	public void testFailureShownAndFinishedSkipped() throws Exception {
		final boolean[] finished = new boolean[1];
		window.suspendAndRun(new SwingWorkerTarget() {
			public void construct() {
				throw new IllegalStateException("construct failed");
			}

			public void finished() {
				finished[0] = true;
			}
		});
		waitFor(new Check() {
			public boolean ok() {
				return shownError != null;
			}
		});
		flush();
		// After construct has thrown, finished must not have run.
		assertFalse(finished[0]);
		assertFalse(window.getGlassPane().isVisible());
	}

	private interface Check {
		boolean ok();
	}

	/**
	 * Polls every 20 ms for up to 10 seconds; on timeout it fails the test through assertTrue
	 * instead of returning.
	 */
	private static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * invokeAndWait with an empty task returns only after every event queued before it has been
	 * dispatched.
	 */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
