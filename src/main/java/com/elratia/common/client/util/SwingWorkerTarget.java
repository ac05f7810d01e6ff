package com.elratia.common.client.util;

/**
 * Work unit run through HSSwingWorker: construct does the work, finished follows it.
 */
public abstract class SwingWorkerTarget {

	/**
	 * Starts true and changes only through setSuccessful; nothing in this class sets it on
	 * failure.
	 */
	private boolean successful = true;
	/**
	 * Stored for callers to read; startOnSwingWorker does not consult this flag or
	 * autoCloseWindow.
	 */
	private boolean forceFinishedCall = false;

	private boolean autoCloseWindow = false;

	public abstract void construct();

	/**
	 * Called when the work is done. Does nothing by default.
	 */
	public void finished() {
	}

	/**
	 * Was this thread successful? Or did it though an Exception? Currently
	 * there is no RuntimeException handler in the SwingWorker so this will be
	 * true unless you set it.
	 * 
	 * @return successful was this thread a success?
	 */
	public boolean getSuccessful() {
		return successful;
	}

	/**
	 * Flag this thread how success it thought it was.
	 * 
	 * @param wasSuccessful
	 *            boolean to flag is thread was successful.
	 */
	public void setSuccessful(boolean wasSuccessful) {
		successful = wasSuccessful;
	}

	/**
	 * Tells the worker to blindly call finished() not caring what ever an
	 * interrupt is called or not.
	 * 
	 * @return boolean if it should blindly call finished() or not.
	 */
	public boolean getForceFinishedCall() {
		return forceFinishedCall;
	}

	/**
	 * Blindly call finished() without caring about an interrupt.
	 * 
	 * @param forceFinishedCall
	 *            if it needs to blindly call finished()
	 */
	public void setForceFinishedCall(boolean forceFinishedCall) {
		this.forceFinishedCall = forceFinishedCall;
	}

	/**
	 * Get whether the window should be auto closed or not.
	 * 
	 * @return whether the window should be auto closed.
	 */
	public boolean getAutoCloseWindow() {
		return autoCloseWindow;
	}

	/**
	 * Set whether the window should be auto closed or not.
	 * Default is false.
	 * 
	 * @param autoCloseWindow
	 *            flag if the window should be auto closed.
	 */
	public void setAutoCloseWindow(boolean autoCloseWindow) {
		this.autoCloseWindow = autoCloseWindow;
	}

	/**
	 * Start this guy up now on the Swing Worker thread. Convenience method.
	 */

	public void startOnSwingWorker() {
		// The anonymous worker only forwards to this target's construct and finished; the value it
		// returns is always null.
		new HSSwingWorker() {
			public Object construct() {
				SwingWorkerTarget.this.construct();
				return null;
			}

			public void finished() {
				SwingWorkerTarget.this.finished();
			}
		}.start();
	}
}
