package com.elratia.common.client.components.filechooser;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.server.file.RemoteFile;
import com.elratia.common.server.file.RemoteFileAM;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FileChooserUI;

/**
 * This component provides the user with one file chooser to select from, and one
 * more to select to.
 * 
 * The selected objects from the from file chooser may be fetched using
 * {@link HSDualFileChooser#getSelectedFileFrom()} or
 * {@link HSDualFileChooser#getSelectedFilesFrom()}.
 * The selected objects from the "to" file chooser may be fetched using
 * {@link HSDualFileChooser#getSelectedFileTo()} or
 * {@link HSDualFileChooser#getSelectedFilesTo()}.
 * 
 */
public class HSDualFileChooser extends JComponent {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HSDualFileChooser.class);

    public static final int CANCEL_OPTION = 1;
    public static final int ERROR_OPTION = -1;

    private HSFileChooser fromFileChooser;
    private HSFileChooser toFileChooser;

    private JButton approveButton;
    private JButton cancelButton;

    private JDialog dialog;
    private String dialogTitle;
    private int returnValue = ERROR_OPTION;

    /**
     * Fires "ApproveSelection" only when the "from" side has a selection; it neither closes the
     * dialog nor sets the return value.
     */
    private class ApproveAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (fromFileChooser.getSelectedObjects().length != 0) {
                fireActionPerformed("ApproveSelection");
            }
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(rbh.getStdMsg("cancel_verb"));
        }

        public void actionPerformed(ActionEvent e) {
            // Closes without changing returnValue, so showDialog still returns ERROR_OPTION. Only
            // the window close box sets CANCEL_OPTION.
            dialog.dispose();
        }
    }

    /**
     * Creates a new instance of HSDualFileChooser.
     * 
     * @param initialFrom
     *            The AM that the file listing on the "from" side should
     *            start with.
     * @param initialTo
     *            The AM that the file listing on the "to" side should start
     *            with.
     */
    public HSDualFileChooser(RemoteFileAM initialFrom, RemoteFileAM initialTo) {
        fromFileChooser = new HSFileChooser(initialFrom);
        fromFileChooser.setPreferredSize(new Dimension(400, 400));

        toFileChooser = new HSFileChooser(initialTo);
        toFileChooser.setPreferredSize(new Dimension(400, 400));

        approveButton = new JButton(new ApproveAction());
        cancelButton = new JButton(new CancelAction());

        // Two rows with a 20-pixel vertical gap: approve above cancel.
        JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 20));
        buttonPanel.add(approveButton);
        buttonPanel.add(cancelButton);

        // The GridBagLayout wrapper keeps the button column at its preferred size and centered,
        // not stretched across the center area.
        JPanel southCentered = new JPanel(new GridBagLayout());
        southCentered.add(buttonPanel);

        setLayout(new BorderLayout());

        add(fromFileChooser, BorderLayout.WEST);
        add(toFileChooser, BorderLayout.EAST);
        // The button panel goes in the center, between the two choosers.
        add(southCentered);
    }

    /**
     * Sets the title for the top of the dialog window.
     * 
     * @param dialogTitle
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Returns the title for the top of the dialog window.
     * 
     * @return the title.
     */
    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * Creates the dialog used to present the user with a file chooser.
     * 
     * @param parent
     *            The parent of the dialog.
     * @return The dialog.
     * @throws HeadlessException
     *             Indicates when we can't create a dialog.
     */
    protected JDialog createDialog(Component parent) throws HeadlessException {
        // A non-Frame parent is searched for a Frame ancestor; a null frame gives an ownerless
        // dialog.
        Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(
            Frame.class, parent);

        // Modal, so setVisible in showDialog blocks until the dialog closes.
        JDialog dialog = new JDialog(frame, dialogTitle, true);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations =
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
            }
        }

        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        return dialog;
    }

    /**
     * Returns the UI delegate used by this component.
     * 
     * @return the UI delegate used by this component.
     */
    public FileChooserUI getUI() {
        // This component installs no UI delegate of its own, so this is null unless one is set
        // elsewhere.
        return (FileChooserUI) ui;
    }

    /**
     * Sets the tool tip text for the approve button.
     * 
     * @param text
     */
    public void setApproveButtonToolTipText(String text) {
        approveButton.setToolTipText(text);
    }

    /**
     * Returns the tool tip text for the approve button.
     * 
     * @return the tool tip text for the approve button.
     */
    public String getApproveButtonToolTipText() {
        return approveButton.getToolTipText();
    }

    /**
     * Sets the text for the approve button.
     * 
     * @param text
     */
    public void setApproveButtonText(String text) {
        approveButton.setText(text);
    }

    /**
     * Returns the text for the approve button.
     * 
     * @return the text for the approve button.
     */
    public String getApproveButtonText() {
        return approveButton.getText();
    }

    /**
     * Shows the file chooser.
     * 
     * @param parent
     *            The parent of the file chooser.
     * @param approveButtonText
     *            The text of the approve button, as opposed to the title of the
     *            dialog.
     * @return CANCEL_OPTION or ERROR_OPTION.
     * @throws HeadlessException
     *             Indicates when it can not be created.
     */
    public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
        if (approveButtonText != null) {
            setApproveButtonText(approveButtonText);
        }

        // The dialog is kept in a field so CancelAction can dispose it while the modal call
        // blocks.
        dialog = createDialog(parent);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                returnValue = CANCEL_OPTION;
            }
        });
        // Reset after the listener is attached; only the close box changes it, to CANCEL_OPTION.
        returnValue = ERROR_OPTION;
        // Blocks here until the dialog is disposed or closed.
        dialog.setVisible(true);
        dialog.dispose();
        dialog = null;
        return returnValue;
    }

    /**
     * Shows the file chooser.
     * 
     * @param parent
     *            The parent of the file chooser.
     * @return CANCEL_OPTION or ERROR_OPTION.
     * @throws HeadlessException
     *             Indicates when it can not be created.
     */
    public int showDialog(Component parent) throws HeadlessException {
        return showDialog(parent, null);
    }

    /**
     * Returns the selected file on the "from" side of the file chooser.
     * 
     * @return the selected file on the "from" side of the file chooser.
     */
    public RemoteFile getSelectedFileFrom() {
        // Assumes at least one selection; an empty selection throws
        // ArrayIndexOutOfBoundsException.
        return (RemoteFile) fromFileChooser.getSelectedObjects()[0];
    }
    
    /**
     * Returns the selected file on the "to" side of the file chooser.
     * 
     * @return the selected file on the "to" side of the file chooser.
     */
    public RemoteFile getSelectedFileTo() {
        return (RemoteFile) toFileChooser.getSelectedObjects()[0];
    }
    
    /**
     * Returns the selected files on the "from" side of the file chooser.
     * 
     * @return the selected file(s) on the "from" side of the file chooser.
     */
    public RemoteFile[] getSelectedFilesFrom() {
        // The cast only works if getSelectedObjects returns an array whose runtime type is
        // RemoteFile[]; otherwise it throws ClassCastException.
        return (RemoteFile[]) fromFileChooser.getSelectedObjects();
    }

    /**
     * Returns the selected files on the "to" side of the file chooser.
     * 
     * @return the selected file(s) on the "to" side of the file chooser.
     */
    public RemoteFile[] getSelectedFilesTo() {
        return (RemoteFile[]) toFileChooser.getSelectedObjects();
    }

    ////////////////////////////
    // Event Stuff //
    ////////////////////////////
    /**
     * Adds an ActionListener.
     * 
     * @param l
     *            the ActionListener to be added
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an ActionListener.
     * 
     * @param l
     *            the ActionListener to be removed
     */
    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Notifies all listeners that have registered interest for notification on
     * this event type.
     * 
     * @param command
     *            a String containing the "command" that is sent to all
     *            listeners.
     */
    protected void fireActionPerformed(String command) {
        // listenerList stores (class, listener) pairs side by side, so pairs are read in steps of
        // 2.
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = null;
        // The time and modifiers come from the event now being dispatched, usually the approve
        // button click.
        long mostRecentEventTime = EventQueue.getMostRecentEventTime();
        int modifiers = 0;
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent) currentEvent).getModifiers();
        } else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
        }

        // Listeners are notified last-added first, the usual Swing order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {

                // One event object is created lazily and shared by all listeners, and only if some
                // ActionListener is registered.
                if (e == null) {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, mostRecentEventTime,
                        modifiers);
                }
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }
}
