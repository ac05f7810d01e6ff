package com.elratia.common.as400.prompter.busobj;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Describes the variables that may be typed in place of values: their leading prefix and the
 * characters a variable name may hold.
 */
public class VariableInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String prefix;

	private Set<Character> validCharacters = new HashSet<Character>();

	public VariableInfo(String prefix, Collection<Character> validCharacters)
	{
		this.prefix = prefix;
		// The characters are copied, so later changes to the given collection have no effect; a
		// null collection throws.
		this.validCharacters.addAll(validCharacters);
	}

	/**
	 * The live set; changing it changes which names are valid.
	 */
	public Set<Character> getValidCharacters()
	{
		return validCharacters;
	}

	/**
	 * True when the name starts with the prefix and holds only valid characters after it.
	 */
	public boolean isValidName(String name)
	{
		// The prefix alone is not a name: with prefix "&", "&" is invalid and "&X" is valid when X
		// is a valid character.
		if (name == null || prefix == null || !name.startsWith(prefix) || name.length() == prefix.length())
			return false;
		for (int i = prefix.length(); i < name.length(); i++)
		{
			if (!validCharacters.contains(Character.valueOf(name.charAt(i))))
				return false;
		}
		return true;
	}
}
