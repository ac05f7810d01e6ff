package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Shows the message list dialogs on screen (needs a display) and closes them again.
 */
public class MessageListDialogShowTest extends TestCase {

	/** Closes what a failed step left open. */
	protected void tearDown() {
		// Open windows would otherwise outlive a failed test and be found by the next one.
		SwingTestSupport.closeAllWindows();
	}

	public void testListDialogShowsMessagesAndCloses() throws Exception {
		// Built off the event thread, as MessageListDialogTest.main does: it must still be sized.
		final MessageListDialog dialog = new MessageListDialog((Frame) null, "Title",
				"Two messages", new String[] {"first", "second"}, true);
		// setVisible is queued on the event thread and may block for a modal dialog, so show()
		// polls instead of waiting on it.
		show(dialog);
		assertTrue("dialog has no size: " + dialog.getSize(), dialog.getWidth() > 100 && dialog.getHeight() > 50);
		JList list = (JList) find(dialog, JList.class);
		assertEquals(2, list.getModel().getSize());
		assertEquals("second", list.getModel().getElementAt(1));
		close(dialog);

		// An empty first message shows no list at all.
		MessageListDialog empty = new MessageListDialog((Frame) null, "Title", "None", new String[] {""}, false);
		show(empty);
		assertNull(find(empty, JList.class));
		close(empty);
	}

	public void testDynamicDialogInsertsOnTopAndClearsOnClose() throws Exception {
		final DynamicMessageListDialog dialog = new DynamicMessageListDialog((Frame) null);
		dialog.append("older");
		dialog.insert("newer");
		dialog.setClearOnClose(true);
		show(dialog);
		// The empty task flushes the event queue, so queued inserts and the centering have run
		// before the checks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// insert puts its message above the appended ones, so the first label found is the newer
		// message.
		assertEquals("newer   ", ((JLabel) find(dialog, JLabel.class)).getText());
		// Sized before it is centered, so the queued centering keeps 400 by 200.
		assertEquals(new Dimension(400, 200), dialog.getSize());
		close(dialog);
		// Flushes the clearing that closing queues.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// Only the empty filler label is left.
		assertEquals("", ((JLabel) find(dialog, JLabel.class)).getText());
		try {
			// A message of only spaces is refused with a runtime exception.
			dialog.append(" ");
			fail("blank message accepted");
		} catch (RuntimeException expected) {
		}
	}

	private static void show(final Window w) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				w.setVisible(true);
			}
		});
		// Polls every 50 ms for up to 10 seconds, then fails.
		long end = System.currentTimeMillis() + 10000;
		while (!w.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("window not shown", w.isShowing());
	}

	/**
	 * Closes through the dialog's own cancel action on the event thread, then checks that it is
	 * hidden.
	 */
	private static void close(final HSJDialog d) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				d.cancelButtonAction();
			}
		});
		assertFalse(d.isShowing());
	}

	/** First component of the given class, depth first; null if none. */
	static Component find(Container c, Class<?> type) {
		// Depth first in child order; a match is returned before its own children are searched.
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
