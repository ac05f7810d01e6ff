package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One PMTCTL statement: the parameter is prompted when the number of true conditions on the
 * controlling keyword satisfies the operator and number; several controls join by AND/OR.
 */
public class PromptControl implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int AND = 0;

	public static final int OR = 1;

	private String keyword;

	/**
	 * Compared, using the operator, with how many of the conditions are true.
	 */
	private int numberTrue;

	/**
	 * GE is also what the evaluator uses for NONE; with the default number true of 0, a GE control
	 * is always met.
	 */
	private int operator = PromptControlEvaluator.GE;

	/**
	 * Joins this control to the result of the controls before it; the first control's value is
	 * never used.
	 */
	private int booleanControl = AND;

	private List<ControlCondition> conditions = new ArrayList<ControlCondition>();

	/**
	 * Maps "AND"/"*AND" and "OR"/"*OR" (any case) to AND or OR.
	 */
	public static int parseBooleanControl(String lglRel)
	{
		// Null is treated as empty text, so it throws; "*or" and " OR " both give OR.
		String s = lglRel == null ? "" : lglRel.trim().toUpperCase();
		if (s.startsWith("*"))
			s = s.substring(1);
		if ("AND".equals(s))
			return AND;
		if ("OR".equals(s))
			return OR;
		throw new IllegalArgumentException("Logical relation '" + lglRel + "' is not AND or OR.");
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public int getNumberTrue()
	{
		return numberTrue;
	}

	public void setNumberTrue(int numberTrue)
	{
		this.numberTrue = numberTrue;
	}

	public int getOperator()
	{
		return operator;
	}

	public void setOperator(int operator)
	{
		this.operator = operator;
	}

	public int getBooleanControl()
	{
		return booleanControl;
	}

	public void setBooleanControl(int booleanControl)
	{
		this.booleanControl = booleanControl;
	}

	public void addCondition(ControlCondition condition)
	{
		conditions.add(condition);
	}

	public ControlCondition[] getConditions()
	{
		return conditions.toArray(new ControlCondition[conditions.size()]);
	}
}
