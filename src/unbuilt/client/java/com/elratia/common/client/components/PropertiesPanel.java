package com.elratia.common.client.components;

import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Each <code>PropertiesPanel</code> is capable of loading and saving one type of object. The panel
 * must load data in a data-driven manner; that is, it will be called upon to load a specific object,
 * and will do so. Similarly, when saving, the panel will load up a new object with the information
 * it displays, and the <code>PropertiesDialog</code> will take that object and use it to set the new
 * state. In this manner, the <code>PropertiesPanel</code>'s responsibilities are limited to loading 
 * and saving information to the on-screen widgets.<br><br>
 *  
 * This class does not handle the buttons on a properties dialog (OK and Cancel buttons, plus any
 * others that may be necessary). The purpose of this class is to provide a clean, tech-neutral
 * interface for developers to load and save objects easily.
 * 
 */
public abstract class PropertiesPanel extends JPanel {
    
    /**
     * getRoutingID and getIdentifier both return this same value.
     */
    private BasicIdentifier routingID;
    private boolean okButtonHidden = false;
    private AbstractHelpMapID helpMapID = null;
    private JPopupMenu popupMenu = null;
    private PropertiesDialog propertiesDialog = null;
    private PropertiesPanelFollowUp followUp;
    
    public PropertiesPanel(BasicIdentifier routingID) {

        this.routingID = routingID;
    }

    /**
     * OK, Cancel, or any other on-screen widgets that are added to this panel are not the
     * responsibility of this class - as such, the developer must grab any of the information required
     * as part of those elements separately.
     * 
     * @return The object represented in this dialog (created or edited).
     */
	public abstract Object getObject();
	
	/**
	 * When writing the object to the screen, you should use <code>getObject()</code> in order to 
	 * maintain consistency. The information that you are displaying here may contain fields which do
	 * NOT appear on this particular panel, in which case the properties dialog must get the object
	 * instance itself.<br><br>
	 * 
	 * Note: If this is a new object and you wish to set default values for its fields, those values
	 * must be set prior to the creation of the <code>PropertiesDialog</code> (which is what uses the
	 * <code>PropertiesPanel</code>).
	 * 
	 * @param obj The object to be set in this panel. The panel that this object came from is
	 * responsible for keeping a reference to that object. This would be a good place to save the
	 * object's primary key. 
	 */
	public abstract void setObject(Object obj);
	/**
	 * PropertiesDialog reads this only while it is being built, so changing it later does not
	 * affect a dialog that already exists.
	 */
	public boolean isOKButtonHidden() {
		return okButtonHidden;
	}

	public void setOKButtonHidden(boolean okButtonHidden) {
		this.okButtonHidden = okButtonHidden;
	}
	
	/**
	 * Provides the ability to override the dialog title. If this method passes back null,
	 * the title will not be changed. 
	 * @return Returns the new title, or null to leave it alone.
	 */
	protected String getPreferredTitle() {
		// PropertiesDialog asks for the title twice, once when it is built and again after
		// loadOptions and setObject, so an override can depend on the loaded object.
		return null;
	}
	
	/**
	 * This method allows a properties panel to prevent a properties window from being resized. The
	 * default is to allow resizing.
	 */
	protected boolean allowResizing() {
		return true;
	}

	/**
	 * Provides the ability to override the OK button's text. If this method passes back null,
	 * the text will not be changed.
	 * @return The new text, or null to use the default.
	 */
	protected String getOkButtonText() {
		return null;
	}
	
	/**
	 * Provides the ability to override the Cancel button's text. If this method passes back null,
	 * the text will not be changed.
	 * @return The new text, or null to use the default.
	 */
	protected String getCancelButtonText() {
		return null;
	}
	

    protected JButton[] getExtraButtons() {
        // Extra buttons are placed to the left of OK and Cancel, in array order. A null or empty
        // array adds none.
        return null;
    }

    /** 
     * Clears out all the fields without actually doing any business logic.
     */
    protected abstract void resetFields(); 

