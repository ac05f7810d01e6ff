/*
 * Sits at the top of a parameter tree. It holds the keyword and the owning command that nested
 * parts reach through their parents, the display position used when reading positional values, and
 * the prompt controls.
 */
package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level parameter of a command (a Parm element), with its keyword and prompt controls.
 */
public class ParameterEntry extends GenericParameter
{
	private static final long serialVersionUID = 1L;

	private String keyword;

	private boolean advancedOption;

	/**
	 * Entries with a position above zero take positional values in ascending order; entries at
	 * zero or below never take one.
	 */
	private int displayPosition;

	/**
	 * Set by PromptedCommand.addEntry and returned by findParentCommand.
	 */
	private PromptedCommand command;

	private List<PromptControl> promptControls = new ArrayList<PromptControl>();

	/**
	 * This field shadows the parent lookup, so every nested part ends its keyword climb here.
	 */
	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public boolean isAdvancedOption()
	{
		return advancedOption;
	}

	public void setAdvancedOption(boolean advancedOption)
	{
		this.advancedOption = advancedOption;
	}

	public int getDisplayPosition()
	{
		return displayPosition;
	}

	public void setDisplayPosition(int displayPosition)
	{
		this.displayPosition = displayPosition;
	}

	void setCommand(PromptedCommand command)
	{
		this.command = command;
	}

	public PromptedCommand findParentCommand()
	{
		return command;
	}

	public void addPromptControl(PromptControl control)
	{
		promptControls.add(control);
	}

	public PromptControl[] getPromptControl()
	{
		return promptControls.toArray(new PromptControl[promptControls.size()]);
	}
}
