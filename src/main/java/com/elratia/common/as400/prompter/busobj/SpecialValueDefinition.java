package com.elratia.common.as400.prompter.busobj;

/**
 * A special value (SpcVal) and the value it is mapped to for the command processing program.
 */
public class SpecialValueDefinition extends SingleValueDefinition
{
	private static final long serialVersionUID = 1L;

	private String mapTo;

	public SpecialValueDefinition(String value, String mapTo)
	{
		super(value);
		this.mapTo = mapTo;
	}

	/**
	 * A null or empty mapTo counts as no mapping when values are unmapped.
	 */
	public String getMapTo()
	{
		return mapTo;
	}
}
