package com.elratia.common.core.access;

/**
 * This class extends {@code Exception}. This class has no additional
 * functionality and is used to define a delineation between exceptions that are
 * thrown related to data errors versus other exceptions.
 */
public abstract class DataException extends Exception
{
	public DataException(String message)
	{
		super(message);
	}
	
	public DataException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
