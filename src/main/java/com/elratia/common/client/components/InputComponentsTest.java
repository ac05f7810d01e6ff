/*
 * Checks five input components. ByteSizeComponent converts a value between units, the combo-box
 * enabler completes typed text, DropDownToolBarButton handles its menu items, icon and action,
 * VariableDecimalTextField round-trips 18-digit values, and NumberSpinnerModel keeps its initial
 * value. The combo box and tool bar tests build and drive their components inside invokeAndWait
 * and pass results out through final arrays or buffers, which are asserted after the runnable
 * returns.
 */
package com.elratia.common.client.components;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The byte size entry, type-ahead completion in a combo box and the drop-down tool bar button.
 */
public class InputComponentsTest extends TestCase {

	public void testByteSizeConvertsToFieldUnit() throws Exception {
		// Field kept in KB (unit 1).
		ByteSizeComponent size = new ByteSizeComponent(1);
		size.setValue("5", 1);
		assertEquals("5", size.getValue());
		// The unit selector is taken as the component's second child. The test expects the typed 5
		// to stay and be read in the new unit: at index 2 that gives 5 × 1024 = 5120 in the
		// field's KB.
		JComboBox units = (JComboBox) size.getComponent(1);
		units.setSelectedIndex(2);
		assertEquals("5120", size.getValue());
		units.setSelectedIndex(0);
		// 5 bytes are less than a KB and round down.
		assertEquals("0", size.getValue());
		// Empty and non-numeric text are expected back unchanged rather than converted or
		// rejected.
		size.setValue("", 1);
		assertEquals("", size.getValue());
		size.setValue("abc", 1);
		assertEquals("abc", size.getValue());
		try {
			// Only unit indices the component knows are accepted; 9 must throw
			// IllegalArgumentException.
			new ByteSizeComponent(9);
			fail("unknown unit accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	public void testComboBoxCompletesTypedText() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JComboBox box = new JComboBox(new String[] { "Alpha", "Beta", "Bravo" });
				AutoCompletionForComboBoxEnabler.enable(box);
				JTextField editor = (JTextField) box.getEditor().getEditorComponent();
				editor.setText("");
				// replaceSelection acts like typing, which is what triggers completion. Typing
				// "br" is expected to select Bravo and fill the editor with it, leaving the
				// untyped tail "avo" selected so further typing replaces it.
				editor.replaceSelection("br");
				assertEquals("Bravo", box.getSelectedItem());
				assertEquals("Bravo", editor.getText());
				assertEquals("avo", editor.getSelectedText());
				// No item starts with the text: it stays as typed.
				editor.setText("");
				editor.replaceSelection("zz");
				assertEquals("zz", editor.getText());
			}
		});
	}

	public void testDropDownItemFiresItsOwnAction() throws Exception {
		final String[] fired = new String[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DropDownToolBarButton button = new DropDownToolBarButton();
				// The item label comes from the second argument, not the action's name. The first
				// argument is stored as data under that label, so getData("Device") gives "dev".
				JMenuItem item = button.addMenuItemAndAction("dev", "Device", new AbstractAction("ignored") {
					public void actionPerformed(ActionEvent e) {
						fired[0] = "device";
					}
				});
				assertEquals("Device", item.getText());
				assertEquals("dev", button.getData("Device"));
				item.doClick();
				// A 16 by 10 image, so the size change made by drop-down mode can be read off
				// exactly.
				ImageIcon icon = new ImageIcon(new java.awt.image.BufferedImage(16, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB));
				button.setIcon(icon);
				// Drop-down mode is switched on after the icon is set, so it has to widen an icon
				// already in place: 16 + 8 = 24 pixels.
				button.setDropDownMode(true);
				// The 8-pixel drop-down arrow is drawn after the icon.
				assertEquals(24, button.getIcon().getIconWidth());
				assertEquals(10, button.getIcon().getIconHeight());
			}
		});
		// Checked after invokeAndWait returns; the click ran the item's own action.
		assertEquals("device", fired[0]);
	}

	public void testDropDownButtonFiresOnlyItsCurrentAction() throws Exception {
		final StringBuffer fired = new StringBuffer();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DropDownToolBarButton button = new DropDownToolBarButton();
				button.setAction(new AbstractAction("first") {
					public void actionPerformed(ActionEvent e) {
						fired.append("first ");
					}
				});
				// Setting a second action must replace the first, so one click appends only
				// "second ".
				button.setAction(new AbstractAction("second") {
					public void actionPerformed(ActionEvent e) {
						fired.append("second ");
					}
				});
				button.doClick();
			}
		});
		assertEquals("second ", fired.toString());
	}

	public void testDecimalFieldKeepsEighteenDigits() throws Exception {
		// The field has 18 digits in all, 2 of them after the point, and holds the value as an
		// unscaled long. 1234567890123456.78 becomes 123456789012345678, and any 18-digit value
		// stays below Long.MAX_VALUE.
		VariableDecimalTextField field = new VariableDecimalTextField((short) 18, (short) 2);
		field.setText("1234567890123456.78");
		assertEquals(123456789012345678L, field.getValue());
		field.setValue(987654321098765432L);
		assertEquals("9876543210987654.32", field.getText());
		assertEquals(987654321098765432L, field.getValue());
	}

	public void testSpinnerModelTakesInitialValueWhenEditorIsSet() throws Exception {
		NumberSpinnerModel model = new NumberSpinnerModel(5, 1);
		// The event thread runs before the editor is given.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The editor is attached only after the event queue has drained, so the initial 5 must
		// still be held by the model and show up once setEditor runs.
		model.setEditor(new NumberTextField("n"));
		assertEquals("5", model.getValue());
	}
}
