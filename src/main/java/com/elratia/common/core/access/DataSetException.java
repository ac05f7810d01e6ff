package com.elratia.common.core.access;

/**
 * Exception thrown by DataSet objects if a problem occurs while trying to
 * retrieve a requested object.
 */
public class DataSetException extends Exception
{
	public DataSetException(String message)
	{
		super(message);
	}
	
	public DataSetException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
