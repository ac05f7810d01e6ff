/*
 * Checked exception with a message and optional cause, the cause attached through initCause after
 * construction.
 */
package com.elratia.common.tl.ex;

public class NotConnectedException extends Exception
{
	public NotConnectedException(String msg)
	{
		super(msg);
	}
	
	public NotConnectedException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
}
