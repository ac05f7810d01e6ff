/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.elratia.common.tl.ex;

public class ObjectExpiredException extends RuntimeException
{
	public ObjectExpiredException(String msg)
	{
		super(msg);
	}
}
