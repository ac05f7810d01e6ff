/*
 * Checks ProxyExceptionPair's row text and that ErrorListPanel shows the pairs in a table whose
 * F11 action opens the selected error. A window listener records and disposes any ThrowableDialog
 * as it opens, so the details dialog leaves the test running. The panel is built on the event
 * thread, and the F11 action also runs there through onEdt.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Lists objects with the error each met (needs a display); F11 shows the selected error.
 */
public class ErrorListPanelTest extends TestCase {

	private JFrame frame;
	/**
	 * volatile because the listener sets it on the event thread and the test thread asserts it.
	 */
	private volatile ThrowableDialog shown;
	private final AWTEventListener closer = new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
				shown = (ThrowableDialog) e.getSource();
				SwingUtilities.invokeLater(new Runnable() {
					// Disposed in a later event, once the dialog has finished opening.
					public void run() {
						((Window) shown).dispose();
					}
				});
			}
		}
	};

	protected void setUp() {
		Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void tearDown() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
		SwingTestSupport.closeAllWindows();
	}

	public void testRowsShowObjectAndErrorAndOpenDetails() throws Exception {
		ProxyExceptionPair noPeriod = new ProxyExceptionPair("JOB1", new IllegalStateException("Job is held"));
		ProxyExceptionPair period = new ProxyExceptionPair("JOB2", new RuntimeException("Not found."));
		// Traced through toString: "Job is held" has no final period, so the "encountered" text
		// applies and yields "(JOB1) - Job is held.". "Not found." ends in a period and takes
		// "encountered_no_period", which adds none.
		assertEquals("(JOB1) - Job is held.", noPeriod.toString());
		assertEquals("(JOB2) - Not found.", period.toString());

		final ErrorListPanel[] panel = new ErrorListPanel[1];
		final ProxyExceptionPair[] rows = { noPeriod, period };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The assertion after this block expects the panel, built with false, to switch
				// the pairs to message-only text.
				panel[0] = new ErrorListPanel(rows, false);
				frame = new JFrame("errors");
				frame.getContentPane().add(panel[0]);
				frame.pack();
				frame.setVisible(true);
			}
		});
		// Without the object name only the message is shown.
		assertEquals("Not found.", period.toString());

		// Bounded: a details dialog left open is closed and the test fails.
		SwingTestSupport.onEdt(new SwingTestSupport.Work() {
			public void run() {
				// The table is reached through the panel's first child, a scroll pane, so any
				// change to the panel's layout breaks this cast.
				JTable table = (JTable) ((javax.swing.JScrollPane) panel[0].getComponent(0)).getViewport().getView();
				assertEquals(2, table.getRowCount());
				// Selects row 1, the JOB2 pair, so that F11 has an error to show.
				table.getSelectionModel().setSelectionInterval(1, 1);
				// Calls the action bound to F11 directly with a null event instead of sending a
				// key press.
				table.getActionMap().get("F11").actionPerformed(null);
			}
		});
		assertNotNull("details not shown", shown);
	}
}
