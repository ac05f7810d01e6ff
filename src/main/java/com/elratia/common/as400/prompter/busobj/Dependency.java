package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One DEP statement: when the control is true, the number of true rules must satisfy the
 * number-true relation, else the message is sent.
 */
public class Dependency implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * NONE means the control only tests that the keyword has a value.
	 */
	private int operator = PromptControlEvaluator.NONE;

	private String keyword;

	private String compareValue;

	private int numberTrueOperator = PromptControlEvaluator.NONE;

	/**
	 * A value of -1 means no number-true count was given, and then all rules must hold.
	 */
	private int numberTrue = -1;

	private String messageID;

	private List<DependencyControl> rules = new ArrayList<DependencyControl>();

	public void setOperator(int operator)
	{
		this.operator = operator;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public void setCompareValue(String compareValue)
	{
		this.compareValue = compareValue;
	}

	public void setNumberTrueOperator(int numberTrueOperator)
	{
		this.numberTrueOperator = numberTrueOperator;
	}

	public void setNumberTrue(int numberTrue)
	{
		this.numberTrue = numberTrue;
	}

	public String getMessageID()
	{
		return messageID;
	}

	public void setMessageID(String messageID)
	{
		this.messageID = messageID;
	}

	public void addRule(DependencyControl rule)
	{
		rules.add(rule);
	}

	/**
	 * True when the control (CTL) holds: *ALWAYS, the keyword is specified, or its value
	 * compares true with the compare value.
	 */
	boolean isControlTrue(PromptedCommand command)
	{
		// A null keyword counts as *ALWAYS, and the asterisk is optional in any case.
		if (keyword == null || "*ALWAYS".equalsIgnoreCase(keyword) || "ALWAYS".equalsIgnoreCase(keyword))
			return true;
		ParameterEntry entry = command.findEntry(keyword);
		// A keyword the command does not know makes the control false.
		if (entry == null)
			return false;
		if (operator == PromptControlEvaluator.NONE)
			return entry.hasValue();
		return PromptControlEvaluator.compare(PromptControlEvaluator.currentValue(entry), operator, compareValue);
	}

	/**
	 * True when the dependency is met; with no number-true relation all rules must be true.
	 */
	public boolean isSatisfied(PromptedCommand command)
	{
		// A dependency whose control is false does not apply and so counts as met.
		if (!isControlTrue(command))
			return true;
		int count = 0;
		for (DependencyControl rule : rules)
		{
			if (rule.isTrue(command))
				count++;
		}
		// With no rules and no count, 0 equals 0 and the dependency is met.
		if (numberTrueOperator == PromptControlEvaluator.NONE || numberTrue < 0)
			return count == rules.size();
		// For example 3 rules with 2 true and a relation of greater-or-equal 2 is met.
		return PromptControlEvaluator.compare(count, numberTrueOperator, numberTrue);
	}
}
