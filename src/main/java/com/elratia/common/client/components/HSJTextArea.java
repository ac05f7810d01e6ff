package com.elratia.common.client.components;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class HSJTextArea extends JTextArea {

	public HSJTextArea() {
		super();
		this.alterComponent();
	}

	public HSJTextArea(String text) {
		super(text);
		this.alterComponent();
	}

	public HSJTextArea(int rows, int columns) {
		super(rows, columns);
		this.alterComponent();
	}

	public HSJTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		this.alterComponent();
	}

	public HSJTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		this.alterComponent();
	}

	/**
	 * The new caret keeps the blink rate of the look-and-feel caret so the text area still blinks
	 * the same while it selects all text on focus.
	 */
	private void alterComponent() {
		// get caret of JTextArea as specifed in its constructor and change it to always select all text in focus
		DefaultCaret caret = new TextSelectingCaret();
		caret.setBlinkRate(this.getCaret().getBlinkRate());
		this.setCaret(caret);
	}
}
