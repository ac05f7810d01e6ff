package com.elratia.common.client.util;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Robot;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Places windows on screen (needs a display): a child cascaded over its parent, and a window
 * centred from a thread other than the event thread.
 */
public class WindowSizingTest extends TestCase {

	/**
	 * The parent's bounds are fixed here and the child is packed, so the tests can compare against
	 * known sizes.
	 */
	private JFrame parent;
	private JDialog child;

	protected void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				parent = new JFrame("parent");
				parent.setBounds(100, 80, 400, 300);
				parent.setVisible(true);
				child = new JDialog(parent, "child");
				child.getContentPane().add(new JLabel("A label wide enough to size the dialog"));
				child.pack();
			}
		});
		// Let the display report the new windows' first places before moving them (a late report
		// would undo a move): waits until the display and the event queue are idle.
		new Robot().waitForIdle();
	}

	protected void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				child.dispose();
				parent.dispose();
			}
		});
	}

	public void testCascadePlacesChildBelowParentCorner() throws Exception {
		final Rectangle[] seen = new Rectangle[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The parent's place as the cascade read it (the display may still move it later).
				seen[0] = parent.getBounds();
				WindowSizing.cascadeWindowOverWindow(parent, child, true);
				seen[1] = child.getBounds();
			}
		});
		Insets i = parent.getInsets();
		// The expected offset is the larger of the parent's left and top insets, applied to both
		// axes; with insets left 8 and top 31 the child lands 31 pixels right of and below the
		// parent's corner.
		int inset = Math.max(i.left, i.top);
		assertEquals(seen[0].x + inset, seen[1].x);
		assertEquals(seen[0].y + inset, seen[1].y);
		assertEquals(child.getPreferredSize(), seen[1].getSize());
	}

	public void testCenterFromOtherThreadKeepsPackedSize() throws Exception {
		// Called off the event thread: the packed size must be used for the centring.
		WindowSizing.centerWindow(child, true);
		// The empty task runs after anything centerWindow queued on the event thread, so the reads
		// below see its result.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		Dimension packed = child.getPreferredSize();
		assertEquals(packed, child.getSize());
		Rectangle screen = child.getGraphicsConfiguration().getBounds();
		// The delta of 1 lets the centring round an odd half-pixel the other way from this integer
		// division.
		assertEquals(screen.x + (screen.width - packed.width) / 2, child.getX(), 1);
	}
}
