/*
 * Stores one rule of a dependency: a keyword, an optional operator, and a comparison target that
 * is either a literal value or another keyword's current value. isTrue looks up entries on the
 * command it is given, so the rule keeps no link to any command.
 */
package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;

/**
 * One DepParm rule: a keyword is specified, or its value compares with a value or with another
 * keyword's value.
 */
public class DependencyControl implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String keyword;

	private int operator = PromptControlEvaluator.NONE;

	private String compareValue;

	private String compareKeyword;

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public int getOperator()
	{
		return operator;
	}

	public void setOperator(int operator)
	{
		this.operator = operator;
	}

	public String getCompareValue()
	{
		return compareValue;
	}

	public void setCompareValue(String compareValue)
	{
		this.compareValue = compareValue;
	}

	public void setCompareKeyword(String compareKeyword)
	{
		this.compareKeyword = compareKeyword;
	}

	/**
	 * Evaluates the rule against the values given to the command.
	 */
	public boolean isTrue(PromptedCommand command)
	{
		ParameterEntry entry = command.findEntry(keyword);
		// An unknown keyword makes the rule false whatever its operator.
		if (entry == null)
			return false;
		// With no operator the rule only asks whether the keyword has a value, and any compare
		// value is ignored.
		if (operator == PromptControlEvaluator.NONE)
			return entry.hasValue();
		String value = PromptControlEvaluator.currentValue(entry);
		String other = compareValue;
		// A non-empty compare keyword overrides the literal. If that keyword is unknown, other
		// becomes null, and compare is then true only for NE with a non-null value.
		if (compareKeyword != null && compareKeyword.length() > 0)
		{
			ParameterEntry otherEntry = command.findEntry(compareKeyword);
			other = otherEntry == null ? null : PromptControlEvaluator.currentValue(otherEntry);
		}
		return PromptControlEvaluator.compare(value, operator, other);
	}
}
