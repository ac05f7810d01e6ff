package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.AbstractParameterValue;
import com.elratia.common.as400.prompter.busobj.ParameterValueList;
import com.elratia.common.as400.prompter.busobj.StringValue;

/**
 * This class will break apart a command string in to "pieces" for use in parsing or other manipulation.
 * The command can be passed in as a single string (as if it were read out of a file for example) or
 * in pieces via command line args for example.
 */
public class CommandTokenizer
{

	private String commandString = null;

	private String commandName = null;

	private int offset = 0;

	public CommandTokenizer(String someCommand)
	{
		if (someCommand == null)
		{
			commandString = null;
			// The constructor throws before the object escapes, so these assignments never reach a
			// caller.
			offset = -1;
			throw new NullPointerException("The command passed in is null.");
		}

		commandString = someCommand.trim();

		if (commandString.length() == 0)
		{
			commandString = null;
			offset = -1;
			throw new IllegalArgumentException("The command passed in is empty.");
		}

		offset = 0;

		// The command name should start at the beginning of the command string
		offset = commandString.indexOf(" ");

		if (offset == -1)
		{
			commandName = commandString;
			
			// A name-only command like "WRKACTJOB" leaves offset at -1, so nextValue returns null
			// at once; a name containing parentheses is rejected.
			if(commandName.indexOf("(") > -1 || commandName.indexOf(")") > -1)
				throw new IllegalArgumentException("The command name " + commandName + " is not valid.");
		}
		else
		{
			commandName = commandString.substring(0, offset);

			// Point to the next character.
			offset++;
		}
	}

	public String getCommandName()
	{
		return commandName;
	}

	/**
	 * Parses the next token out of the command string.
	 * @return a Value object that represents the parsed token
	 */
	public ParsedParameterList nextValue()
	{
		// offset is -1 once the string is used up; every call after that returns null.
		if (offset == commandString.length())
			offset = -1;

		if (offset < 0)
			return null;

		// Remove leading white space.
		while (commandString.charAt(offset) <= ' ')
		{
			offset++;

			if (offset == commandString.length())
			{
				offset = -1;
				return null;
			}
		}

		ParsedParameterList value = null;

		// Now we're pointing to the first character of something we assume is a value.
		int here = offset;

		// Find first possible "endings"
		int there = commandString.indexOf("(", here);
		int space = commandString.indexOf(" ", here);

		// A value in apostrophes is positional and ends at its closing apostrophe, as in
		// fillParsedParameterValues, whatever blanks or parentheses it holds.
		if (commandString.charAt(here) == '\'')
		{
			offset++;
			findEndApostrophie();
			there = -1;
			space = offset == -1 ? -1 : offset + 1;
			offset = here;
		}

		// With no blank left, MAX_VALUE lets any later '(' win the comparison below.
		if (space == -1)
			space = Integer.MAX_VALUE;

		// Find the nearest end to the 'here'
		if (there > -1 && there < space)
		{
			value = new ParsedParameterList();
			value.setKeyword(commandString.substring(here, there));
			offset = there;

			fillParsedParameterValues(value);

			if ("".equals(value.getKeyword()))
				value.setKeyword(null);
		}
		else
		{
			// Otherwise the token is positional; it becomes a single StringValue with no keyword.
			value = new ParsedParameterList();
			String s;
			if(space == Integer.MAX_VALUE)
			{
				// Used up the whole command string
				s = commandString.substring(offset);
				offset = -1;
			}
			else
			{
				s = commandString.substring(offset, space);
				offset = space;
			}
			
			value.addValue(new StringValue(null, s));
		}

		return value;
	}

