package com.elratia.common.client.components;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Turns on type-ahead completion in a combo box: as the user types, the first item starting
 * with the typed text (ignoring case) is selected and its rest is shown selected after the caret.
 */
public class AutoCompletionForComboBoxEnabler extends PlainDocument {

	private final JComboBox comboBox;
	private final JTextComponent editor;
	private boolean selecting = false;

	private AutoCompletionForComboBoxEnabler(JComboBox comboBox) {
		this.comboBox = comboBox;
		// The cast assumes the combo box editor uses a text component, as the default editor does.
		this.editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
	}

	/**
	 * Makes the combo box editable and completes what is typed in it from its items.
	 */
	public static void enable(JComboBox comboBox) {
		comboBox.setEditable(true);
		AutoCompletionForComboBoxEnabler doc = new AutoCompletionForComboBoxEnabler(comboBox);
		// Replacing the editor's document routes typed insertions and removals through
		// insertString and remove below.
		doc.editor.setDocument(doc);
		Object selected = comboBox.getSelectedItem();
		if (selected != null)
			doc.setText(selected.toString());
	}

	public void remove(int offs, int len) throws BadLocationException {
		// Ignore the removal done while the matching item's text is put in.
		if (selecting)
			return;
		super.remove(offs, len);
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (selecting)
			return;
		super.insertString(offs, str, a);
		Object item = lookupItem(getText(0, getLength()));
		// Text that matches no item stays as typed.
		if (item == null)
			return;
		// Selecting the item makes the combo box write its text into the editor; the flag turns
		// those nested remove and insert calls into no-ops.
		selecting = true;
		comboBox.getModel().setSelectedItem(item);
		selecting = false;
		setText(item.toString());
		// Select the completed part so that typing on replaces it.
		editor.setCaretPosition(getLength());
		// Example: with "a" typed and "b" inserted at 1, matching "Abcde", the caret goes to 5 and
		// selects back to 2, leaving "cde" selected; the typed text takes the item's case.
		editor.moveCaretPosition(Math.min(offs + str.length(), getLength()));
	}

	private void setText(String text) {
		selecting = true;
		try {
			super.remove(0, getLength());
			super.insertString(0, text, null);
		} catch (BadLocationException e) {
			throw new RuntimeException(e.toString());
		} finally {
			selecting = false;
		}
	}

	private Object lookupItem(String pattern) {
		// Empty text matches nothing, so clearing the field leaves the selection unchanged.
		if (pattern.length() == 0)
			return null;
		ComboBoxModel model = comboBox.getModel();
		String lower = pattern.toLowerCase();
		// The first match in model order wins.
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			if (item != null && item.toString().toLowerCase().startsWith(lower))
				return item;
		}
		return null;
	}
}
