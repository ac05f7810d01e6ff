package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;

/**
 * A value given to a command parameter: a single string or a list of values.
 */
public abstract class AbstractParameterValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and never changed.
	 */
	private GenericParameter parent;

	protected AbstractParameterValue(GenericParameter parent)
	{
		this.parent = parent;
	}

	public GenericParameter getParent()
	{
		return parent;
	}
}