	/**
	 * Fills value from the text inside the parentheses at offset, recursing for each nested '('
	 * and leaving offset after the matching ')', or at -1 if the string ends first.
	 */
	protected void fillParsedParameterValues(ParsedParameterList value)
	{
		// Assumes that offset is pointing at a '('
		if ('(' != commandString.charAt(offset))
			throw new RuntimeException("The offset is not pointing to a '(' char");

		// Now start looking at the characters in the value interior.

		offset++;

		// Gather characters.

		StringBuffer sb = new StringBuffer();

		while (offset > -1)
		{
			// Sanity check on the offset's position
			if (offset >= commandString.length())
			{
				offset = -1;
				break;
			}

			char c = commandString.charAt(offset);

			// Deal with apostrophied strings first
			if (c == '\'')
			{
				offset++;
				// Points to the character after the opening apostrophe

				int here = offset;

				// Make offset point to ending apostrophe
				findEndApostrophie();

				if (offset == -1)
				{
					// End of cmd string without finding end apostrophe, append what we have
					String quotedString = commandString.substring(here);

					sb.append("'");
					sb.append(quotedString);
				}
				else
				{
					// Take the stuff between the offset and here
					if (here < offset)
					{
						String quotedString = commandString.substring(here, offset);

						sb.append("'");
						sb.append(quotedString);
						sb.append("'");
					}

					// move offset to the next char beyond the apostrophe.
					offset++;
				}
			}
			else if (c == '(')
			{
				// Append what we have so far if it isn't empty
				if (sb.length() > 0)
				{
					value.addValue(new StringValue(null, sb.toString()));

					// Essentially clear out the buffer. 
					sb.delete(0, sb.length());
				}

				// we have a new, nested parms group so we must recursively 
				// deal with it.
				ParsedParameterList sublist = new ParsedParameterList();
				fillParsedParameterValues(sublist);
				value.addValue(sublist);
			}
			else if (c == ')')
			{
				// we're done with this element, pop out of the recursion

				offset++;

				if (sb.length() > 0)
					value.addValue(new StringValue(null, sb.toString()));

				return;
			}
			else if (c == ' ')
			{
				// Blanks separate the elements of a list.
				if (sb.length() > 0)
				{
					value.addValue(new StringValue(null, sb.toString()));
					sb.delete(0, sb.length());
				}
				
				offset++;
			}
			else
			{
				sb.append(c);
				offset++;
			}
		}

		// We shouldn't depart this loop unless we had issues.

		if (sb.length() > 0)
			value.addValue(new StringValue(null, sb.toString()));
	}

	/**
	 * Moves offset to the closing apostrophe, treating two apostrophes in a row as an escaped one;
	 * offset becomes -1 if none closes the string.
	 */
	protected void findEndApostrophie()
	{
		while (offset < commandString.length())
		{
			char c1 = commandString.charAt(offset);

			if (c1 == '\'')
			{
				if (offset + 1 < commandString.length())
				{
					// Is the next character also an apostrophe?
					char c2 = commandString.charAt(offset + 1);

					if (c2 == '\'')
					{
						// if so, then skip it
						offset += 2;
						continue;
					}
					else
					{
						// if not, we're at the end.
					}
				}

				break;
			}

			offset++;
		}

		// Offset point to the ending apostrophe

		// If we completely consumed the command without finding
		// the ending apostrophe, set the offset to -1 to signal
		// end of command string.
		if (offset == commandString.length())
			offset = -1;
	}

	/**
	 * Joins the arguments with blanks and prints the name, keywords and values, to try the
	 * tokenizer from the command line.
	 */
	public static void main(String[] args)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; ++i)
		{
			if (i > 0)
				sb.append(" ");

			sb.append(args[i]);
		}

		CommandTokenizer ct = new CommandTokenizer(sb.toString());

		System.out.println("Command name is " + ct.getCommandName());

		while (true)
		{
			ParsedParameterList value = ct.nextValue();

			if (value == null)
				break;

			System.out.println(value.getKeyword());

			CommandTokenizer.recursivelyPrintValues(value, 1);
		}
	}

	/**
	 * Method used for debugging.
	 * @param value
	 * @param depth is used to indent the values in relation to the level (depth) that they 
	 * were at before the ValueList. Initially 1. Increments as ValueLists nest and decrements
	 * as they exit.
	 */
	private static void recursivelyPrintValues(ParameterValueList value, int depth)
	{
		AbstractParameterValue[] array = value.getValues();

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; ++i)
		{
			// Essentially clear out the buffer. 
			sb.delete(0, sb.length());

			if (array[i] instanceof StringValue)
			{
				for (int j = 0; j < depth; ++j)
					sb.append("\t");

				sb.append(array[i]);

				System.out.println(sb.toString());
			}
			else if (array[i] instanceof ParameterValueList)
			{
				recursivelyPrintValues((ParameterValueList)array[i], depth + 1);
			}
		}
	}
}
