/*
 * Throwable response that wraps the given text in a new RuntimeException; getMessage reads that
 * text back.
 */
package com.elratia.common.tl.processor.impl;

public class NoEnvelopeProcessorResponse extends ThrowableCommandResponse
{
	public NoEnvelopeProcessorResponse(String exceptionMessage)
	{
		super(new RuntimeException(exceptionMessage));
	}

	public String getMessage()
	{
		return getThrowable().getMessage();
	}

	public String toString()
	{
		return "NoEnvelopeProcessorResponse: "+getMessage();
	}
}
