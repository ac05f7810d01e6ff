/*
 * Static helpers that find and raise the application's windows. getAll walks every window
 * reachable from the frames through their owned windows, and getModalDialog and getCurrent pick
 * one from that list. show makes a window and its chain of parent windows visible, de-iconified
 * and in front.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.HSJFrame;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

public class WindowUtil {
    private WindowUtil() {
    }

    /**
     * Recursively ensures that this window is visible or the appropriate
     * parent window(s).
     */
    public static void show(final Window w) {

        // A dialog's parent windows are shown first by recursion; their tasks are queued before
        // this one, so the event thread raises the outer windows before the dialog.
        if (w instanceof Dialog) {
            Container p = w.getParent();
            if (p instanceof Window){
                show((Window) p);
            }
        }
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                w.setVisible(true);
            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (w instanceof Frame) {
                    Frame f = (Frame) w;

                    int state = f.getExtendedState();
                    if ((state & Frame.ICONIFIED) > 0) {
                        // XOR clears only the iconified bit and keeps the others: a state of 7
                        // (MAXIMIZED_BOTH 6 plus ICONIFIED 1) becomes 6, so the frame comes back
                        // maximized.
                        int state2 = (state ^ Frame.ICONIFIED);
                        f.setExtendedState(state2);
                    }
                }

                w.toFront();
                w.requestFocus();
            }
        });
    }

    public static Dialog getModalDialog() {
        Window[] all = getAll();

        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof Dialog) {
                Dialog dialog = (Dialog) all[i];
                // Picks the first showing, focusable modal dialog in getAll's breadth-first order;
                // null when there is none.
                if (dialog.isModal() && dialog.isShowing() && dialog.getFocusableWindowState()) {
                    return dialog;
                }
            }
        }

        return null;
    }

    /**
     * Tries in turn a modal dialog, the first window holding a focus owner, the root frame, and
     * then the last showing Frame seen; returns null when none exists.
     */
    public static Window getCurrent() {
        Dialog dialog = getModalDialog();
        if (dialog != null) {
            return dialog;
        }

        Frame frame = null;
        Window[] all = getAll();

        for (int i = 0; i < all.length; i++) {
            if (all[i].getFocusOwner() != null) {
                return all[i];
            }

            if (all[i] instanceof Frame) {
                frame = (Frame) all[i];
            }
        }

        HSJFrame rootFrame = HSJFrame.getRootFrame();
        if (rootFrame != null) {
            return rootFrame;
        }

        if (frame != null) {
            return frame;
        }

        return null;
    }

    public static Window[] getAll() {
        List unmoved = new ArrayList();
        List moved = new ArrayList();

        unmoved.addAll(Arrays.asList(Frame.getFrames()));

        // Breadth-first walk. Each window's owned windows are queued even when that window is
        // hidden, so a showing window owned by a hidden one is still found.
        while (unmoved.size() > 0) {
            Window w = (Window) unmoved.remove(0);

            if (w.isShowing()) {
                moved.add(w);
            }

            unmoved.addAll(Arrays.asList(w.getOwnedWindows()));
        }

        Window[] unmovedArray = new Window[moved.size()];
        moved.toArray(unmovedArray);

        return unmovedArray;
    }
}
