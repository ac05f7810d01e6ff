package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.util.HelpInfo;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * The HSWindow interface defines methods common to both HSJDialog and
 * HSJInternalFrame/HSJInternalDialog.
 */
public interface HSWindow {
    /**
     * Called to add a popup menu to a specific window. This only needs to be done when the window
     * when cut/copy/paste menu items are desired for editable text areas inside HSJDialogs.
     * 
     * @param tempPopup = The JPopupMenu to be added to the window
     */
    void registerPopupMenu(JPopupMenu tempPopup);

    /**
     * Called to associate a button with the <Enter> key within a windows. Allows for several buttons to be specified, however only one can
     * be associated at a time
     * 
     * @param button = The JButton to be associated with the <Enter> key
     */
    void setDefaultButton(JButton button);

    /**
     * Establishes an Action to execute when the Cancel button is pressed.
     * 
     * @param cancelAction = The Action to execute when the Cancel Button is pressed.
     */
    void setCancelAction(AbstractAction cancelAction);

    /**
     * Called to set the JButton that cancels a window, accessed when ESC key is pressed. The HSJDialog and HSJInternalFrame/Dialog store the
     * selected Cancel Button as a JButton rather than an Action. We still refer to it as an Action because pressing ESC can give the button the
     * focus.
     * 
     * @param cancelButton = The Cancel button associated to the window.
     */
    void setCancelButton(JButton cancelButton);

    /**
     * Sets the default help window to be opened if the HELP related action is performed, or F1 function key is pressed. Can be overridden by
     * passing a helpID within the HELP Action.
     * 
     * @param helpInfo The default helpInfo value, included Map ID, context and Help ID.
     * @param initialFocus The default initial focus page to be used within the help book
     */
    public void setDefaultHelp(HelpInfo helpInfo, String initialFocus);

    /**
     * Establishes an Action to execute when the Refresh button is pressed.
     * 
     * @param refreshAction Any action that shouldbe performed when the refresh button is pressed.
     */
    void setRefreshAction(AbstractAction refreshAction);

    /**
     * Called to set the JButton that refreshes the HSWindow, with focus, when F5 key is pressed
     * 
     * @param refreshButton = The Refresh button associated to the window.
     */
    void setRefreshButton(JButton refreshButton);

    /**
     * USed to setup the component that contains refreshable data, this implies that the component is sometype
     * of table where data can be sorted. 
     * @param sortableComponent - The sortable component associated with a [JTable] or similar
     */
    void setRefreshComponent(SortableComponent sortableComponent);

    /**
     * Provides a method for executing a SwingWorkerTarget on the event thread within the context of a HSWindow. dialog should be enabled.
     * 
     * @param target = The SwingWorker thread to be invoked.
     */
    void suspendAndRun(SwingWorkerTarget target);

    /**
     * If a cancel button is selected, we should go through the cleanup routine for the dialog
     */
    void cancelButtonAction();

    /**
     * Indicates whether the user selected the X Cancel frame button to exit
     * 
     * @return true if the frame was exited via the X
     */
    boolean wasClosed();
}
