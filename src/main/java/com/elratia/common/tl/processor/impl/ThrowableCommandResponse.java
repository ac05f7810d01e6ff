package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.processor.CommandResponse;

/**
 * This command can be used to respond to a command with an exception
 * rather than a regular response.
 */
public class ThrowableCommandResponse extends CommandResponse
{
	/**
	 * Stored as the response payload; getThrowable casts it back.
	 */
	public ThrowableCommandResponse(Throwable exceptionToThrow)
	{
		super.setResponse(exceptionToThrow);
	}

	public Throwable getThrowable()
	{
		return ((Throwable) getResponse());
	}

	public String toString()
	{
		Throwable t = getThrowable();
		// Throws NullPointerException if the stored throwable is null.
		return "ThrowableCommandResponse: "+t.getClass().getName()+": "+t.getMessage();
	}
}
