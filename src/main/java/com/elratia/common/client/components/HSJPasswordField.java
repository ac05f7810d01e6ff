/*
 * A password field whose every constructor replaces the default caret with a TextSelectingCaret,
 * keeping the original caret's blink rate.
 */
package com.elratia.common.client.components;

public class HSJPasswordField extends javax.swing.JPasswordField
{

	public HSJPasswordField()
	{
	    super();
	    alterComponent();
	}
	
	public HSJPasswordField(String text)
	{
	    super(text);
	    alterComponent();
	}
	
	public HSJPasswordField(int columns)
	{
	    super(columns);
	    alterComponent();
	}
	
	public HSJPasswordField(String text, int columns)
	{
	    super(text, columns);
	    alterComponent();
	}
	
	public HSJPasswordField(javax.swing.text.Document doc, String text, int columns)
	{
	    super(doc, text, columns);
	    alterComponent();
	}
	
	private void alterComponent()
	{
		javax.swing.text.DefaultCaret caret = new TextSelectingCaret();
		// Copies the blink rate before setCaret swaps the old caret out.
		caret.setBlinkRate(getCaret().getBlinkRate());
		setCaret(caret);		
	}
}
