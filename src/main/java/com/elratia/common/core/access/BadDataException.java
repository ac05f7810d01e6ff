package com.elratia.common.core.access;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Carries the object that failed validation and its ErrorList; both may be null.
 */
public class BadDataException extends DataException implements Serializable
{
	private Object loadedObject = null;
	private ErrorList errorList = null;

	/**
	 * The message is an empty string, not null.
	 */
	public BadDataException()
	{
		super("");
	}

	public BadDataException(Object newLoadedObject, ErrorList newErrorList)
	{
		super("");

		setErrorList(newErrorList);
		setLoadedObject(newLoadedObject);
	}

	public BadDataException(String detailString, Object newLoadedObject, ErrorList newErrorList)
	{
		super(detailString);

		setErrorList(newErrorList);
		setLoadedObject(newLoadedObject);
	}

	public BadDataException(String detailString, Throwable rootCause, Object newLoadedObject, ErrorList newErrorList)
	{
		super(detailString, rootCause);

		setErrorList(newErrorList);
		setLoadedObject(newLoadedObject);
	}

	public BadDataException(Throwable rootCause, Object newLoadedObject, ErrorList newErrorList)
	{
		super("", rootCause);

		setErrorList(newErrorList);
		setLoadedObject(newLoadedObject);
	}

	public ErrorList getErrorList()
	{
		return errorList;
	}

	public void setErrorList(ErrorList newErrorList)
	{
		errorList = newErrorList;
	}

	public Object getLoadedObject()
	{
		return loadedObject;
	}

	public void setLoadedObject(Object newLoadedObject)
	{
		loadedObject = newLoadedObject;
	}

	/**
	 * Invokes the superclass getMessage() method to get the top level exception
	 * message to put in the JOptionPane that will eventually be displayed to
	 * user.
	 *
	 * @return String - A string that will be be put in a JOptionPane to be
	 * displayed to the user. This string will be made up of the message held in
	 * the superclass Exception followed by the option pane message of the
	 * ErrorList.
	 */
	public String getJOptionPaneMsg()
	{
		// With a null errorList only the top level message is returned.
		if (errorList == null)
		{
			return getMessage();
		}
		return getMessage() + "\n" + errorList.getOptionPaneMessage();
	}

	/**
	 * Prints the stack trace for this exception, including the Errors that have
	 * been caught in this process to the PrintStream.
	 *
	 * @param p PrintStream object to print stack trace for exception to.
	 */
	public void printStackTrace(PrintStream p)
	{
		super.printStackTrace(p);
		if (errorList == null)
		{
			p.println("The ErrorList is null, no details available.");
			return;
		}

		// Resetting moves the shared list's position, so a caller partway through iterating it
		// starts over afterward. Only error objects that are Throwables get printed.
		errorList.resetErrorPosition();
		while (errorList.nextError())
		{
			Object err = errorList.getErrorObject();
			if (err instanceof Throwable)
			{
				Throwable t = (Throwable) err;
				p.println("Bad data caused by the following exception: ");
				t.printStackTrace(p);
			}
		}
	}

	/**
	 * Prints the stack trace for this exception, including the Errors that have
	 * been caught in this process to the PrintWriter.
	 *
	 * @param p PrintWriter object to print stack trace for exception to.
	 */
	public void printStackTrace(PrintWriter p)
	{
		super.printStackTrace(p);
		if (errorList == null)
		{
			p.println("The ErrorList is null, no details available.");
			return;
		}

		// Same rules as the PrintStream version: the shared position is reset and only Throwables
		// are printed.
		errorList.resetErrorPosition();
		while (errorList.nextError())
		{
			Object err = errorList.getErrorObject();
			if (err instanceof Throwable)
			{
				Throwable t = (Throwable) err;
				p.println("Bad data caused by the following exception: ");
				t.printStackTrace(p);
			}
		}
	}
}
