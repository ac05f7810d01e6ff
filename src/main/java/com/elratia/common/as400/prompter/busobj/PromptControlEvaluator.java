package com.elratia.common.as400.prompter.busobj;

/**
 * Relational operators of the command definition (*EQ, *NE ...) and the evaluation of prompt
 * controls against the values of a command.
 */
public abstract class PromptControlEvaluator
{
	/** No operator given. */
	public static final int NONE = -1;

	public static final int EQ = 0;

	public static final int NE = 1;

	public static final int GT = 2;

	public static final int LT = 3;

	public static final int GE = 4;

	public static final int LE = 5;

	public static final int NG = 6;

	public static final int NL = 7;

	/**
	 * The position of each name must equal its constant, because mapOperator returns the index;
	 * reordering breaks the mapping.
	 */
	private static final String[] NAMES = { "EQ", "NE", "GT", "LT", "GE", "LE", "NG", "NL" };

	/**
	 * Maps "*EQ" or "EQ" (any case) to its constant; null or blank gives NONE.
	 * @throws IllegalArgumentException for an unknown operator
	 */
	public static int mapOperator(String rel)
	{
		if (rel == null || rel.trim().length() == 0)
			return NONE;
		String s = rel.trim().toUpperCase();
		if (s.startsWith("*"))
			s = s.substring(1);
		for (int i = 0; i < NAMES.length; i++)
		{
			if (NAMES[i].equals(s))
				return i;
		}
		throw new IllegalArgumentException("Relational operator '" + rel + "' is not valid.");
	}

	/**
	 * True when the parameter owning these controls should be prompted. Each control counts its
	 * true conditions and compares the count with its number true; the results join with each
	 * control's AND/OR. No controls means always prompted.
	 */
	public static boolean evaluate(PromptedCommand command, PromptControl[] controls)
	{
		if (controls == null || controls.length == 0)
			return true;
		boolean result = false;
		for (int i = 0; i < controls.length; i++)
		{
			PromptControl control = controls[i];
			// An unknown keyword gives a null value, so no condition counts and the count is 0.
			ParameterEntry entry = command == null ? null : command.findEntry(control.getKeyword());
			String value = entry == null ? null : currentValue(entry);
			int count = 0;
			ControlCondition[] conds = control.getConditions();
			for (int c = 0; c < conds.length; c++)
			{
				if (value != null && compare(value, conds[c].getOperator(), conds[c].getCompareValue()))
					count++;
			}
			// A control with no operator counts as GE.
			int op = control.getOperator() == NONE ? GE : control.getOperator();
			boolean thisOne = compare(count, op, control.getNumberTrue());
			// Controls join strictly left to right with no precedence: A OR B AND C means (A OR B)
			// AND C.
			if (i == 0)
				result = thisOne;
			else if (control.getBooleanControl() == PromptControl.OR)
				result = result || thisOne;
			else
				result = result && thisOne;
		}
		return result;
	}

	/**
	 * Returns the value a special or single value maps to, or the value itself when it is none.
	 */
	public static String unmapVariableIfNecessary(GenericParameter parameter, String value)
	{
		if (parameter == null || value == null)
			return value;
		SpecialValueDefinition[] specials = parameter.getSpecialValueDefinitions();
		for (int i = 0; i < specials.length; i++)
		{
			// A special value with a null or empty mapTo does not map, and the search goes on.
			if (value.equalsIgnoreCase(specials[i].getValue()) && specials[i].getMapTo() != null && specials[i].getMapTo().length() > 0)
				return specials[i].getMapTo();
		}
		SingleValueDefinition[] singles = parameter.getSingleValueDefinitions();
		for (int i = 0; i < singles.length; i++)
		{
			// Single values are checked too, but only those that are special values with a mapTo.
			if (singles[i] instanceof SpecialValueDefinition && value.equalsIgnoreCase(singles[i].getValue()))
			{
				String mapTo = ((SpecialValueDefinition) singles[i]).getMapTo();
				if (mapTo != null && mapTo.length() > 0)
					return mapTo;
			}
		}
		return value;
	}

	/**
	 * The first value given to the entry (apostrophes removed), else its default.
	 */
	static String currentValue(GenericParameter entry)
	{
		AbstractParameterValue[] values = entry.getParameterValues();
		// Only the first value counts: OBJTYPE(*FILE *PGM) gives *FILE.
		if (values.length > 0)
			return unquote(values[0].toString());
		GenericParameter[] nested = entry.getNestedParameters();
		// Only the first nested part is read; if it is empty, the entry's default is used instead.
		if (nested.length > 0)
		{
			String v = currentValue(nested[0]);
			if (v != null && v.length() > 0)
				return v;
		}
		return unquote(entry.getDefaultValue());
	}

	static String unquote(String s)
	{
		// 'It''s' becomes It's; a lone apostrophe is shorter than 2 and stays as it is.
		if (s != null && s.length() >= 2 && s.startsWith("'") && s.endsWith("'"))
			return s.substring(1, s.length() - 1).replace("''", "'");
		return s;
	}

	/**
	 * Compares numerically when both sides are numbers, else as upper-case text.
	 */
	static boolean compare(String value, int op, String other)
	{
		if (value == null || other == null)
			return op == NE ? value != other : false;
		String a = unquote(value.trim());
		String b = unquote(other.trim());
		int cmp;
		try
		{
			// "010" equals "10" as numbers; if either side is not a number, "abc" equals "ABC" as
			// text.
			cmp = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e)
		{
			cmp = a.toUpperCase().compareTo(b.toUpperCase());
		}
		return test(cmp, op);
	}

	static boolean compare(int value, int op, int other)
	{
		return test(Integer.compare(value, other), op);
	}

	private static boolean test(int cmp, int op)
	{
		switch (op)
		{
			case EQ: return cmp == 0;
			case NE: return cmp != 0;
			case GT: return cmp > 0;
			case LT: return cmp < 0;
			// NL behaves as GE and NG as LE; an unknown operator, NONE included, behaves as EQ.
			case GE:
			case NL: return cmp >= 0;
			case LE:
			case NG: return cmp <= 0;
			default: return cmp == 0;
		}
	}
}
