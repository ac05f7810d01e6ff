package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ParameterValueList;

/**
 * One token group of a command string: an optional keyword and its values.
 */
public class ParsedParameterList extends ParameterValueList
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null for a positional token, or for a parenthesized group with nothing before its '('.
	 */
	private String keyword;

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
}
