package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The choice text and values a choice program supplies for a parameter.
 */
public class ChoiceProgram implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String text;

	/**
	 * Values keep the order they were added in, and duplicates are kept.
	 */
	private List<String> values = new ArrayList<String>();

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void addValue(String value)
	{
		values.add(value);
	}

	/**
	 * Returns a new array, so later addValue calls do not change it.
	 */
	public String[] getValues()
	{
		return values.toArray(new String[values.size()]);
	}
}
