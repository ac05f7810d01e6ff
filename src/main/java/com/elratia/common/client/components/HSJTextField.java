package com.elratia.common.client.components;

import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class HSJTextField extends JTextField
{
	
	public HSJTextField()
	{
		super();
		alterComponent();
	}
	
	public HSJTextField(String text)
	{
		super(text);
		alterComponent();
	}

	
	public HSJTextField(int columns)
	{
		super(columns);
		alterComponent();
	}
	
	public HSJTextField(String text, int columns)
	{
		super(text, columns);
		alterComponent();
	}
	
	public HSJTextField(Document doc, String text, int columns)
	{
		super(doc, text, columns);
		alterComponent();
	}
	
	/**
	 * get caret of JTextXXXX as specifed in its constructor and change it to always select all text in focus
	 */
	private void alterComponent()
	{
		  DefaultCaret caret = new TextSelectingCaret(); 
		  caret.setBlinkRate(getCaret().getBlinkRate()); 
		  setCaret(caret); 		
	}
	
}
