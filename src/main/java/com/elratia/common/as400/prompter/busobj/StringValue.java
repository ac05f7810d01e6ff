package com.elratia.common.as400.prompter.busobj;

/**
 * One plain value of a parameter, as typed (apostrophes kept).
 */
public class StringValue extends AbstractParameterValue
{
	private static final long serialVersionUID = 1L;

	private String value;

	public StringValue(GenericParameter parent, String value)
	{
		super(parent);
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * The raw text with apostrophes; command output and comparisons use it as it is.
	 */
	public String toString()
	{
		return value;
	}
}
