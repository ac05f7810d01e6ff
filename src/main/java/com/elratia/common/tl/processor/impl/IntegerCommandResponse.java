/*
 * Command response that boxes an int and unboxes it on read.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.CommandResponse;

public class IntegerCommandResponse extends CommandResponse
{
	public IntegerCommandResponse(int integerResponse)
	{
		super.setResponse(new Integer(integerResponse));
	}

	public int intValue()
	{
		// The response must still be an Integer, or this cast throws ClassCastException.
		return ((Integer) getResponse()).intValue();
	}

	public String toString()
	{
		return "Response = " + intValue();
	}
}
