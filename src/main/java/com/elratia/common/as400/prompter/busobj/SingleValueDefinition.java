package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;

/**
 * A value that stands alone for the whole parameter (SngVal), e.g. *ALL.
 */
public class SingleValueDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String value;

	public SingleValueDefinition(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Gives the raw value, which may be null.
	 */
	public String toString()
	{
		return value;
	}
}
