/*
 * Masked text field that fills the EntryField role for parameters whose input must not be echoed.
 */
package com.elratia.common.client.os400.prompter;

import javax.swing.JPasswordField;

public class PasswordEntryField
	extends JPasswordField
    implements EntryField {
    
	public PasswordEntryField() {
		super();
	}
	
	public PasswordEntryField(int columns) {
		super(columns);
	}
}
