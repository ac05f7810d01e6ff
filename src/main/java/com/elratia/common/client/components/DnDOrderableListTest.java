/*
 * Drops an item from the partner list onto a drag-and-drop orderable list whose model is the right
 * list, then checks the resulting order. On the event thread, the test presses the mouse near the
 * bottom of the second cell, forces insertAfter, and calls drop with an event whose transferable
 * yields "a".
 */
package com.elratia.common.client.components;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Drops onto a list of a dual-list selector (needs a display).
 */
public class DnDOrderableListTest extends TestCase {

	public void testDropFromOtherListAfterEarlierClick() throws Exception {
		final DefaultListModel left = new DefaultListModel();
		left.addElement("a");
		final DefaultListModel right = new DefaultListModel();
		right.addElement("x");
		right.addElement("y");
		right.addElement("z");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DnDOrderableList target = new DnDOrderableList(right, new DualOrderableListSupport(right, left, true));
				target.setSize(100, 100);
				// The user first clicks "y", then drags "a" from the other list into the lower
				// half of "y".
				Rectangle y = target.getCellBounds(1, 1);
				// One pixel inside the cell's left and bottom edges, so the point lies in the
				// lower half of "y".
				Point inY = new Point(y.x + 1, y.y + y.height - 1);
				target.mousePressed(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, 0, 0, inY.x, inY.y, 1, false));
				target.insertAfter = true;
				target.drop(new DropTargetDropEvent(target.getDropTarget().getDropTargetContext(), inY,
						DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
					public Transferable getTransferable() {
						return new StringSelection("a");
					}
				});
			}
		});
		// Read after invokeAndWait returns, so the drop has finished: "a" sits at index 2, after
		// "y", and is gone from the left model.
		assertEquals(Arrays.asList("x", "y", "a", "z"), Arrays.asList(right.toArray()));
		assertEquals(0, left.getSize());
	}
}
