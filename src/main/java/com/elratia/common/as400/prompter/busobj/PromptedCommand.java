/*
 * Holds a command's entries and dependencies, converts between command text and the entry trees,
 * and validates the result. setCommandString clears all values and tokenizes the text. It matches
 * each value to an entry by keyword or by display position, then assign and addOccurrence fill the
 * entry's value list or its blocks of cloned parts. getCommandString walks the same trees back
 * into keyword form through format and quote. Entries and dependencies must be added before text
 * is parsed or checked, because findEntry and the checks see only what has been added.
 */
package com.elratia.common.as400.prompter.busobj;

import com.elratia.common.as400.dm.OS400CommandInfoDM;
import com.elratia.common.as400.prompter.parser.CommandTokenizer;
import com.elratia.common.as400.prompter.parser.ParsedParameterList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A CL command built from its definition (QCDRCMDD XML): its parameters in definition order,
 * its dependencies, and the values read from or written to command text.
 */
public class PromptedCommand implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String commandName;

	private String libraryName;

	private String description;

	/**
	 * Zero or less means no limit other than the number of entries that have a display position.
	 */
	private int positionalLimit;

	private String helpPanelGroup;

	private String helpID;

	private String productLibrary;

	private String messageFile;

	private String timeSeparator;

	private String dateSeparator;

	private String dateFormat;

	private char[] charMap;

	/**
	 * Transient, so it is null after deserialization until it is set again.
	 */
	private transient OS400CommandInfoDM commandManager;

	private VariableInfo variableInfo;

	private List<ParameterEntry> entries = new ArrayList<ParameterEntry>();

	private List<Dependency> dependencies = new ArrayList<Dependency>();

	/**
	 * Cleared at the start of each setCommandString, so it reflects only the latest parse.
	 */
	private List<String> parseErrors = new ArrayList<String>();

	public String getCommandName()
	{
		return commandName;
	}

	public void setCommandName(String commandName)
	{
		this.commandName = commandName;
	}

	public String getLibraryName()
	{
		return libraryName;
	}

	public void setLibraryName(String libraryName)
	{
		this.libraryName = libraryName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setPositionalLimit(int positionalLimit)
	{
		this.positionalLimit = positionalLimit;
	}

	public void setHelpPanelGroup(String helpPanelGroup)
	{
		this.helpPanelGroup = helpPanelGroup;
	}

	public void setHelpID(String helpID)
	{
		this.helpID = helpID;
	}

	public String getProductLibrary()
	{
		return productLibrary;
	}

	public void setProductLibrary(String productLibrary)
	{
		this.productLibrary = productLibrary;
	}

	public String getMessageFile()
	{
		return messageFile;
	}

	public void setMessageFile(String messageFile)
	{
		this.messageFile = messageFile;
	}

	public String getTimeSeparator()
	{
		return timeSeparator;
	}

	public void setTimeSeparator(String timeSeparator)
	{
		this.timeSeparator = timeSeparator;
	}

	public String getDateSeparator()
	{
		return dateSeparator;
	}

	public void setDateSeparator(String dateSeparator)
	{
		this.dateSeparator = dateSeparator;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public void setCharMap(char[] charMap)
	{
		this.charMap = charMap;
	}

	public void setCommandManager(OS400CommandInfoDM commandManager)
	{
		this.commandManager = commandManager;
	}

	public VariableInfo getVariableInfo()
	{
		return variableInfo;
	}

	public void setVariableInfo(VariableInfo variableInfo)
	{
		this.variableInfo = variableInfo;
	}

	public boolean isValidVariableName(String name)
	{
		return variableInfo != null && variableInfo.isValidName(name);
	}

	public void addEntry(ParameterEntry entry)
	{
		// Links the entry back so that findParentCommand from any nested part reaches this
		// command; insertion order is also the output order of getCommandString.
		entry.setCommand(this);
		entries.add(entry);
	}

	public ParameterEntry[] getEntries()
	{
		return entries.toArray(new ParameterEntry[entries.size()]);
	}

	/**
	 * The entry with this keyword (any case), or null.
	 */
	public ParameterEntry findEntry(String keyword)
	{
		if (keyword == null)
			return null;
		// Linear scan; if two entries share a keyword, the first added wins.
		for (ParameterEntry e : entries)
		{
			if (keyword.equalsIgnoreCase(e.getKeyword()))
				return e;
		}
		return null;
	}

	public void addDependency(Dependency dependency)
	{
		dependencies.add(dependency);
	}

	public String[] getParseErrors()
	{
		return parseErrors.toArray(new String[parseErrors.size()]);
	}

	/**
	 * The message ids the dependencies may send, each once.
	 */
	public String[] getMessageIDs()
	{
		// A LinkedHashSet drops repeated ids while keeping the order in which they were first
		// seen.
		Set<String> ids = new LinkedHashSet<String>();
		for (Dependency d : dependencies)
		{
			if (d.getMessageID() != null && d.getMessageID().length() > 0)
				ids.add(d.getMessageID());
		}
		return ids.toArray(new String[ids.size()]);
	}

	public void clearValues()
	{
		for (ParameterEntry e : entries)
			e.clearValues();
	}

	/**
	 * Clears the values, then reads them from command text (keyword or positional form).
	 * Problems found are kept as parse errors; null or blank text leaves no values.
	 */
	public void setCommandString(String text)
	{
		// Clearing first keeps values from an earlier call from mixing with the new text.
		clearValues();
		parseErrors.clear();
		if (text == null || text.trim().length() == 0)
			return;

		CommandTokenizer tokenizer = new CommandTokenizer(text);
		String name = tokenizer.getCommandName();
		// Drops a library qualifier, so "LIB/CMD" is compared as "CMD".
		if (name.indexOf('/') > -1)
			name = name.substring(name.lastIndexOf('/') + 1);
		// A mismatch is only recorded as an error, and parsing continues; with no command name
		// set, the check is skipped.
		if (commandName != null && !commandName.equalsIgnoreCase(name))
			parseErrors.add("Command " + name + " does not match " + commandName + ".");

		List<ParameterEntry> positional = new ArrayList<ParameterEntry>();
		for (ParameterEntry e : entries)
		{
			if (e.getDisplayPosition() > 0)
				positional.add(e);
		}
		// The sort is stable, so entries with equal positions keep their definition order.
		positional.sort((a, b) -> Integer.compare(a.getDisplayPosition(), b.getDisplayPosition()));

		int position = 0;
		ParsedParameterList token;
		while ((token = tokenizer.nextValue()) != null)
		{
			ParameterEntry entry;
			if (token.getKeyword() == null)
			{
				// Rejected positional tokens still advance the counter. For example, with a limit
				// of 2 and three positional entries, the third positional token is rejected.
				position++;
				if ((positionalLimit > 0 && position > positionalLimit) || position > positional.size())
				{
					parseErrors.add("Too many positional values: " + token.getValues()[0] + ".");
					continue;
				}
				entry = positional.get(position - 1);
			}
			else
			{
				entry = findEntry(token.getKeyword());
				if (entry == null)
				{
					parseErrors.add("Keyword " + token.getKeyword() + " is not valid for this command.");
					continue;
				}
			}
			// A keyword given twice, or given after its positional slot was filled, is rejected
			// and the first value is kept.
			if (entry.hasValue())
			{
				parseErrors.add("Keyword " + entry.getKeyword() + " is specified more than once.");
				continue;
			}
			try
			{
				assign(entry, token.getValues());
			}
			catch (IllegalArgumentException e)
			{
				// A failed assignment drops any values already added, so the entry reads as not
				// given.
				entry.clearValues();
				parseErrors.add(e.getMessage());
			}
		}
	}

	private void assign(GenericParameter p, AbstractParameterValue[] vals)
	{
		// Marked before validation; a later failure clears the mark through clearValues.
		p.setValueSpecified(true);
		if (p.isQual() || p.isElem())
		{
			// A lone single value given to a QUAL or ELEM is stored as a plain value instead of
			// being split into parts.
			if (vals.length == 1 && vals[0] instanceof StringValue && p.isSingleValue(vals[0].toString()))
			{
				p.addParameterValue(new StringValue(p, vals[0].toString()));
				return;
			}
			boolean lists = false;
			for (AbstractParameterValue v : vals)
				lists |= v instanceof ParameterValueList;
			// An ELEM with no list values, or with at most one occurrence, takes all values as
			// parts of one occurrence. For example, values A and B fill the first two element
			// templates.
			if (p.isElem() && !(lists && p.getMaxOccurrence() > 1))
			{
				addOccurrence(p, vals);
				return;
			}
			// Here each value is one occurrence, so the count checked is the number of
			// occurrences.
			checkCount(p, vals.length);
			for (AbstractParameterValue v : vals)
			{
				if (v instanceof ParameterValueList)
					addOccurrence(p, ((ParameterValueList) v).getValues());
				else if (p.isQual())
				{
					// The split parts are reversed, so "LIB/FILE" becomes FILE then LIB, and the
					// first qualifier template receives the last part.
					String[] parts = v.toString().split("/");
					AbstractParameterValue[] q = new AbstractParameterValue[parts.length];
					for (int i = 0; i < parts.length; i++)
						q[i] = new StringValue(null, parts[parts.length - 1 - i]);
					addOccurrence(p, q);
				}
				else
					addOccurrence(p, new AbstractParameterValue[] { v });
			}
			return;
		}
		// Nested lists are flattened for simple parameters, so ((A B) C) gives A, B and C, and the
		// count is checked on all three.
		List<String> flat = new ArrayList<String>();
		flatten(vals, flat);
		checkCount(p, flat.size());
		for (String s : flat)
			p.addParameterValue(new StringValue(p, s));
	}

	private void checkCount(GenericParameter p, int count)
	{
		// A maximum of zero or less means no limit.
		if (p.getMaxOccurrence() > 0 && count > p.getMaxOccurrence())
			throw new IllegalArgumentException("Keyword " + p.getKeyword() + " allows at most " + p.getMaxOccurrence() + " values, " + count + " given.");
	}

	private static void flatten(AbstractParameterValue[] vals, List<String> out)
	{
		for (AbstractParameterValue v : vals)
		{
			if (v instanceof ParameterValueList)
				flatten(((ParameterValueList) v).getValues(), out);
			else
				out.add(v.toString());
		}
	}

	private void addOccurrence(GenericParameter p, AbstractParameterValue[] parts)
	{
		GenericParameter[] templates = p.getNestedParameterTemplates();
		// A full block of clones is added even when fewer parts are given, which keeps the block
		// layout that format relies on; missing parts stay valueless.
		if (parts.length > templates.length)
			throw new IllegalArgumentException("Keyword " + p.getKeyword() + " has " + parts.length + " parts, at most " + templates.length + " allowed.");
		for (int i = 0; i < templates.length; i++)
		{
			GenericParameter c = (GenericParameter) templates[i].clone();
			p.addNestedParameter(c);
			if (i < parts.length)
			{
				AbstractParameterValue v = parts[i];
				// A list part passes its items down, so a part that is itself an ELEM or QUAL is
				// filled in turn.
				if (v instanceof ParameterValueList)
					assign(c, ((ParameterValueList) v).getValues());
				else
					assign(c, new AbstractParameterValue[] { v });
			}
		}
	}

	/**
	 * The command text: the name and KEYWORD(value) for each parameter that has values.
	 */
	public String getCommandString()
	{
		// Always writes keyword form in entry order, never positional form.
		StringBuffer sb = new StringBuffer(commandName == null ? "" : commandName);
		for (ParameterEntry e : entries)
		{
			String s = format(e);
			if (s.length() > 0)
				sb.append(' ').append(e.getKeyword()).append('(').append(s).append(')');
		}
		return sb.toString();
	}

	private String format(GenericParameter p)
	{
		// Plain values take precedence over nested parts.
		AbstractParameterValue[] values = p.getParameterValues();
		if (values.length > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					sb.append(' ');
				sb.append(quote(p, values[i].toString()));
			}
			return sb.toString();
		}
		GenericParameter[] nested = p.getNestedParameters();
		int size = p.getNestedParameterTemplates().length;
		if (size == 0 || nested.length == 0)
			return "";
		List<String> occurrences = new ArrayList<String>();
		// Steps in blocks of the template count, which matches the full blocks that addOccurrence
		// adds.
		for (int start = 0; start + size <= nested.length; start += size)
		{
			// Index of the last part with a value; trailing empty parts are omitted, and an
			// occurrence with no values at all is skipped.
			int last = -1;
			for (int i = 0; i < size; i++)
			{
				if (nested[start + i].hasValue())
					last = i;
			}
			if (last < 0)
				continue;
			StringBuffer sb = new StringBuffer();
			if (p.isQual())
			{
				// Qualifiers print in reverse, joined by '/', and empty ones are skipped. For
				// example, parts FILE and LIB print as "LIB/FILE", and FILE alone prints as
				// "FILE".
				for (int i = last; i >= 0; i--)
				{
					String s = format(nested[start + i]);
					if (s.length() == 0)
						continue;
					if (sb.length() > 0)
						sb.append('/');
					sb.append(s);
				}
			}
			else
			{
				// Gaps before the last value are filled with the part's default, or *N if it has
				// none. For example, A, an empty part and C print as "A *N C".
				for (int i = 0; i <= last; i++)
				{
					String s = format(nested[start + i]);
					if (s.length() == 0)
					{
						String dft = nested[start + i].getDefaultValue();
						s = dft == null || dft.length() == 0 ? "*N" : dft;
					}
					if (i > 0)
						sb.append(' ');
					sb.append(s);
				}
			}
			occurrences.add(sb.toString());
		}
		// Occurrences are parenthesised when there are several, or when this ELEM sits inside
		// another ELEM. For example, two occurrences print as "(A B) (C D)", while a single
		// top-level one prints as "A B" inside the keyword's own parentheses.
		boolean wrap = p.isElem() && (occurrences.size() > 1 || (p.getParent() != null && p.getParent().isElem()));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < occurrences.size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(wrap ? "(" + occurrences.get(i) + ")" : occurrences.get(i));
		}
		return sb.toString();
	}

	/**
	 * Puts text in apostrophes when CL needs it: blanks, parentheses, apostrophes, or lower case
	 * in a CHAR value. Command strings and quoted text stay as they are.
	 */
	private static String quote(GenericParameter p, String s)
	{
		String type = p.getType();
		// CMD and CMDSTR values, and text that already starts with an apostrophe, are returned
		// unchanged.
		if ("CMD".equalsIgnoreCase(type) || "CMDSTR".equalsIgnoreCase(type) || s.startsWith("'"))
			return s;
		// For example, "" becomes "''", "a b" becomes "'a b'", and "O'K" becomes "'O''K'", with
		// the inner apostrophe doubled.
		boolean need = s.length() == 0 || s.indexOf(' ') > -1 || s.indexOf('(') > -1 || s.indexOf(')') > -1 || s.indexOf('\'') > -1;
		// A CHAR value with lower case, such as "abc", is quoted so that the case is kept.
		if (!need && "CHAR".equalsIgnoreCase(type) && !s.equals(s.toUpperCase()))
			need = true;
		return need ? "'" + s.replace("'", "''") + "'" : s;
	}

	/**
	 * Null when every required parameter has a value, else a message naming the first missing.
	 */
	public String checkRequiredParameters()
	{
		for (ParameterEntry e : entries)
		{
			// A minimum occurrence above zero marks the entry as required; entries are checked in
			// definition order.
			if (e.getMinOccurrence() > 0 && !e.hasValue())
				return "Parameter " + e.getKeyword() + " (" + e.getPrompt() + ") is required.";
		}
		return null;
	}

	/**
	 * Null when all dependencies are met, else the message id of the first one that is not
	 * (or a text naming its control keyword when it has no message id).
	 */
	public String checkDependencies()
	{
		for (Dependency d : dependencies)
		{
			// Dependencies are tested in the order they were added, and only the first failure is
			// reported.
			if (!d.isSatisfied(this))
			{
				if (d.getMessageID() != null && d.getMessageID().length() > 0)
					return d.getMessageID();
				return "Dependency on " + d.getKeyword() + " is not met.";
			}
		}
		return null;
	}
}
