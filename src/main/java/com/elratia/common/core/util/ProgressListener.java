package com.elratia.common.core.util;

/**
 * ProgressListener defines a listener interface which the can be used to gather
 * data about the progress of some operation.
 * 
 */
public interface ProgressListener 
{
	/**
	 * Completion status codes passed to progressCompleted.
	 */
	int SUCCESSFUL = 0;
	int CANCELED = 1;
	int ERROR = -1;

	/**
	 * Called when the progress of an operation has been updated.
	 * @param percentDone The percentage done.
	 */
	void progressUpdated(double percentDone);

	/**
	 * Called when an operation is complete.
	 * @param status The state that the operation completed in. One of <code>SUCCESSFUL</code>, <code>CANCELED</code> or <code>ERROR</code>.
	 * @param msg A message describing the results of the operation.
	 * @param error An Exception capturing any errors that occurred during the operation.
	 */
	void progressCompleted(int status, String msg, Throwable error);
}
