/*
 * Checked exception holding a message, plus an optional cause attached with initCause.
 */
package com.elratia.common.tl.ex;

public class NotUniqueException extends Exception
{
	public NotUniqueException(String msg)
	{
		super(msg);
	}
	
	public NotUniqueException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
}
