package com.elratia.common.client.components;

/**
 * Implemented by windows that can reload their contents in response to a RefreshEvent.
 */
public interface RefreshableWindow {
    /**
     * Tell the window to refresh its data using the information in the object that was passed
     * in.  This object may be the Refreshable window (default behavior) or some other object,
     * as determined by the caller.
     *
     * @param refreshObject the object holding the info that will tell the window on how to refresh
     *                      its current contents.
     */
    void refreshWindow(Object refreshObject);
}
