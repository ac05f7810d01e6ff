package com.elratia.common.core.access;

import java.io.Serializable;

/**
 * This exception is thrown when validation fails for an array of objects. It
 * contains an array of objects that are in error and the {@code ErrorTable} for
 * the array.
 *
 */
public class BadDataArrayException extends DataException implements Serializable
{
	private ErrorTable errorTable;
	private Object[] array;

	/**
	 * Creates a {@code BadDataArrayException}
	 *
	 * @param message The message that describes what happened.
	 * @param array The array of objects that were in error.
	 * @param errorTable The {@code ErrorTable} that explains what was wrong
	 * with the array of objects.
	 */
	public BadDataArrayException(String message, Object[] array, ErrorTable errorTable)
	{
		super(message);
		
		// Both arguments are required; null throws NullPointerException before either field is
		// set.
		if (array == null)
			throw new NullPointerException("The array passed in is null.");
		
		if (errorTable == null)
			throw new NullPointerException("The error table passed in is null.");

		this.array = array;
		this.errorTable = errorTable;
	}

	/**
	 * Gets the array of objects that failed validation. If the caller is
	 * interested in the error messages, they can correspond to the
	 * {@code ErrorTable} by finding the array index of the object in question.
	 * They can then use {@link #getErrors()} to get the exact errors.
	 *
	 * @return The array of objects that were in error.
	 */
	public Object[] getArray()
	{
		return array;
	}

	/**
	 * Gets the ErrorTable that corresponds to this array of objects.
	 *
	 * @return The ErrorTable
	 */
	public ErrorTable getErrors()
	{
		return errorTable;
	}

	/**
	 * Creates a {@link BadDataException}. This method will find the errors in
	 * the {@code ErrorTable} and the Exceptions that may be nested.
	 *
	 * @param index The index of the object to create the
	 * {@code BadDataException} for.
	 * @return a BadDataException for the object at the indexed location with
	 * its ErrorList; the single stored BadDataException if that is the only
	 * error; or null if there are no errors for the index
	 */
	public BadDataException createBadDataException(int index)
	{
		// The index is checked against the array, not the table, so an index that exists only in
		// the table still throws.
		if (index < 0 || index >= array.length)
			throw new ArrayIndexOutOfBoundsException("The index " + index + " is not valid.");

		ErrorList list = errorTable.getErrorsForIndex(index);
		if (list == null)
		{
			return null;
		}

		BadDataException bde = new BadDataException(array[index], list);

		// With exactly one stored error that is a BadDataException, that exception is returned
		// itself, with its own loaded object. Otherwise the errors are chained as causes: the new
		// exception, then errors[0], errors[1] and so on, as far as each has no cause of its own.
		if (list instanceof ExceptionErrorList)
		{	
			Exception[] errors = ((ExceptionErrorList) list).getExceptions();
			if (errors.length == 1 && errors[0] instanceof BadDataException)
			{
				return (BadDataException) errors[0];
			}
			else
			{
				Throwable t = bde;
				for (int j = 0; j < errors.length; j++)
				{
					// initCause allows one call per Throwable: an error that already has a cause
					// (its own, or this chain from an earlier call) keeps it.
					if (t.getCause() == null)
						t.initCause(errors[j]);
					t = errors[j];
				}
			}
		}
		
		return bde;
	}
}
