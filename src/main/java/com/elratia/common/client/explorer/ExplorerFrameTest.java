/*
 * Builds a minimal explorer frame over a connection file registered with the manager registry,
 * using a fake connection that counts its calls. The main test walks the frame through connecting,
 * status bar text, disconnecting and clearing its tree. Each test's whole JUnit run is handed to a
 * bounded runner. A second test checks that the command-line parser takes a port given before the
 * system name.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.access.ServerConnection;
import com.elratia.common.client.access.ServerHelper;
import com.elratia.common.client.util.SwingTestSupport;
import com.elratia.common.client.xml.ConnectionInfoManagerXML;
import com.elratia.common.core.access.ManagerRegistry;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The explorer shell (headful; run under Xvfb): a minimal explorer opens with the stored
 * connections in its toolbar, connects through its ServerConnection, shows and restores status
 * bar text, disconnects and clears its tree.
 */
public class ExplorerFrameTest extends TestCase {

	private File file;
	private TestExplorer frame;
	/**
	 * JUnit makes a new instance for each test, so the fake's call counts start at zero every
	 * time.
	 */
	private FakeConnection connection = new FakeConnection();

	protected void setUp() throws Exception {
		file = File.createTempFile("connections", ".xml");
		// Deleted right after creation, so the manager starts from no file and the save below
		// writes it with one entry.
		file.delete();
		ConnectionInfoManagerXML mgr = new ConnectionInfoManagerXML(file, null);
		mgr.save(loophost());
		// Registered so the explorer can find the stored connections; the toolbar's first system
		// is this entry's alias.
		ManagerRegistry.registerManager(mgr);
	}

	/** Runs bounded: an error dialog a failed connect leaves open is closed and the test fails. */
	public void runBare() throws Throwable {
		SwingTestSupport.runBounded(new SwingTestSupport.Work() {
			public void run() throws Throwable {
				// Runs TestCase's own setUp, test and tearDown sequence inside the bounded runner.
				ExplorerFrameTest.super.runBare();
			}
		});
	}

	protected void tearDown() throws Exception {
		SwingTestSupport.closeAllWindows();
		ManagerRegistry.removeManager("COMMON.ConnectionInfoManager");
		file.delete();
	}

	public void testOpenConnectStatusDisconnect() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Built on the event thread; the toolbar, fake connection and root node are set
				// before the frame is shown.
				frame = new TestExplorer();
				ExplorerToolbar toolbar = new ExplorerToolbar(null, null);
				toolbar.setRefreshButton(new javax.swing.JButton("Refresh"));
				frame.setExplorerToolBar(toolbar);
				frame.setConnection(connection);
				frame.setExplorerRootNode(new ExplorerNode("Systems", "", 0));
				frame.setSize(600, 400);
				frame.setVisible(true);
			}
		});
		ExplorerToolbar toolbar = (ExplorerToolbar) frame.toolbar;
		assertEquals("LOOPHOST", toolbar.getSystemList()[0]);
		JTree tree = (JTree) find(frame.getContentPane(), JTree.class);
		// The root has one child before any connection is made; clearExplorer later takes it to
		// zero.
		assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));

		ConnectionInfo info = loophost();
		// Connects through the fake, which always logs on, and the frame then runs
		// postConnectSetup.
		assertTrue(frame.connectAndLogIn(info));
		assertTrue(frame.isConnected(info));
		assertEquals(1, connection.connects);
		assertTrue(frame.postConnectDone);
		// The frame's server helper is the connection object itself, which works because the fake
		// implements both interfaces.
		assertSame(connection, frame.getServerHelper());

		// Text shown once replaces the kept text until it is reset.
		frame.setStatusBarText("Connected");
		frame.setStatusBarTextOnce("Logging");
		// An empty invokeAndWait runs after every event queued before it, so the label has been
		// updated before the test looks for it.
		flush();
		assertNotNull(findLabel(frame, "Logging"));
		frame.resetStatusBarText();
		flush();
		assertNotNull(findLabel(frame, "Connected"));
		assertNull(findLabel(frame, "Logging"));

		frame.disconnect();
		assertFalse(frame.isConnected(info));
		frame.disconnect(); // not connected: the connection is not called again
		// Only the first disconnect reached the fake; the second call found the frame not
		// connected.
		assertEquals(1, connection.disconnects);

		frame.clearExplorer();
		assertEquals(0, tree.getModel().getChildCount(tree.getModel().getRoot()));
	}

	public void testPortGivenBeforeSystemName() {
		CommandLineArgumentParser parser = new CommandLineArgumentParser(null, "Explorer", 5000,
				new String[] { "-P=6000", "-S=SYSTEM1" });
		ConnectionInfo info = parser.getConnectionInfo();
		assertEquals(6000, info.getPort());
		assertEquals("SYSTEM1", info.getSystemName());
	}

	/**
	 * Returns a fresh entry on each call; isConnected is checked with a new copy, not the saved
	 * object.
	 */
	private static ConnectionInfo loophost() {
		ConnectionInfo ci = new ConnectionInfo();
		ci.setSystemAlias("LOOPHOST");
		ci.setSystemName("127.0.0.1");
		ci.setUserName("TESTUSER");
		ci.setConnectOption(ConnectionInfo.DIRECT_CONNECT);
		return ci;
	}

	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Searches depth first for the first component of the type, or returns null.
	 */
	private static Component find(Container c, Class<?> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				return k;
			}
			if (k instanceof Container) {
				Component found = find((Container) k, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same walk to find a label with exactly this text; null means no such label is in
	 * the frame.
	 */
	private static JLabel findLabel(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel && text.equals(((JLabel) k).getText())) {
				return (JLabel) k;
			}
			if (k instanceof Container) {
				JLabel found = findLabel((Container) k, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The smallest explorer: a root node and nothing to restore. */
	static class TestExplorer extends AbstractExplorerFrame {
		/**
		 * Set by postConnectSetup, so the test can see that the frame called it after connecting.
		 */
		boolean postConnectDone;

		public void restoreSavedProperties() {
		}

		protected void closeFrame() {
			dispose();
		}

		protected void initialActionState() {
		}

		protected boolean postConnectSetup() {
			postConnectDone = true;
			return true;
		}

		protected void setupHardCodedTreeNodes() {
		}
	}

	/** Stands in for GuiServerConnection: records the calls, always logs on. */
	static class FakeConnection implements ServerConnection, ServerHelper {
		int connects;
		int disconnects;
		ConnectionInfo info;

		/**
		 * Always succeeds and stores the entry, so isConnected and the getters have something to
		 * report.
		 */
		public boolean connectAndLogIn(java.awt.Window window, ConnectionInfo connectTo) {
			connects++;
			info = connectTo;
			return true;
		}

		public boolean isConnected() {
			// The fake counts as connected whenever an entry is stored; disconnect clears it.
			return info != null;
		}

		public void disconnect() {
			disconnects++;
			info = null;
		}

		public String getCurrentUserName() {
			// Returns null when not connected, as does getCurrentSystemName.
			return info == null ? null : info.getUserName();
		}

		public String getCurrentSystemName() {
			return info == null ? null : info.getSystemName();
		}

		public ConnectionInfo getConnectionInfo() {
			return info;
		}

		public boolean changePassword(java.awt.Window window, ConnectionInfo conIn) {
			// Never changes a password and always reports failure.
			return false;
		}
	}
}