    /**
     * This method loads the object identified by the given key, before the
     * <code>PropertiesDialog</code> is created.
     * @param key A key object; these are identifiers which our backend code can use to load an 
     * object.
     * @return The newly-loaded object. If the requested object no longer exists, should return null.
     */
    protected abstract Object loadObject(Proxy key) throws Exception;
	
    
    /**
     * This method is called before the object is set in the panel. It is up to the 
     * <code>PropertiesPanel</code> to modify the instance if necessary - for example, selecting 
     * appropriate defaults for a combo-box.
     * @throws Exception Thrown if something fails.
     */
    protected void loadOptions(Object newObject) throws Exception {
    	// Do nothing.
    }

    /**
     * Called as part of the PropertiesDialog's Save processing, this method gives the PropertiesPanel
     * a chance to validate data input or perform other preparation tasks before saving.
     * @param objectToSave The object which has been created from the input in the properties dialog
     * and is about the be saved. 
     * @return null if the save may continue, or a SavePrepareStatus describing the problem and giving
     * specific instructions on how to handle it. 
     * @throws Exception Thrown if anything is not in the proper state. Saving will not continue.
     */
    protected SavePrepareStatus prepareForSave(Object objectToSave) throws Exception {
    	// The default null lets the save proceed with no warning prompt.
    	return null;
    }


    /**
     * This method handles the actual saving of the object.
     * @param objectToSave The object to save.
     * @throws NotSavedException thrown if the save fails.
     * @throws ExistsAlreadyException thrown if the object we're trying to save already exists.
     * @throws Exception thrown if anything else goes wrong.
     */
    protected abstract void saveObject(Object objectToSave) throws Exception;

	/**
	 * This method returns this panel's routing ID. If one doesn't exist for the current class, null will 
	 * be returned.
	 */
	protected BasicIdentifier getRoutingID() {
		return routingID;
	}

	protected BasicIdentifier getIdentifier() {
		return routingID;
	}

	public AbstractHelpMapID getHelpMapID() {
		return helpMapID;
	}

	public void setHelpMapID(AbstractHelpMapID helpMapID) {
		this.helpMapID = helpMapID;
	}

	void setPropertiesDialog(PropertiesDialog propertiesDialog) {
		// Set by the PropertiesDialog constructor; a panel that is reused later points to the
		// newest dialog.
		ValidationHelper.checkForNull("PropertiesDialog", propertiesDialog);
		this.propertiesDialog = propertiesDialog;
	}
	
	public PropertiesDialog getPropertiesDialog() {
		return propertiesDialog;
	}

	protected void suspendAndRun(SwingWorkerTarget target) throws IllegalStateException {		
		// When the panel belongs to a PropertiesDialog the dialog runs the work; otherwise the
		// top-level ancestor has to be an HSWindow.
		if (propertiesDialog != null) {
			propertiesDialog.suspendAndRun(target);
			return;
		}
		
		Container topParent = this.getTopLevelAncestor();
		
		if (topParent == null) {
			throw new IllegalStateException("suspendAndRun() called with no parent window.");
		}
		
		if (!(topParent instanceof HSWindow)) {
			throw new IllegalStateException("suspendAndRun() called with non-HSWindow parent window.");
		}
		
		HSWindow parentWindow = (HSWindow)topParent;
		parentWindow.suspendAndRun(target);
 	}

	public void setPopupMenu(JPopupMenu popup) {
		this.popupMenu = popup;
	}
	
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	/**
	 * This class is used to indicate that changes have been made in the fields and may be accepted
	 * for saving, but that a warning message should be displayed to the user before saving is 
	 * actually started. The message is optional, but should be present if a warning is indicated.
	 */
	// TODO could move to separate class.
	public class SavePrepareStatus {
		
		/**
		 * stopSave takes priority over warning: when it is true the save is canceled without
		 * showing the warning.
		 */
		private boolean stopSave = false;
		private String warning = null;
		
		public SavePrepareStatus() {
			
		}

		public SavePrepareStatus(String message) {
			setWarning(message);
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

	public PropertiesPanelFollowUp getFollowUp() {
		return followUp;
	}

	public void setFollowUp(PropertiesPanelFollowUp followUp) {
		this.followUp = followUp;
	}
}
