/*
 * Checks that the common help set opens on a mapped ID and that an unmapped ID is reported in a
 * ThrowableDialog instead. setUp installs an AWT listener and tearDown removes it. The listener
 * sets errorShown and disposes any ThrowableDialog as soon as it opens, so the error dialog cannot
 * block the test. showHelp runs the broker call on the event thread through
 * SwingTestSupport.onEdt, bounded to STEP_MS. The help window is found by its title and then
 * searched for its content viewer.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

import javax.help.JHelpContentViewer;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Opens the common JavaHelp set on a help ID (needs a display).
 */
public class CommonHelpManagerTest extends TestCase {

	private JFrame owner;
	/**
	 * volatile because the listener sets it on the event thread and the test thread reads it.
	 */
	private volatile boolean errorShown;
	private final AWTEventListener closer = new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof ThrowableDialog) {
				errorShown = true;
				final Window w = (Window) e.getSource();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Disposed in a later event, after the WINDOW_OPENED dispatch has
						// finished.
						w.dispose();
					}
				});
			}
		}
	};

	protected void setUp() throws Exception {
		Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
		// invokeAndWait so the owner frame exists and is showing before the test hands it to the
		// help broker.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				owner = new JFrame("owner");
				owner.setVisible(true);
			}
		});
	}

	protected void tearDown() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
		SwingTestSupport.closeAllWindows();
	}

	public void testHelpOpensOnId() throws Exception {
		showHelp(CommonHelpManager.ID_ABOUT.getMapID());
		Frame help = null;
		// If several showing frames have this title, the last one found wins.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && "Common Help".equals(f.getTitle())) {
				help = f;
			}
		}
		assertNotNull("help window not shown", help);
		JHelpContentViewer viewer = (JHelpContentViewer) find(help, JHelpContentViewer.class);
		// The viewer's URL must end in the anchor the ID maps to in the help set.
		assertTrue(viewer.getCurrentURL().toString(), viewer.getCurrentURL().toString().endsWith("topics.html#common_about"));
		assertFalse(errorShown);

		// An ID the help set does not map is reported, not shown.
		showHelp("common_no_such_topic");
		// errorShown was false just above, so turning true here comes from the unmapped ID.
		assertTrue(errorShown);
	}

	/** Bounded: a dialog left open is closed and the test fails. */
	private void showHelp(final String id) throws Exception {
		SwingTestSupport.onEdt(new SwingTestSupport.Work() {
			public void run() {
				HSHelpBroker.showHelpNavigator(owner, CommonHelpManager.getHelpInfo(CommonHelpManager.MAIN_HELP_FILE),
						HSHelpBroker.NAVIGATOR_TOC, id);
			}
		});
	}

	/**
	 * Depth-first search that returns the first match or null; with null, the cast leaves viewer
	 * null and getCurrentURL throws, failing the test.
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
