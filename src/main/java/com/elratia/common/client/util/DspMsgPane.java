package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Provides utilities for creating various message dialogs.
 */
public class DspMsgPane
{
	// The package's resource bundle handler.
	private static final ResourceBundleHandler rbh =
		ResourceBundleHandler.getHandler(DspMsgPane.class);

	private DspMsgPane()
	{
	}

	/**
	 * Show a dialog indicating a security error occurred.
	 * 
	 * @param parent The component who should "own" the dialog.
	 * @param message The text of the error message.
	 */
	public static void showSecurity(Component parent, String message)
	{
		// Uses the information message type with a lock icon, not the error type.
		JOptionPane.showMessageDialog(
			parent,
			message,
			rbh.getText("security"),
			JOptionPane.INFORMATION_MESSAGE,
			HSImages.getImage("com/elratia/common/client/images/lock_information.png"));
	}


	/**
	 * Show a dialog that prompts you for a "Yes/No" or equivalent response.
	 * 
	 * @param parent The component who should "own" the dialog.
	 * @param message The text of the confirmation dialog.
	 * @see javax.swing.JOptionPane#YES_NO_OPTION
	 */
	public static boolean showConfirmation(Component parent, String message)
	{
		int response = JOptionPane.showConfirmDialog(
			parent,
			message,
			rbh.getText("confirm"),
			JOptionPane.YES_NO_OPTION);
			
		// Any answer but Yes, including closing the dialog, counts as false.
		return (response == JOptionPane.YES_OPTION);
	}

	/**
	 * Show a dialog that prompts you for a "Yes/No" or equivalent response or
	 * a "cancel" response.
	 *
	 * @param parent The component who should "own" the dialog.
	 * @param message The text of the confirmation dialog.
	 * @see javax.swing.JOptionPane#YES_NO_CANCEL_OPTION
	 */
	public static int showConfirmationCancel(Component parent, String message)
	{
		int response = JOptionPane.showConfirmDialog(
			parent,
			message,
			rbh.getText("confirm"),
			JOptionPane.YES_NO_CANCEL_OPTION);

		// Closing the window is reported as Cancel, so callers only need to handle YES, NO and
		// CANCEL.
		if (response == JOptionPane.CLOSED_OPTION)
			response = JOptionPane.CANCEL_OPTION;

		return response;
	}

	/**
	 * Show an error dialog containing the text of the given exception. If the
	 * exception contains other exceptions (all the chained exceptions via the
	 * Throwable.getCause() method. The resulting message is the complete
	 * chain of messages. If any of the exceptions in the chain are found to
	 * have a null message, then the null message string
	 * (identified in the resource bundle for this class with the key
	 * "null_message") is appended to the standard string representation of the 
	 * exception (Throwable.toString()).
	 *
	 * @param parent The component who should "own" the dialog.
	 * @param heading Text to display first.
	 * @param e The exception to "show".
	 * @param title The text to display in the dialog's title.
	 */
	public static void showError(Component parent, String heading, Exception e, String title)
	{
		// Error and info both route to the same ThrowableDialog path; the two are not styled
		// differently here.
		show(parent, heading, e, title);
	}

	/**
	 * Show an error dialog containing the text of the given exception.
	 * @param parent The component who should "own" the dialog.
	 * @param e The exception to "show".
	 * @param title The text to display in the dialog's title.
	 */
	public static void showError(Component parent, Exception e, String title)
	{
		showError(parent, null, e, title);
	}

	/**
	 * Show an information dialog containing the text of the given exception. If the
	 * exception contains other exceptions (all the chained exceptions via the
	 * Throwable.getCause() method. The resulting message is the complete
	 * chain of messages. If any of the exceptions in the chain are found to
	 * have a null message, then the null message string
	 * (identified in the resource bundle for this class with the key
	 * "null_message") is appended to the standard string representation of the
	 * exception (Throwable.toString()).
	 *
	 * @param parent The component who should "own" the dialog.
	 * @param heading Text to display first.
	 * @param e The exception to "show".
	 * @param title The text to display in the dialog's title.
	 */
	public static void showInfo(Component parent, String heading, Exception e, String title)
	{
		show(parent, heading, e, title);
	}

	/**
	 * Show an information dialog containing the text of the given exception.
	 * @param parent The component who should "own" the dialog.
	 * @param e The exception to "show".
	 * @param title The text to display in the dialog's title.
	 */
	public static void showInfo(Component parent, Exception e, String title)
	{
		showInfo(parent, null, e, title);
	}

	/**
	 * This method drives the ThrowableDialog. It prepares the string to 
	 * be displayed.
	 */
	private static void show(Component parent, String heading, Exception e, String title)
	{
		// Set up the heading, if any
		String headerText = "";
		// A blank or whitespace-only heading is dropped entirely, so no empty first line appears.
		if (heading != null && heading.trim().length() > 0)
			headerText = heading.trim() + "\n";

		// Handle the first exception in the stack
		String mssg = e.getMessage();
		// e must not be null. A null message becomes toString() plus the localized null_message
		// marker, e.g. "java.lang.NullPointerException - [<null_message text>]".
		if (mssg == null)
		{
			mssg = e.toString() + " - [" + rbh.getText("null_message") + "]";
		}
		mssg = headerText + mssg;
		
		// Check if there are sub exceptions
		Throwable cause = e.getCause();
		// Walks the whole getCause() chain, one line per cause. A cycle in the chain would loop
		// forever.
		while (cause != null)
		{
			String subException = cause.getMessage();
			if (subException == null)
			{
				subException = cause.toString() + " - [" + rbh.getText("null_message") + "]";
			}
			
			// Causes whose message is empty or whitespace add no line; null messages always add
			// one, because of the marker.
			if (subException.trim().length() > 0)
				mssg = mssg + "\n" + subException.trim();
			cause = cause.getCause();
		}
		// The full exception e is passed as well as the composed text.
		ThrowableDialog.showThrowable(parent, title, mssg, e);
	}
}
