/*
 * Checks that GuiLogging's menu changes the log level and that messages reach its log file. setUp
 * points user.home at a temp directory so the log lands there, and installs a listener that counts
 * and disposes every JDialog as it opens. The test starts logging, clicks the Detailed and Simple
 * menu items on the event thread, and checks the root level, the dialog count and which messages
 * reached the file. tearDown turns logging off, resets log4j, restores user.home and deletes the
 * directories used.
 */
package com.elratia.common.client.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Chooses the log level from the logging menu (needs a display): the root level follows the
 * choice and the log file in the user's home receives the messages.
 */
public class GuiLoggingTest extends TestCase {

	private String savedHome;
	private File home;
	private JFrame frame;
	/**
	 * Written only by the listener on the event thread and read from the test thread, hence
	 * volatile.
	 */
	private volatile int messagesShown;
	private final AWTEventListener closer = new AWTEventListener() {
		public void eventDispatched(AWTEvent e) {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
				messagesShown++;
				final Window w = (Window) e.getSource();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						w.dispose();
					}
				});
			}
		}
	};

	protected void setUp() throws Exception {
		// Saved so tearDown can restore it; later tests in the same JVM would otherwise see the
		// temp home.
		savedHome = System.getProperty("user.home");
		home = Files.createTempDirectory("guilog").toFile();
		System.setProperty("user.home", home.getPath());
		Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void tearDown() throws Exception {
		Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
		// Returns GuiLogging to its off level; resetConfiguration then clears log4j's appenders
		// and levels for later tests.
		GuiLogging.setLoggingLevel(GuiLogging.NONE_ID);
		LogManager.resetConfiguration();
		System.setProperty("user.home", savedHome);
		SwingTestSupport.closeAllWindows();
		File dir = new File(home, "Help Systems/TEST");
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		// Deleted innermost first, because File.delete removes only empty directories.
		new File(home, "Help Systems").delete();
		home.delete();
	}

	public void testMenuChangesLevelAndWritesLog() throws Exception {
		// The log folder under the temp home, matching the "TEST" argument, is made before logging
		// starts.
		new File(home, "Help Systems/TEST").mkdirs();
		GuiLogging.startLogging("test.log", "TEST");
		// Starting the log leaves the root level OFF until a level is chosen.
		assertEquals(Level.OFF, Logger.getRootLogger().getLevel());

		final JMenu[] menu = new JMenu[1];
		// Bounded: a message dialog left open is closed and the test fails.
		SwingTestSupport.onEdt(new SwingTestSupport.Work() {
			public void run() {
				frame = new JFrame("logging");
				menu[0] = GuiLogging.getLoggingMenu(frame);
				// Detailed maps to TRACE; each real change shows one message dialog, which the
				// listener counts and disposes.
				item(menu[0], "Detailed").doClick();
			}
		});
		assertEquals(Level.TRACE, Logger.getRootLogger().getLevel());
		assertEquals(GuiLogging.TRACE_ID, GuiLogging.getLoggingLevel());
		assertEquals(1, messagesShown);
		Logger.getLogger(GuiLoggingTest.class).debug("a detailed message");

		SwingTestSupport.onEdt(new SwingTestSupport.Work() {
			public void run() {
				item(menu[0], "Simple").doClick();
				// Choosing the level in force again shows nothing.
				item(menu[0], "Simple").doClick();
			}
		});
		// Simple maps to INFO, and the count of two covers Detailed and the first Simple click
		// only.
		assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
		assertEquals(2, messagesShown);
		// DEBUG is below INFO, so this message must not reach the file, while the earlier one
		// logged under TRACE must.
		Logger.getLogger(GuiLoggingTest.class).debug("a hidden message");

		String log = new String(Files.readAllBytes(new File(home, "Help Systems/TEST/test.log").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Logging has been started.") && log.contains("a detailed message"));
		assertFalse(log, log.contains("a hidden message"));

		try {
			// An unknown level id is refused with IllegalArgumentException.
			GuiLogging.setLoggingLevel("logging-loud");
			fail("unknown level accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Fails the test with AssertionError when no item in the menu has the text.
	 */
	private static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && text.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}
}
