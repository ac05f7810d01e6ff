/*
 * Exercises two table helpers. The first is a renderer that aligns text left and numbers right,
 * formatting numbers with the column's format unless the value carries its own. The second is an
 * ordered table panel whose Move Down and Move Up buttons reorder the very list the model exposes.
 * Because the model returns the test's own list, the assertions read that list directly after each
 * click. The last test calls the model's row removal without showing anything on screen.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.core.busobj.FormattedNumber;

import java.awt.Component;
import java.awt.Container;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * A mixed-render column and an ordered table on screen (needs a display).
 */
public class TablesTest extends TestCase {

	/**
	 * Set only by the ordered-table move test; the other tests leave it null.
	 */
	private JFrame frame;

	protected void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (frame != null) {
					// Disposed on the event thread; the null check covers the tests that never
					// build a frame.
					frame.dispose();
				}
			}
		});
	}

	public void testMixedColumnAlignsAndFormats() throws Exception {
		MixedColumnRenderer renderer = new MixedColumnRenderer(MixedColumnRenderer.MIXED);
		NumberFormat plain = NumberFormat.getInstance(Locale.US);
		// This format keeps at most three integer digits, so it would cut down larger values; the
		// formatted-number case below relies on that.
		plain.setMaximumIntegerDigits(3);
		renderer.setNumberFormatter(plain);
		NumberFormat oneDecimal = NumberFormat.getInstance(Locale.US);
		oneDecimal.setMinimumFractionDigits(1);
		oneDecimal.setMaximumFractionDigits(1);
		JTable table = new JTable(1, 1);

		JLabel text = (JLabel) renderer.getTableCellRendererComponent(table, "Line one", false, false, 0, 0);
		assertEquals("Line one", text.getText());
		assertEquals(JLabel.LEFT, text.getHorizontalAlignment());

		JLabel number = (JLabel) renderer.getTableCellRendererComponent(table, Integer.valueOf(7), false, false, 0, 0);
		assertEquals("7  ", number.getText());
		assertEquals(JLabel.RIGHT, number.getHorizontalAlignment());

		// A formatted number keeps its own format, not the column's three-digit one.
		JLabel formatted = (JLabel) renderer.getTableCellRendererComponent(table,
				new FormattedNumber(1234.5677f, oneDecimal), false, false, 0, 0);
		// With the column format, 1234.5677 would print as 234.568, because only three integer
		// digits are kept. The value's own one-decimal format gives 1,234.6 instead, again
		// followed by the two trailing spaces that numbers get.
		assertEquals("1,234.6  ", formatted.getText());
		assertEquals(JLabel.RIGHT, formatted.getHorizontalAlignment());

		try {
			// An alignment value the renderer does not know must be rejected with an unchecked
			// exception.
			renderer.setAlignment(12345);
			fail("bad alignment accepted");
		} catch (RuntimeException expected) {
		}
	}

	public void testOrderedTableMovesRowsDown() throws Exception {
		// A mutable ArrayList, because the panel edits this list in place and the assertions read
		// it afterwards.
		final List<Object> rows = new ArrayList<Object>(Arrays.asList("a", "b", "c"));
		// An array, so the panel built inside the runnable can be reached after invokeAndWait
		// returns.
		final OrderedTablePanel[] panel = new OrderedTablePanel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel[0] = new OrderedTablePanel();
				panel[0].setup(new AbstractOrderedTableModel() {
					public List getDataList() {
						return rows;
					}

					public Object createNewDataObject() {
						return "new";
					}

					public int getColumnCount() {
						return 1;
					}

					public int getRowCount() {
						return rows.size();
					}

					public Object getValueAt(int row, int column) {
						return rows.get(row);
					}
				});
				frame = new JFrame("ordered");
				frame.getContentPane().add(panel[0]);
				frame.pack();
				frame.setVisible(true);
				// Row 0 ("a") is selected before the click, because the move buttons act on the
				// selection.
				panel[0].getTable().getSelectionModel().setSelectionInterval(0, 0);
				button(panel[0], "Move Down").doClick();
			}
		});
		assertEquals(Arrays.asList("b", "a", "c"), rows);
		// The selection follows the moved row from 0 to 1, so Move Up below acts on "a" again.
		assertEquals(1, panel[0].getTable().getSelectedRow());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Clicked on the event thread like the rest of the Swing work; the selection left
				// at row 1 makes this click undo the earlier move.
				button(panel[0], "Move Up").doClick();
			}
		});
		assertEquals(Arrays.asList("a", "b", "c"), rows);
	}

	public void testOrderedTableRemovesTheSelectedOfEqualRows() throws Exception {
		// The list holds two equal rows, so the test can tell removal by index from removal by
		// equality.
		final List<Object> rows = new ArrayList<Object>(Arrays.asList("a", "b", "a"));
		AbstractOrderedTableModel model = new AbstractOrderedTableModel() {
			public List getDataList() {
				return rows;
			}

			public Object createNewDataObject() {
				return "new";
			}

			public int getColumnCount() {
				return 1;
			}

			public int getRowCount() {
				return rows.size();
			}

			public Object getValueAt(int row, int column) {
				return rows.get(row);
			}
		};
		// Removing the last "a" keeps the first one where it was.
		assertEquals(Arrays.asList("a"), model.removeSelectedRows(rows, new int[] { 2 }));
		// Index 2 was removed, not the first equal element; List.remove("a") would have left [b,
		// a].
		assertEquals(Arrays.asList("a", "b"), rows);
	}

	/**
	 * Searches depth first for the first button with exactly this text, or returns null when there
	 * is none.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
