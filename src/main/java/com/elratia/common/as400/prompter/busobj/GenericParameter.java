/*
 * Builds a tree of parameter definitions and the values given to them. Simple parameters keep
 * their values in a list. QUAL and ELEM parameters keep one template per part and, for each
 * occurrence, a block of clones of those templates that receive the parts. Each part points to its
 * parent, and getKeyword and findParentCommand climb these links until a ParameterEntry answers.
 * clone gives a fresh, valueless copy of a subtree, which is how every occurrence is made.
 */
package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A command parameter, qualifier or list element as described by a Parm, Qual or Elem element
 * of the command definition. QUAL and ELEM parameters hold templates (one per part) and the
 * real nested parameters, one block of template.length per occurrence; others hold values.
 */
public class GenericParameter implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** DspInput values: shown, shown only when prompted, not shown (password). */
	public static final int DISPLAY_INPUT_YES = 100;

	public static final int DISPLAY_INPUT_NO = 101;

	public static final int DISPLAY_INPUT_PROMPT = 102;

	/**
	 * Set when this object is added as a template or nested part of another parameter; the upward
	 * lookups climb through it.
	 */
	private GenericParameter parent;

	private String type;

	private int minOccurrence;

	private int maxOccurrence;

	private int length;

	private int fractionLength;

	private double rangeMinValue;

	private double rangeMaxValue;

	private String relOperator;

	private String relValue;

	private String promptControlProgram;

	private String promptControlLibrary;

	private String prompt;

	private String defaultValue;

	private int displayInput = DISPLAY_INPUT_YES;

	private boolean restricted;

	private boolean fullFieldSize;

	private String choice;

	private ChoiceProgram choiceProgram;

	/**
	 * Marked during assignment from command text; hasValue does not read it and looks only at
	 * values and nested parts.
	 */
	private boolean valueSpecified;

	/**
	 * One template per qualifier or element, in definition order; each occurrence is made from
	 * clones of these.
	 */
	private List<GenericParameter> templates = new ArrayList<GenericParameter>();

	/**
	 * Stored in consecutive blocks of templates.size() clones, one block per occurrence. For
	 * example, two occurrences of a three-element list give six entries.
	 */
	private List<GenericParameter> nested = new ArrayList<GenericParameter>();

	private List<SingleValueDefinition> singleValues = new ArrayList<SingleValueDefinition>();

	private List<SpecialValueDefinition> specialValues = new ArrayList<SpecialValueDefinition>();

	/**
	 * Values of a simple parameter, or a single value given to a QUAL or ELEM in place of its
	 * parts.
	 */
	private List<AbstractParameterValue> values = new ArrayList<AbstractParameterValue>();

	public GenericParameter getParent()
	{
		return parent;
	}

	void setParent(GenericParameter parent)
	{
		this.parent = parent;
	}

	/**
	 * The command this parameter belongs to, found through its parents; null if none.
	 */
	public PromptedCommand findParentCommand()
	{
		// Only a ParameterEntry ends the climb, because it overrides this method to return its
		// command; a part that was never attached returns null.
		return parent == null ? null : parent.findParentCommand();
	}

	/**
	 * The keyword of the command parameter this one is part of.
	 */
	public String getKeyword()
	{
		// Resolves through the parents in the same way, so every part reports the keyword of its
		// top-level entry.
		return parent == null ? null : parent.getKeyword();
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isQual()
	{
		return "QUAL".equalsIgnoreCase(type);
	}

	public boolean isElem()
	{
		return "ELEM".equalsIgnoreCase(type);
	}

	public boolean isInteger()
	{
		return "INT2".equalsIgnoreCase(type) || "INT4".equalsIgnoreCase(type) || "UINT2".equalsIgnoreCase(type) || "UINT4".equalsIgnoreCase(type);
	}

	public int getMinOccurrence()
	{
		return minOccurrence;
	}

	public void setMinOccurrence(int minOccurrence)
	{
		this.minOccurrence = minOccurrence;
	}

	public int getMaxOccurrence()
	{
		return maxOccurrence;
	}

	public void setMaxOccurrence(int maxOccurrence)
	{
		this.maxOccurrence = maxOccurrence;
	}

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public int getFractionLength()
	{
		return fractionLength;
	}

	public void setFractionLength(int fractionLength)
	{
		this.fractionLength = fractionLength;
	}

	public double getRangeMinValue()
	{
		return rangeMinValue;
	}

	public void setRangeMinValue(double rangeMinValue)
	{
		this.rangeMinValue = rangeMinValue;
	}

	public double getRangeMaxValue()
	{
		return rangeMaxValue;
	}

	public void setRangeMaxValue(double rangeMaxValue)
	{
		this.rangeMaxValue = rangeMaxValue;
	}

	public void setRelOperator(String relOperator)
	{
		this.relOperator = relOperator;
	}

	public void setRelValue(String relValue)
	{
		this.relValue = relValue;
	}

	public void setPromptControlProgram(String promptControlProgram)
	{
		this.promptControlProgram = promptControlProgram;
	}

	public void setPromptControlLibrary(String promptControlLibrary)
	{
		this.promptControlLibrary = promptControlLibrary;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public int getDisplayInput()
	{
		return displayInput;
	}

	/**
	 * Takes DspInput: "NO" (input not shown) or "PROMPT"; anything else means shown.
	 */
	public void setDisplayInput(String dspInput)
	{
		// Null becomes empty and one leading asterisk is dropped, so "*NO", "no" and "NO" all give
		// DISPLAY_INPUT_NO; null falls through to YES.
		String s = dspInput == null ? "" : dspInput.trim().toUpperCase();
		if (s.startsWith("*"))
			s = s.substring(1);
		if ("NO".equals(s))
			displayInput = DISPLAY_INPUT_NO;
		else if ("PROMPT".equals(s))
			displayInput = DISPLAY_INPUT_PROMPT;
		else
			displayInput = DISPLAY_INPUT_YES;
	}

	public boolean isRestricted()
	{
		return restricted;
	}

	public void setRestricted(boolean restricted)
	{
		this.restricted = restricted;
	}

	public void setFullFieldSize(boolean fullFieldSize)
	{
		this.fullFieldSize = fullFieldSize;
	}

	public String getChoice()
	{
		return choice;
	}

	public void setChoice(String choice)
	{
		this.choice = choice;
	}

	public ChoiceProgram getChoiceProgram()
	{
		return choiceProgram;
	}

	public void setChoiceProgram(ChoiceProgram choiceProgram)
	{
		this.choiceProgram = choiceProgram;
	}

	public void addNestedParameterTemplate(GenericParameter template)
	{
		// The parent is set before storing, so the template, and every clone made from it,
		// resolves its keyword through this parameter.
		template.setParent(this);
		templates.add(template);
	}

	public GenericParameter[] getNestedParameterTemplates()
	{
		return templates.toArray(new GenericParameter[templates.size()]);
	}

	public void addNestedParameter(GenericParameter parameter)
	{
		// The parent is reset here even though a clone already copied the template's parent, so
		// the part always points at the parameter that holds it.
		parameter.setParent(this);
		nested.add(parameter);
	}

	public GenericParameter[] getNestedParameters()
	{
		return nested.toArray(new GenericParameter[nested.size()]);
	}

	public void addSingleValueDefinition(SingleValueDefinition definition)
	{
		singleValues.add(definition);
	}

	public SingleValueDefinition[] getSingleValueDefinitions()
	{
		return singleValues.toArray(new SingleValueDefinition[singleValues.size()]);
	}

	public void addSpecialValueDefinition(SpecialValueDefinition definition)
	{
		specialValues.add(definition);
	}

	public SpecialValueDefinition[] getSpecialValueDefinitions()
	{
		return specialValues.toArray(new SpecialValueDefinition[specialValues.size()]);
	}

	/**
	 * True when the value (any case) is one of the single or special values.
	 */
	public boolean isSingleOrSpecialValue(String value)
	{
		if (value == null)
			return false;
		// Single values are checked before special values, and a match in either list is enough.
		for (SingleValueDefinition d : singleValues)
		{
			if (value.equalsIgnoreCase(d.getValue()))
				return true;
		}
		for (SpecialValueDefinition d : specialValues)
		{
			if (value.equalsIgnoreCase(d.getValue()))
				return true;
		}
		return false;
	}

	public boolean isSingleValue(String value)
	{
		// Null gives false. Only single values count here, not special ones.
		for (SingleValueDefinition d : singleValues)
		{
			if (value != null && value.equalsIgnoreCase(d.getValue()))
				return true;
		}
		return false;
	}

	public AbstractParameterValue[] getParameterValues()
	{
		return values.toArray(new AbstractParameterValue[values.size()]);
	}

	public void addParameterValue(AbstractParameterValue value)
	{
		values.add(value);
	}

	public boolean isValueSpecified()
	{
		return valueSpecified;
	}

	public void setValueSpecified(boolean valueSpecified)
	{
		this.valueSpecified = valueSpecified;
	}

	/**
	 * True when a value was given here or to any nested part.
	 */
	public boolean hasValue()
	{
		// Recurses through nested parts, so a value anywhere in the tree counts. An entry marked
		// as specified but holding no values and no parts counts as having none.
		if (!values.isEmpty())
			return true;
		for (GenericParameter p : nested)
		{
			if (p.hasValue())
				return true;
		}
		return false;
	}

	/**
	 * Drops the values, the nested parameters and the specified mark.
	 */
	public void clearValues()
	{
		// Templates and the single and special definitions stay, so the parameter can take new
		// values; nested parts are dropped rather than cleared one by one.
		values.clear();
		nested.clear();
		valueSpecified = false;
	}

	/**
	 * A copy with its own templates, no values and no nested parameters; the parent is kept until
	 * the copy is added somewhere.
	 */
	public Object clone()
	{
		try
		{
			// super.clone is shallow, so each list is replaced below; without that, the copy would
			// share and grow the original's lists.
			GenericParameter copy = (GenericParameter) super.clone();
			copy.values = new ArrayList<AbstractParameterValue>();
			copy.nested = new ArrayList<GenericParameter>();
			copy.valueSpecified = false;
			copy.templates = new ArrayList<GenericParameter>();
			// Templates are cloned recursively and reparented to the copy, so an ELEM inside an
			// ELEM gets its own templates as well.
			for (GenericParameter t : templates)
				copy.addNestedParameterTemplate((GenericParameter) t.clone());
			// These are new lists that hold the same definition objects.
			copy.singleValues = new ArrayList<SingleValueDefinition>(singleValues);
			copy.specialValues = new ArrayList<SpecialValueDefinition>(specialValues);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Object.clone throws this only for classes without Cloneable, and this class
			// implements it.
			throw new IllegalStateException(e);
		}
	}
}
