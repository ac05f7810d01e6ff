/*
 * An EnvelopeException subtype that adds nothing; both constructors forward message, envelope and
 * optional cause unchanged.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

public class EnvelopeProcessingException extends EnvelopeException
{
	public EnvelopeProcessingException(String msg, Envelope env)
	{
		super(msg, env);
	}

	public EnvelopeProcessingException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}
