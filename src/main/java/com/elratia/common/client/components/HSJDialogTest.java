/*
 * Shows an HSJDialog whose cancelDialogQuery answers false, then sends it a WINDOW_CLOSING event
 * on the event thread. The check is that the window control leaves the dialog visible when the
 * query refuses.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingTestSupport;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Closing an HSJDialog with the window control (needs a display).
 */
public class HSJDialogTest extends TestCase {

	protected void tearDown() {
		SwingTestSupport.closeAllWindows();
	}

	public void testWindowCloseKeptOpenWhenQueryRefuses() throws Exception {
		// A one-element array lets the anonymous runnable hand the dialog to the assertion outside
		// it.
		final HSJDialog[] dialog = new HSJDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = new HSJDialog() {
					protected boolean cancelDialogQuery() {
						return false;
					}
				};
				dialog[0].setVisible(true);
				dialog[0].dispatchEvent(new WindowEvent(dialog[0], WindowEvent.WINDOW_CLOSING));
			}
		});
		assertTrue("dialog closed although its query refused", dialog[0].isVisible());
	}
}
