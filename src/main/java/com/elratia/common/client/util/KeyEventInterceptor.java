package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJFrame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Provides a mechanism for elimination of certain key events within a window
 * but allows one to turn the interception on and off on a Window by Window basis.
 * 
 */
public class KeyEventInterceptor extends EventQueue {

    /**
     * Windows whose key events are swallowed; only pressing a key makes a beep.
     */
    private static Set<Window> windows = new HashSet<Window>();
    private static boolean notIntercepting = true;
    /**
     * A single queue instance is pushed at most once for the whole application.
     */
    private static KeyEventInterceptor instance = new KeyEventInterceptor();

    private KeyEventInterceptor() {
        super();
    }

    protected void dispatchEvent(AWTEvent event) {
        // Key events are dropped here before any listener sees them, including focus traversal
        // keys.
        if ((event instanceof KeyEvent) && (event.getSource() instanceof Component)) {
            Window evtWindow = getWindow(event);
            if (windows.contains(evtWindow)) {
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else {
                super.dispatchEvent(event);
            }
        } else {
            super.dispatchEvent(event);
        }

        // Runs after dispatch, so the frame has already been activated when focus goes back to the
        // modal dialog.
        if ((event instanceof WindowEvent) && (event.getID() == WindowEvent.WINDOW_ACTIVATED)) {
            if (event.getSource() instanceof HSJFrame) {
                // There is a special case where a focused modal dialog loses its focus to
                // another window (probably a non-modal in our case) but this doesn't happen
                // until the modal dialog shows... So if the currently focused JDialog component
                // isModal, put its own root pane in the focus after activated.
                Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                Component root = SwingUtilities.getRoot(comp);
                if (root instanceof JDialog && ((JDialog) root).isModal()) {
                    root.requestFocus();
                }
            }
        }
    }

    private Window getWindow(AWTEvent event) {
        Component comp = (Component) event.getSource();
        if (comp instanceof Window) {
            return (Window) comp;
        }
        return SwingUtilities.getWindowAncestor(comp);
    }

    /**
     * The first call installs the queue whether or not intercept is true.
     */
    public static void setIntercept(Window w, boolean intercept) {
        if (notIntercepting) {
            KeyEventInterceptor.setupIntercept();
        }
        if (!windows.contains(w) && intercept) {
            windows.add(w);
        } else if (!intercept && windows.contains(w)) {
            windows.remove(w);
        }

    }

    private static void setupIntercept() {
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
        notIntercepting = false;
    }
}
