/*
 * UndeliverableEnvelopeException subtype with no extra state; the two-argument constructor passes
 * an explicit null cause to the three-argument parent constructor.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

public class EnvelopeVerificationException extends UndeliverableEnvelopeException
{
	public EnvelopeVerificationException(String msg, Envelope env)
	{
		super(msg, env, null);
	}

	public EnvelopeVerificationException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}
