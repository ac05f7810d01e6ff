/*
 * Holds values in order, possibly nested, and prints them as CL list text.
 */
package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of values, which may hold nested lists (a parenthesised group of a command).
 */
public class ParameterValueList extends AbstractParameterValue
{
	private static final long serialVersionUID = 1L;

	private List<AbstractParameterValue> values = new ArrayList<AbstractParameterValue>();

	public ParameterValueList()
	{
		super(null);
	}

	public void addValue(AbstractParameterValue value)
	{
		values.add(value);
	}

	public AbstractParameterValue[] getValues()
	{
		return values.toArray(new AbstractParameterValue[values.size()]);
	}

	public String toString()
	{
		// Each item's own toString is used, so nesting prints recursively; for example, A followed
		// by a list of B and C prints as (A (B C)).
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < values.size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(values.get(i));
		}
		return sb.append(')').toString();
	}
}
