/*
 * Builds a dialog around a caller-supplied PropertiesPanel, with the panel in the centre and a
 * right-aligned row of extra, OK, optional Apply and Cancel buttons below it. The static
 * editShowAndSave and loadShowAndSave entry points check their input, optionally load the object
 * through the panel, build the dialog for the parent's root window, run loadOptions and setObject,
 * and then show it. The result is read back with getObject once setVisible returns. OK and Apply
 * both go through TryAndSaveListener, which copies the object out of the panel, runs
 * prepareForSave, asks the user about any warnings or follow-up action, saves, and records errors
 * in fields that its finished step then reports. The dialog's wasCanceled flag and the panel's
 * canceled and applied flags together decide whether a saved object is returned.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.explorer.AbstractExplorerFrame;
import com.elratia.common.client.util.BadDataDisplay;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public final class PropertiesDialog extends HSJDialog {

    private static final Logger logger = Logger.getLogger(PropertiesDialog.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PropertiesDialog.class);

    private JButton cancelButton, okButton;
    private boolean wasCanceled;
    private PropertiesPanel propertiesPanel;
    /**
     * Set only by a successful doSave; getObject returns it unless the dialog is judged canceled.
     */
    private Object newObject;
    /**
     * The object as it was when the dialog opened; a follow-up's actionRequired compares it with
     * the edited copy.
     */
    private Object loadedObject;
    private boolean readOnly = false;

    /**
     * Only the Frame constructor fills this, so for a dialog owned by a Dialog, notifyParent does
     * nothing and getParentToNotify returns this dialog.
     */
    private AbstractExplorerFrame parentToNotify = null;

    private PropertiesDialog(Frame parent, PropertiesPanel propertiesPanel) {
        super(parent, true);
        initialize(propertiesPanel);

        if (parent instanceof AbstractExplorerFrame) {
            parentToNotify = (AbstractExplorerFrame) parent;
        }
    }

    private PropertiesDialog(Dialog parent, PropertiesPanel propertiesPanel) {
        super(parent, true);
        initialize(propertiesPanel);
    }

    private void jbInit() {
        getContentPane().setLayout(new BorderLayout());
    }

    /**
     * The OK and Cancel text overrides can only be applied after buildButtonPanel, because that is
     * where those buttons are created.
     */
    private void initialize(PropertiesPanel panel) {
        if (panel == null) {
            throw new NullPointerException("PropertiesPanel passed in is null.");
        }

        jbInit();

        this.propertiesPanel = panel;
        this.propertiesPanel.setPropertiesDialog(this);

        JPopupMenu popupMenu = panel.getPopupMenu();
        if (popupMenu != null) {
            registerPopupMenu(popupMenu);
        }

        String title = panel.getPreferredTitle();
        if (title != null) {
            setTitle(title);
        }

        setResizable(panel.allowResizing());

        getContentPane().add(panel, BorderLayout.CENTER);

        JButton[] extraArray = panel.getExtraButtons();
        JPanel buttonPanel = buildButtonPanel(extraArray, panel.getApplyButton());

        String okButtonText = panel.getOkButtonText();
        if (okButtonText != null) {
            okButton.setText(okButtonText);
        }

        String cancelButtonText = panel.getCancelButtonText();
        if (cancelButtonText != null) {
            cancelButton.setText(cancelButtonText);
        }

        if (panel.isOKButtonHidden()) {
            // Only the button is taken out of the row; it stays registered as the default button
            // and keeps its listeners.
            buttonPanel.remove(okButton);
        }

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * Buttons are added in this order: extras, OK, Apply, Cancel. FlowLayout.RIGHT with 6-pixel
     * gaps packs them against the right edge.
     */
    private JPanel buildButtonPanel(JButton[] array, JButton applyButton) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 6));

        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                buttonPanel.add(array[i]);
            }
        }

        okButton = new JButton(rbh.getStdMsg("ok_verb"));
        setDefaultButton(okButton);
        buttonPanel.add(okButton);

        if (applyButton != null) {
            buttonPanel.add(applyButton);
            // Apply saves with closeOnSave false, so the dialog stays open; the OK listener is
            // added later, in setupDialog.
            applyButton.addActionListener(new TryAndSaveListener(false));
        }

        cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
        setCancelButton(cancelButton);
        buttonPanel.add(cancelButton);

        cancelButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelButtonAction();
                    }
                });

        return buttonPanel;
    }

    /**
     * Callers can do this at any time after construction, because the constructors always build
     * okButton.
     */
    public void addSaveListener(ActionListener l) {
        okButton.addActionListener(l);
    }

    private void addDefaultListener() {
        addSaveListener(new TryAndSaveListener(true));
    }

    public Object getObject() {
        if (wasPanelCanceled()) {
            return null;
        }

        return newObject;
    }

    /**
     * Both flags must be set. For example, if the user presses Apply (the panel is marked applied)
     * and then Cancel, the panel's isCanceled is false, so getObject still returns the object
     * saved by Apply.
     */
    private boolean wasPanelCanceled() {
        if (!propertiesPanel.isCanceled()) {
            return false;
        }
        return wasCanceled;
    }

    public void notifyParent(String msg) {
        if (parentToNotify != null) {
            parentToNotify.setStatusBarTextOnce(msg);
        }
    }

    public Window getParentToNotify() {
        if (parentToNotify != null) {
            return parentToNotify;
        } else {
            return this;
        }
    }

    public void setObject(Object object) {
        propertiesPanel.setObject(object);
    }

    @Override
    public void setVisible(boolean b) {
        // Clearing these on show keeps a reused dialog from returning a result from its last
        // showing.
        if (b) {
            wasCanceled = false;
            newObject = null;
        }

        super.setVisible(b);
    }

    @Override
    public void cancelButtonAction() {
        wasCanceled = true;
        propertiesPanel.setCanceled(true);
        super.cancelButtonAction();
    }

    /**
     * Same as the three-argument form, except that read-only mode is switched on before the dialog
     * is shown.
     */
    public static Object editShowAndSave(Component parentComponent, PropertiesPanel propertiesPanel, Object object, boolean readOnly) {
        PropertiesDialog dialog = setupDialog(parentComponent, propertiesPanel, object, readOnly);

        if (dialog == null) {
            return null;
        }

        // Save the original object.
        dialog.loadedObject = object;

        if (dialog.isReadOnly()) {
            dialog.setDialogToReadOnlyMode();
        }
        dialog.setVisible(true);

        return dialog.getObject();
    }

    private void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Hides the panel's Apply button as well, and then passes the dialog's own OK and Cancel
     * buttons to the inherited two-argument overload.
     */
    public void setDialogToReadOnlyMode() {
        if (!readOnly) {
            this.readOnly = true;
        }
        if (propertiesPanel != null && propertiesPanel.getApplyButton() != null) {
            propertiesPanel.getApplyButton().setVisible(false);
        }
        setDialogToReadOnlyMode(okButton, cancelButton);
    }

    public static Object editShowAndSave(Component parentComponent, PropertiesPanel propertiesPanel, Object object) {
        PropertiesDialog dialog = setupDialog(parentComponent, propertiesPanel, object, false);
        if (dialog == null) {
            return null;
        }

        // Save the original object.
        dialog.loadedObject = object;

        dialog.setVisible(true);

        return dialog.getObject();
    }

    /**
     * Returns null only when loadOptions throws, after the error has been shown; callers pass that
     * null back instead of opening the dialog.
     */
    private static PropertiesDialog setupDialog(Component parentComponent, PropertiesPanel propertiesPanel, Object object, boolean readOnly)
            throws IllegalArgumentException, NullPointerException {
        if (parentComponent == null) {
            throw new NullPointerException("The parent passed in is null.");
        }

        if (propertiesPanel == null) {
            throw new NullPointerException("The properties panel passed in is null.");
        }

        if (object == null) {
            throw new NullPointerException("The object to be edited is null.");
        }

        // The owner is the root window of the component that was passed in, so any component
        // inside a Frame or Dialog can be used as the parent.
        Window parentWindow = (Window) SwingUtilities.getRoot(parentComponent);
        if (parentWindow == null) {
            throw new NullPointerException("Unable to find the parent window.");
        }

        PropertiesDialog dialog = null;
        if (parentWindow instanceof Frame) {
            dialog = new PropertiesDialog((Frame) parentWindow, propertiesPanel);
        } else if (parentWindow instanceof Dialog) {
            dialog = new PropertiesDialog((Dialog) parentWindow, propertiesPanel);
        } else {
            throw new IllegalArgumentException("Parent is not instance of Frame or Dialog - it's an instance of " + parentWindow.getClass().getName());
        }

        dialog.setReadOnly(readOnly);

        if (propertiesPanel.getHelpMapID() == null) {
            logger.debug("The PropertiesPanel " + propertiesPanel.getClass().getName() + " does not have help defined.");
        }

        // A null help ID is still passed on; it is only logged at debug level above.
        dialog.setDefaultHelp(propertiesPanel.getHelpMapID());

        try {
            // loadOptions must run before setObject, so that option data is ready when the fields
            // are filled.
            propertiesPanel.loadOptions(object);
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("unable_load_param"), ex);
            return null;
        }

        propertiesPanel.setObject(object);

        dialog.addDefaultListener();

        // The title is read again now that the object has been loaded and set, replacing the one
        // set in initialize if it has changed.
        String title = propertiesPanel.getPreferredTitle();
        if (title != null) {
            dialog.setTitle(title);
        }

        dialog.pack();

        return dialog;
    }

    public static Object loadShowAndSave(Component parentComponent, PropertiesPanel propertiesPanel, Proxy key, boolean readOnly) {
        Object theObject = checkInputAndLoadObject(parentComponent, propertiesPanel, key);

        if (theObject != null) {
            return editShowAndSave(parentComponent, propertiesPanel, theObject, readOnly);
        } else {
            return null;
        }
    }

    /**
     * Uses the key itself as the edited object and skips loadObject; a null key returns null
     * without checking the other arguments.
     */
    public static Object loadShowAndTest(Component parentComponent, PropertiesPanel propertiesPanel, Proxy key, boolean readOnly) {
        Object theObject = key;

        if (theObject != null) {
            return editShowAndSave(parentComponent, propertiesPanel, theObject, readOnly);
        } else {
            return null;
        }
    }

    public static Object loadShowAndSave(Component parentComponent, PropertiesPanel propertiesPanel, Proxy key) {
        Object theObject = checkInputAndLoadObject(parentComponent, propertiesPanel, key);

        if (theObject != null) {
            return editShowAndSave(parentComponent, propertiesPanel, theObject);
        } else {
            return null;
        }
    }

    /**
     * A BadDataException does not end the load: the value returned by BadDataDisplay.showWarning
     * is used as the object. Any other exception shows an error and leaves the result null, so the
     * dialog is not opened.
     */
    private static Object checkInputAndLoadObject(Component parentComponent, PropertiesPanel propertiesPanel, Proxy key) throws NullPointerException {
        if (parentComponent == null) {
            throw new NullPointerException("The parent passed in is null.");
        }

        if (propertiesPanel == null) {
            throw new NullPointerException("The properties panel passed in is null.");
        }

        if (key == null) {
            throw new NullPointerException("The key object passed in is null.");
        }

        Window parentWindow = (Window) SwingUtilities.getRoot(parentComponent);

        Object theObject = null;
        try {
            theObject = propertiesPanel.loadObject(key);
        } catch (BadDataException ex) {
            theObject = BadDataDisplay.showWarning(parentWindow, ex);
        } catch (Exception ex) {
            ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("unable_load_data"), ex);
        }

        return theObject;
    }

    /**
     * The error and cancel fields are shared between construct, the queued follow-up runnable and
     * finished; finished uses them to choose between showing an error, closing the dialog, or
     * leaving it open.
     */
    private class TryAndSaveListener implements ActionListener {

        private String errorMessage = null;
        private Throwable errorThrowable = null;
        private boolean warningCancel = false;
        private boolean closeOnSave = false;

        /**
         * true for OK, which closes the dialog after a clean save; false for Apply.
         */
        public TryAndSaveListener(boolean closeOnSave) {
            this.closeOnSave = closeOnSave;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            suspendAndRun(new SwingWorkerTarget() {
                @Override
                public void construct() {
                    // These fields live on the listener and are reused on every click, so they are
                    // reset first.
                    warningCancel = false;
                    Object theObject = null;
                    errorMessage = null;
                    errorThrowable = null;

                    try {
                        theObject = propertiesPanel.getObject();
                    } catch (IllegalArgumentException ex) {
                        errorMessage = ex.getMessage();
                        errorThrowable = ex;
                        return;
                    } catch (IllegalStateException ex) {
                        errorMessage = ex.getMessage();
                        errorThrowable = ex;
                        return;
                    } catch (RuntimeException ex) {
                        errorMessage = rbh.getMsg("error_copying_data");
                        errorThrowable = ex;
                        return;
                    }

                    PropertiesPanel.SavePrepareStatus status;
                    try {
                        status = propertiesPanel.prepareForSave(theObject, closeOnSave);
                    } catch (Exception ex) {
                        errorMessage = rbh.getMsg("error_preparing_save");
                        errorThrowable = ex;
                        return;
                    }

                    // A stop request ends the save with no message, because warningCancel keeps
                    // finished from closing the dialog.
                    if (status != null && status.getStopSave()) {
                        warningCancel = true;
                        return;
                    }
                    if (status != null && status.getWarning() != null) {
                        int yeaOrNay = JOptionPane.showConfirmDialog(PropertiesDialog.this, status.getWarning(),
                                rbh.getStdMsg("warning_noun"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        if (yeaOrNay != JOptionPane.YES_OPTION) {
                            warningCancel = true;
                            return;
                        }
                    }

                    PropertiesPanelFollowUp ppfu = propertiesPanel.getFollowUp();
                    // NO means save without running the follow-up. It stays NO when there is no
                    // follow-up or actionRequired returns null.
                    int yeaNayCancel = JOptionPane.NO_OPTION;
                    if (ppfu != null) {
                        String actReqd = ppfu.actionRequired(loadedObject, theObject);
                        // This marker string means the action always runs, with no prompt. Any
                        // other non-null text is shown as a Yes/No/Cancel question: Yes saves and
                        // runs the action, No saves only, and Cancel or closing the prompt aborts
                        // before saving.
                        if ("__ACTION_REQUIRED__".equals(actReqd)) {
                            yeaNayCancel = JOptionPane.YES_OPTION; // We don't need to show a confirmation popup in this situation.
                        } else if (actReqd != null) {
                            yeaNayCancel = JOptionPane.showConfirmDialog(PropertiesDialog.this, actReqd, rbh.getText("action_required"),
                                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                            if (yeaNayCancel == JOptionPane.CANCEL_OPTION || yeaNayCancel == JOptionPane.CLOSED_OPTION) {
                                warningCancel = true;
                                return;
                            }
                        }
                    }

                    doSave(theObject);

                    propertiesPanel.setApplied(!closeOnSave);

                    // errorThrowable is checked after doSave, so the follow-up runs only when the
                    // save did not record an error.
                    if (yeaNayCancel == JOptionPane.YES_OPTION && ppfu != null && errorThrowable == null) {
                        final PropertiesPanelFollowUp followUp = ppfu;
                        final Window parentWindow = PropertiesDialog.this;
                        Runnable theAction = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // newObject is the object doSave just stored.
                                    followUp.doAction(getParentToNotify(), newObject);
                                } catch (IllegalArgumentException ex) {
                                    errorMessage = ex.getMessage();
                                    errorThrowable = ex;
                                } catch (IllegalStateException ex) {
                                    errorMessage = ex.getMessage();
                                    errorThrowable = ex;
                                } catch (RuntimeException ex) {
                                    errorMessage = rbh.getMsg("error_post_save");
                                    errorThrowable = ex;
                                }
                                // The runnable reports its own errors because, when it is queued
                                // with invokeLater, finished may already have run.
                                if (errorThrowable != null) {
                                    ThrowableDialog.showThrowable(parentWindow, errorMessage, errorThrowable);
                                }
                            }
                        };

                        // When delayWindowClose is true, the action runs inside construct, so it
                        // finishes before finished closes the window; otherwise it is queued on
                        // the event thread.
                        if (!ppfu.delayWindowClose()) {
                            SwingUtilities.invokeLater(theAction);
                        } else {
                            theAction.run();
                        }
                    }
                }

                @Override
                public void finished() {
                    if (errorThrowable != null) {
                        propertiesPanel.showCurrentValidationTabbedPane();
                        ThrowableDialog.showThrowable(PropertiesDialog.this, errorMessage, errorThrowable);
                    } else if (!warningCancel && closeOnSave) {
                        // This calls the inherited cancel action and bypasses this class's
                        // override, so wasCanceled and the panel's canceled flag stay false and
                        // getObject returns the saved object.
                        PropertiesDialog.super.cancelButtonAction();
                    }
                }
            });
        }

        /**
         * Each failure is recorded instead of thrown, and newObject is left unchanged.
         * ExistsAlreadyException, IllegalArgumentException and IllegalStateException keep their
         * own message; the other cases use a bundle message.
         */
        private void doSave(Object theObject) {
            try {
                propertiesPanel.saveObject(theObject);

                newObject = theObject;
            } catch (ExistsAlreadyException ex) {
                this.errorMessage = ex.getMessage();
                this.errorThrowable = ex;
            } catch (ResourceUnavailableException ex) {
                this.errorMessage = rbh.getMsg("problem_saving_info");
                this.errorThrowable = ex;
            } catch (NotSavedException ex) {
                this.errorMessage = rbh.getMsg("unable_save_data");
                this.errorThrowable = ex;
            } catch (IllegalArgumentException ex) {
                this.errorMessage = ex.getMessage();
                this.errorThrowable = ex;
            } catch (IllegalStateException ex) {
                this.errorMessage = ex.getMessage();
                this.errorThrowable = ex;
            } catch (Exception ex) {
                this.errorMessage = rbh.getMsg("unable_save");
                this.errorThrowable = ex;
            }
        }

    }
}
