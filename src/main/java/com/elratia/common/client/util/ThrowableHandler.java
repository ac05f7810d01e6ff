package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Handles throwables raised on the event dispatch thread: an out-of-memory error shows one shared
 * dialog, and anything else is logged at debug level.
 */
public class ThrowableHandler {
	private static final Logger logger = Logger.getLogger(ThrowableHandler.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ThrowableHandler.class);

	// A single out-of-memory dialog, built up front and reused whenever one is needed.
	private static JDialog outOfMemoryDialog;
	
	static {
		String message = rbh.getText("outOfMemory");
		JOptionPane jop = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
		
		// The dialog is built at class load, while memory is still there to create it, so showing
		// it later needs no new allocation.
		outOfMemoryDialog = jop.createDialog(null, rbh.getText("oom_title"));
		outOfMemoryDialog.pack();
	}
	
	public void handle(Throwable t) {
		if (t instanceof OutOfMemoryError) {
			// Start with a forced garbage collection run.
			Runtime.getRuntime().gc();

			Window parent = findParent();
			// Locking on the shared dialog makes overlapping handlers position and show it one at
			// a time.
			synchronized (outOfMemoryDialog) {
				if (parent == null) {
					WindowSizing.centerWindow(outOfMemoryDialog, false);
				} else {
					WindowSizing.centerWindowOverWindow(parent, outOfMemoryDialog, false);
				}

				// A modal dialog from JOptionPane.createDialog, so this call blocks until the user
				// closes it.
				outOfMemoryDialog.setVisible(true);
			}
		} else {	// Log all other types of exceptions to the debug log...
			// A null exception message is added as the text "null".
			String message = rbh.getText("eventProblem") + "\n" + t.getMessage();

			logger.debug(message, t);
		}
	}

	/**
	 * Determines the parent of the outOfMemoryDialog by checking the source of the current event.
	 * If the event source is a Component, then use the ancestor window of that Component.
	 * Otherwise return null.
	 * 
	 * @return the parent of the dialog
	 */
	private Window findParent() {
		AWTEvent currentEvent = EventQueue.getCurrentEvent();
		if (currentEvent != null) {
			Object o = currentEvent.getSource();
			if (o instanceof Component) {
				// Can still be null when the source component is not inside a window.
				return SwingUtilities.getWindowAncestor((Component)o);
			}
		}
		
		return null;
	}

	public static void registerHandler() {

		// Names this class for the AWT event thread's exception hook, which builds it by its
		// no-argument constructor and calls handle(Throwable).
		System.setProperty("sun.awt.exception.handler", ThrowableHandler.class.getName());
	}
}
