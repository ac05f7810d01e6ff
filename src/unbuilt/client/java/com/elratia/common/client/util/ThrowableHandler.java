/*
 * Handles throwables reported for the AWT event thread, once registerHandler has stored this
 * class's name under the sun.awt.exception.handler system property. An OutOfMemoryError requests
 * garbage collection and shows one shared error dialog, centred over the window of the component
 * that fired the current event or on screen when none is found; any other throwable is only logged
 * at debug level with its message.
 */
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

/*
 * Will handle OutOfMemoryErrors for client threads. All other exceptions will be logged, not thrown.
 */
public class ThrowableHandler {

    private static final Logger logger = Logger.getLogger(ThrowableHandler.class);
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ThrowableHandler.class);

    /**
     * One dialog is created and packed at class load and reused for every out-of-memory report.
     */
    private static JDialog outOfMemoryDialog = new JOptionPane(rbh.getText("outOfMemory"), JOptionPane.ERROR_MESSAGE).createDialog(null, rbh
            .getText("oom_title"));

    static {
        outOfMemoryDialog.pack();
    }

    public void handle(Throwable t) {
        if (t instanceof OutOfMemoryError) {
            // Asks the runtime to reclaim memory before any window work is done.
            Runtime.getRuntime().gc();

            Window parent = findParent();
            // Locking the shared dialog keeps two reports from positioning and showing it at once.
            synchronized (outOfMemoryDialog) {
                if (parent == null) {
                    WindowSizing.centerWindow(outOfMemoryDialog, false);
                } else {
                    WindowSizing.centerWindowOverWindow(parent, outOfMemoryDialog, false);
                }
                outOfMemoryDialog.setVisible(true);
            }
        } else {
            // A throwable with no message appends the text "null".
            String errorMsg = rbh.getText("eventProblem") + "\n" + t.getMessage();
            logger.debug(errorMsg, t);
        }
    }

    private Window findParent() {
        // Returns null when there is no current event, its source is not a Component, or that
        // component is not inside a window.
        AWTEvent event = EventQueue.getCurrentEvent();
        if (event != null) {
            Object source = event.getSource();
            if (source instanceof Component) {
                return SwingUtilities.getWindowAncestor((Component) source);
            }
        }

        return null;
    }

    public static void registerHandler() {
        System.setProperty("sun.awt.exception.handler", ThrowableHandler.class.getName());
    }
}
