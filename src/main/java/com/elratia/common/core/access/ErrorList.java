package com.elratia.common.core.access;

/**
 * A ErrorList is a list of errors resulting from a specific request.
 */
public interface ErrorList
{
	/**
	 * Returns the number of errors that have occurred.
	 *
	 * @return number of errors that have occurred.
	 */
	public int getErrorCount();

	/**
	 * This will reset the ErrorList to the beginning.
	 */
	public void resetErrorPosition();

	/**
	 * Moves the ErrorList to the next error.
	 *
	 * @return true if there are more errors in the ErrorList.
	 */
	public boolean nextError();

	/**
	 * Returns the text of the current error.
	 *
	 * @return The error text.
	 */
	public String getErrorText();

	/**
	 * Returns the error object (Throwable or the item that was in error if
	 * applicable) of the current error.
	 *
	 * @return The error object.
	 */
	public Object getErrorObject();

	/**
	 * This returns a String message that can be inserted directly into a
	 * JOptionPane.
	 *
	 * @return String of error text messages appropriate for using with
	 * JOptionPane.
	 */
	public String getOptionPaneMessage();
}
