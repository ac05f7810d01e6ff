/*
 * Carries the Envelope that a failure concerns, and can copy a caught exception so that the copy
 * has a fresh stack trace while getCause still leads back to the original.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

import java.io.Serializable;

public class EnvelopeException extends Exception implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1207635655807014407L;

	private Envelope envelope;
	/**
	 * Transient, so a deserialized copy loses this link and getCause falls back to the
	 * constructor's cause.
	 */
	private transient Throwable overriddenCause;
	
	public EnvelopeException(String msg, Envelope env)
	{
		super(msg, null);
		this.envelope = env;
	}

	public EnvelopeException(String msg, Envelope env, Throwable cause)
	{
		super(msg, cause);
		this.envelope = env;
	}

	public Envelope getEnvelope()
	{
		return this.envelope;
	}

	public Throwable getCause()
	{
		if (overriddenCause != null)
		{
			return overriddenCause;
		}
		else
		{
			return super.getCause();
		}
	}

	/**
	 * Shallow clone, so the copy shares message and envelope; fillInStackTrace then swaps the
	 * copied trace for the caller's.
	 */
	public EnvelopeException createLocalException()
	{
		try
		{
			EnvelopeException el = (EnvelopeException)super.clone();
			el.overriddenCause = this;
			el.fillInStackTrace();

			return el;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
}
