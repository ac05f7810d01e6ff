/*
 * Command response whose value is a string.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.CommandResponse;

public class StringCommandResponse extends CommandResponse
{
	public StringCommandResponse(String stringResponse)
	{
		super.setResponse(stringResponse);
	}

	public String stringValue()
	{
		// The response must be non-null, because toString() is called on it directly.
		return getResponse().toString();
	}

	public String toString()
	{
		return "Response = " + stringValue();
	}
}
