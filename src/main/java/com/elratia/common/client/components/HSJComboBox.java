/*
 * A JComboBox whose four constructors each let the superclass build the model, then call
 * alterComponent to give the editor's text field a TextSelectingCaret.
 */
package com.elratia.common.client.components;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class HSJComboBox extends JComboBox {
	
	public HSJComboBox(ComboBoxModel aModel) {
		super(aModel);
		alterComponent();
	}

	public HSJComboBox(Object[] items) {
		super(items);
		alterComponent();
	}

	public HSJComboBox(Vector items) {
		super(items);
		alterComponent();
	}

	public HSJComboBox() {
		super();
		alterComponent();
	}
	
	/**
	 * The editor component must be a JTextComponent, or the cast throws ClassCastException during
	 * construction.
	 */
	private void alterComponent() {
		((JTextComponent)this.getEditor().getEditorComponent()).setCaret(new TextSelectingCaret());
	}

}
