/*
 * Holds one compare value and its relational operator, which is converted once here so that later
 * evaluation works with the integer operator and not the text.
 */
package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;

/**
 * One PmtCtlCond: compares the controlling parameter's value with a value.
 */
public class ControlCondition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String compareValue;

	private int operator;

	public ControlCondition(String compareValue, String rel)
	{
		this.compareValue = compareValue;
		// mapOperator throws IllegalArgumentException for an unknown relation, so a bad relation
		// fails construction; null or blank text gives NONE.
		this.operator = PromptControlEvaluator.mapOperator(rel);
	}

	public String getCompareValue()
	{
		return compareValue;
	}

	public int getOperator()
	{
		return operator;
	}
}
