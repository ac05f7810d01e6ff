package com.elratia.common.core.access;

/**
 * This is an all-purpose exception informing that a manager action failed.
 */
public class ActionFailedException extends Exception
{
	private static final long serialVersionUID = 9049180523420765075L;

	/**
	 * Constructs a new ActionFailedException with the given message detail.
	 *
	 * @param messageDetail A detail message.
	 */
	public ActionFailedException(String messageDetail)
	{
		super(messageDetail);
	}

	/**
	 * Constructs a new ActionFailedException with the given message detail as
	 * well as the stack trace from a previously caught exception.
	 *
	 * @param messageDetail A detail message.
	 * @param rootCause The exception that was just caught.
	 */
	public ActionFailedException(String messageDetail, Throwable rootCause)
	{
		// Right after super(message) the cause is still unset, so initCause accepts any rootCause,
		// including null.
		super(messageDetail);
		initCause(rootCause);
	}
}
