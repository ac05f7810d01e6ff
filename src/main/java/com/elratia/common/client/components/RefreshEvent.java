/*
 * An event naming what should be refreshed: either a RefreshableWindow, which then doubles as the
 * refresh object, or any other non-null object with no window.
 */
package com.elratia.common.client.components;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.util.ValidationHelper;

public class RefreshEvent extends GenericEvent {
    private RefreshableWindow window;
    private Object refreshObject;
    private static final long serialVersionUID = 7390044744983105956L;

    public RefreshEvent(RefreshableWindow window) {
        ValidationHelper.checkForNull("Refreshable Window", window);
        this.window = window;
        // The window is its own refresh object, which is the default case described for
        // refreshWindow.
        this.refreshObject = window;
    }

    public RefreshEvent(Object refreshObject) {
        ValidationHelper.checkForNull("Refresh Object", refreshObject);
        this.refreshObject = refreshObject;
        this.window = null;
    }

    /**
     * Both fields stay null here, so receivers must handle a null window and a null refresh
     * object.
     */
    public RefreshEvent()
    {
        this.window = null;
        this.refreshObject = null;
    }

    public RefreshableWindow getRefreshableWindow() {
        return window;
    }

    public Object getRefreshObject() {
        return refreshObject;
    }
}
