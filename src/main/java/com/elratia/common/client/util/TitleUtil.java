package com.elratia.common.client.util;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.SystemNameUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * This class contains several utility methods for dealing with window titles and other similar
 * classes.  Most importantly that the titles contain the name of the System.
 */
public class TitleUtil {

	private TitleUtil() {
	}

	/**
	 * <p>
	 * Ensures that the Title of the passed in Frame (if any) contains the name of the system.
	 * </p>
	 * 
	 * @param frame
	 *            The Frame to fix the Title of.
	 * @param routingID
	 *            The ID to retrieve the System for.
	 */
	public static void fixTitleAsync(Frame frame, BasicIdentifier routingID) {

		// Runs on a new thread because the system-name lookup may block; the runner then starts a
		// swing worker.
		Thread thread = new Thread(new BackgroundRunner(frame, routingID));
		thread.start();
	}

	public static void fixTitleAsync(Dialog frame, BasicIdentifier routingID) {

		Thread thread = new Thread(new BackgroundRunner(frame, routingID));
		thread.start();
	}

	/**
	 * <p>
	 * Ensures that the Title of the passed in Frame (if any) contains the name of the system.
	 * </p>
	 * 
	 * @param myFrame
	 *            The Frame to fix the Title of.
	 * @param myRoutingID
	 *            The ID to retrieve the System for.
	 */
	public static void fixTitle(final Frame myFrame, final BasicIdentifier myRoutingID) {

		// The name lookup runs in construct off the event thread; setTitle is applied in finished.
		if (myFrame == null)
			throw new NullPointerException("The frame passed in is null.");

		new HSSwingWorker() {

			String newTitle;

			public Object construct() {
				String sysName = SystemNameUtil.getSystemName(myRoutingID);
				newTitle = fixTitle(myFrame.getTitle(), sysName);
				return Boolean.TRUE;
			}

			public void finished() {
				myFrame.setTitle(newTitle);
			}
		}.start();
	}

	/**
	 * <p>
	 * Ensures that the Title of the passed in Dialog (if any) contains the name of the system.
	 * </p>
	 * 
	 * @param myDialog
	 *            The Dialog to fix the Title of.
	 * @param myRoutingID
	 *            The ID to retrieve the System for.
	 */
	public static void fixTitle(final Dialog myDialog, final BasicIdentifier myRoutingID) {

		if (myDialog == null)
			throw new NullPointerException("The dialog passed in is null.");

		new HSSwingWorker() {

			String newTitle;

			public Object construct() {
				String sysName = SystemNameUtil.getSystemName(myRoutingID);
				newTitle = fixTitle(myDialog.getTitle(), sysName);
				return Boolean.TRUE;
			}

			public void finished() {
				myDialog.setTitle(newTitle);
			}
		}.start();
	}

	/**
	 * <p>
	 * Fixes the title for the attached window by making sure the title includes the system name at
	 * the end.  The delimeter used is an hypen.  The name will only be appended if it isn't already
	 * at the end of the title.
	 * </p>
	 * 
	 * @param currentTitle
	 * @param systemName
	 * @return the title ending with the system name
	 */
	public static String fixTitle(String currentTitle, String systemName) {

		// Null handling: if either value is null, the other is returned unchanged, and null only
		// when both are null.
		if (currentTitle == null)
			if (systemName == null) return null;
			else
				return systemName;
		else if (systemName == null) return currentTitle;
		// The comparison ignores case, so a title already ending with the name in any case is kept
		// as is, e.g. "Jobs - SYS1" with "sys1".
		if (currentTitle.toUpperCase().endsWith(systemName.toUpperCase())) return currentTitle;
		else
			return currentTitle + " - " + systemName;
	}

	static class BackgroundRunner implements Runnable {

		Window window;
		BasicIdentifier routingID;

		BackgroundRunner(Window w, BasicIdentifier rid) {
			this.window = w;
			this.routingID = rid;
		}

		public void run() {
			// Renames the thread so the lookup can be identified in thread dumps.
			Thread.currentThread().setName("Retrieving system name for " + routingID);

			// Dialog is tested first; any other window kind is ignored.
			if (window instanceof Dialog) {
				fixTitle((Dialog) window, routingID);
			} else if (window instanceof Frame) {
				fixTitle((Frame) window, routingID);
			}
		}
	}
}
