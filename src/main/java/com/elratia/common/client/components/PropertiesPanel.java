package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public abstract class PropertiesPanel extends JPanel {

    private BasicIdentifier routingID;
    private boolean okButtonHidden = false;
    private AbstractHelpMapID helpMapID = null;
    private JPopupMenu popupMenu = null;
    private PropertiesDialog propertiesDialog = null;
    private PropertiesPanelFollowUp followUp;
    private boolean wasCanceled = false;
    private boolean wasApplied = false;

    public void setApplied(boolean wasApplied) {
        this.wasApplied = wasApplied;
    }

    public void setCanceled(boolean wasCanceled) {
        this.wasCanceled = wasCanceled;
    }

    /**
     * An applied panel never reports canceled, even after the Cancel button.
     */
    public boolean isCanceled() {
        if (this.wasApplied) {
            // If wasApplied is true then wasCanceled should be false.
            return false;
        }
        return wasCanceled;
    }

    public PropertiesPanel(BasicIdentifier routingID) {
        this.routingID = routingID;
    }

    // Returns the current object
    public abstract Object getObject();

    // Sets the current object on the panel (and thus to be edited).  All fields are set to the
    // values of the current object when this is called.
    public abstract void setObject(Object object);

    public boolean isOKButtonHidden() {
        return okButtonHidden;
    }

    public void setOKButtonHidden(boolean okButtonHidden) {
        this.okButtonHidden = okButtonHidden;
    }

    protected String getPreferredTitle() {
        return null;
    }

    protected boolean allowResizing() {
        return true;
    }

    protected String getOkButtonText() {
        return null;
    }

    protected String getCancelButtonText() {
        return null;
    }

    protected JButton[] getExtraButtons() {
        return null;
    }

    // Remove any data from fields in the panel
    protected abstract void resetFields();

    // Load the object corresponding to the identifier passed in.
    protected abstract Object loadObject(Proxy newProxy) throws Exception;

    // This is called once before the object is set on the panel.  It can be used to load option data from the
    // server into cache.
    protected void loadOptions(Object obj) throws Exception {
        // By default, nothing happens here.
    }

    // This is called to validate the data entered in the properties panel before saving.
    protected SavePrepareStatus prepareForSave(Object object) throws Exception {
        // By default, this has no impact on the save.
        return null;
    }

    // This is called to validate the data entered in the properties panel before saving.
    // closeOnSave is true when the dialog closes after saving (OK) and false for an apply.
    protected SavePrepareStatus prepareForSave(Object object, boolean closeOnSave) throws Exception {
        return prepareForSave(object);
    }

    // This should save the changes made to the object.
    protected abstract void saveObject(Object object) throws Exception;

    protected BasicIdentifier getRoutingID() {
        return this.routingID;
    }

    protected BasicIdentifier getIdentifier() {
        return this.routingID;
    }

    public AbstractHelpMapID getHelpMapID() {
        return helpMapID;
    }

    public void setHelpMapID(AbstractHelpMapID helpMapID) {
        this.helpMapID = helpMapID;
    }

    /*package*/ void setPropertiesDialog(PropertiesDialog propertiesDialog) {
        ValidationHelper.checkForNull("PropertiesDialog", propertiesDialog);
        this.propertiesDialog = propertiesDialog;
    }

    public PropertiesDialog getPropertiesDialog() {
        return propertiesDialog;
    }

    /**
     * Prefers the owning dialog; without one the panel must sit inside an HSWindow, otherwise
     * IllegalStateException is thrown.
     */
    protected void suspendAndRun(SwingWorkerTarget target) throws IllegalStateException {
        if (propertiesDialog != null) {
            propertiesDialog.suspendAndRun(target);
            return;
        }

        Container top = getTopLevelAncestor();
        if (top == null) {
            throw new IllegalStateException("suspendAndRun() called with no parent window.");
        }
        if (!(top instanceof HSWindow)) {
            throw new IllegalStateException("suspendAndRun() called with non-HSWindow parent window.");
        }

        HSWindow window = (HSWindow) top;
        window.suspendAndRun(target);
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public PropertiesPanelFollowUp getFollowUp() {
        return followUp;
    }

    public void setFollowUp(PropertiesPanelFollowUp followUp) {
        this.followUp = followUp;
    }

    /**
     * Result of prepareForSave: stopSave aborts silently, and a non-null warning asks the user to
     * confirm before saving. A null status lets the save go ahead.
     */
    public class SavePrepareStatus {

        private boolean stopSave = false;
        private String warning = null;

        public SavePrepareStatus() {
        }

        public SavePrepareStatus(String warning) {
            setWarning(warning);
        }

        public void setStopSave(boolean stopSave) {
            this.stopSave = stopSave;
        }

        public boolean getStopSave() {
            return stopSave;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String getWarning() {
            return warning;
        }
    }

    /**
     * Null by default, meaning no apply button is added to the dialog.
     */
    public JButton getApplyButton() {
        return null;
    }

    // This is called to bring the current validation pane to the foreground,
    // so a saving issue can be seen.
    public void showCurrentValidationTabbedPane() {
    }

}
