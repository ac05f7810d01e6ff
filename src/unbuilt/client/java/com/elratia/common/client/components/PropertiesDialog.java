package com.elratia.common.client.components;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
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

import org.apache.log4j.Logger;

/**
 * <code>PropertiesDialog</code> encapsulates the logic required to edit an object's properties.
 * This class has the responsibility for building the OK and Cancel buttons, and the panel
 * that will hold the supplied PropertiesPanel.<br><br>
 * 
 * Each PropertiesDialog will have a PropertiesPanel associated with it.
 * 
 */
public final class PropertiesDialog extends HSJDialog {

	private static final Logger logger = Logger.getLogger(PropertiesDialog.class);
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PropertiesDialog.class);
	
    private JButton cancelButton;
	private JButton okButton;
    
    private boolean wasCanceled;
    
    private PropertiesPanel propertiesPanel;
    
    private Object newObject;
    private Object loadedObject;
    private boolean readOnly = false;

    private PropertiesDialog(Frame parent, PropertiesPanel propertiesPanel) {
        super(parent, true);
        initialize(propertiesPanel);
    }

    private PropertiesDialog(Dialog parent, PropertiesPanel propertiesPanel) {
        super(parent, true);
        initialize(propertiesPanel);
    }

    private void jbInit() {
        getContentPane().setLayout(new BorderLayout());
	}
    
    private void initialize(PropertiesPanel propertiesPanel) {
    	
        if (propertiesPanel == null) {
            throw new NullPointerException("PropertiesPanel passed in is null.");
        } 
    	
        jbInit();
        this.propertiesPanel = propertiesPanel;
        this.propertiesPanel.setPropertiesDialog(this);
    	
    	JPopupMenu popupMenu = propertiesPanel.getPopupMenu();
    	if (popupMenu != null) {
    		registerPopupMenu(popupMenu);
    	}
    	
    	String preferredTitle = propertiesPanel.getPreferredTitle();
    	if (preferredTitle != null) {
    		setTitle(preferredTitle);
    	}
    	setResizable(propertiesPanel.allowResizing());
    	
	    getContentPane().add(propertiesPanel, BorderLayout.CENTER);
	    
	    JPanel buttonPanel = buildButtonPanel(propertiesPanel.getExtraButtons());
	    
	    String okButtonText = propertiesPanel.getOkButtonText();
	    if (okButtonText != null) {
	    	okButton.setText(okButtonText);
	    }
	    
	    String cancelButtonText = propertiesPanel.getCancelButtonText();
	    if (cancelButtonText != null) {
	    	cancelButton.setText(cancelButtonText);
	    }
	    
	    if (propertiesPanel.isOKButtonHidden()) {
	    	buttonPanel.remove(okButton);
	    }
	    
	    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	    
	    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    /**
     * This method returns a <code>JPanel</code> that houses the buttons used to manage this 
     * properties panel. These buttons include OK and Cancel, plus any other buttons that are 
     * specified by the <code>getExtraButtons</code> method of the PropertiesPanel. The order of the
     * buttons is that returned by the above method, followed by OK and then Cancel.
     */
    private JPanel buildButtonPanel(JButton[] extraButtons) {
        
        JPanel buttonPanel = new JPanel();
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 6, 6));
        
        if (extraButtons != null && extraButtons.length > 0) {
            
            for (int i = 0; i < extraButtons.length; i++) {
                buttonPanel.add(extraButtons[i]);
            }
        }
	    
	    okButton = new JButton(rbh.getStdMsg("ok_verb"));
	    setDefaultButton(okButton);
	    buttonPanel.add(okButton);
	    
	    cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
	    setCancelButton(cancelButton);
	    buttonPanel.add(cancelButton);

        cancelButton.addActionListener(new ActionListener() {
   			public void actionPerformed(ActionEvent ae) {
                cancelButtonAction();
            }
        });
        
        return buttonPanel;
    }
    
    /**
     * This method adds the passed-in <code>ActionListener</code> to the OK button.
     * @param saveListener The <code>ActionListener</code> to add to the OK button.
     */
    public void addSaveListener(ActionListener saveListener) {
        okButton.addActionListener(saveListener);
    }
    
    
    /**
     * Adds the default save listener to the OK button.
     */
    private void addDefaultListener() {
        
        addSaveListener(new TryAndSaveListener());
    }
    
    /**
     * Returns the saved object.
     * @return The saved object, or null if the user canceled the edit or nothing was saved.
     */
    public Object getObject() {

        // A canceled edit yields null even when a save already set newObject, so a Cancel press
        // after a failed OK attempt discards any result.
        if (wasCanceled) {
            return null;
        }
        
        return newObject;
    }
    
    public void setObject(Object object) {
        propertiesPanel.setObject(object);
    }
    
    

    public void setVisible(boolean b) {
        
        if (b) {
            // We are using the same dialog over and over again - we need to reset
            // the wasCanceled flag every time we make the dialog visible.
            wasCanceled = false;
            // Clearing newObject here keeps a reused dialog from returning the object saved on an
            // earlier showing when this showing ends without a save.
            newObject = null;
        }
        super.setVisible(b);
    }
    
    /**
     * Marks the edit as canceled before the standard cancel handling.
     */
    public void cancelButtonAction() {
        
        // The flag is set before the inherited handling runs, so getObject already reports a
        // cancel by the time the dialog closes and the modal setVisible call returns.
        wasCanceled = true;
        super.cancelButtonAction();
        
    }
 
    public static Object editShowAndSave(Component parent, PropertiesPanel propertiesPanel, 
    		Object objectToEdit, boolean readOnly) {
        
		PropertiesDialog dialog = setupDialog(parent, propertiesPanel, objectToEdit, readOnly);
		if (dialog == null) {
			return null;
		}
		
        // Save the original object.
        dialog.loadedObject = objectToEdit;
        
        if (dialog.isReadOnly()) {
        	dialog.setDialogToReadOnlyMode();
        }
        
		// The dialog is modal, so this call blocks until the dialog is closed and getObject reads
		// the outcome of this showing.
		dialog.setVisible(true);
         
        return dialog.getObject();        
    }
 
    private void setReadOnly(boolean isReadOnly) {
    	this.readOnly = isReadOnly;
    }
    
    public boolean isReadOnly() {
    	return readOnly;
    }
    
    public void setDialogToReadOnlyMode() {
    	// A dialog shown read-only this way also reports isReadOnly as true afterwards.
    	if (!readOnly) readOnly = true;
    	setDialogToReadOnlyMode(okButton, cancelButton);
    }

    public static Object editShowAndSave(Component parent, PropertiesPanel propertiesPanel, Object objectToEdit) {
        
		PropertiesDialog dialog = setupDialog(parent, propertiesPanel, objectToEdit, false);
		if (dialog == null) {
			return null;
		}
		
        // Save the original object.
        dialog.loadedObject = objectToEdit;
        
		dialog.setVisible(true);
         
        return dialog.getObject();        
    }
		    
    /**
     * This method loads and configures a dialog used to edit an object supplied by a
     * <code>PropertiesPanel</code>. This method is called by the various versions of 
     * editShowAndSave().
     * 
     * @param parent Parent of the properties dialog.
     * @param propertiesPanel Panel to be loaded into the dialog.
     * @param objectToEdit Object to be loaded by the propertiesPanel.
     * @param readOnly True if the dialog should be shown read-only.
     * @return  Returns a new <code>PropertiesDialog</code> instance, or null if the panel's
     * options could not be loaded.
     * @throws IllegalArgumentException Thrown if parent isn't instance of Frame or Dialog
     * @throws NullPointerException Thrown if any of the arguments are null.
     */
    private static PropertiesDialog setupDialog(Component parent, PropertiesPanel propertiesPanel, 
            Object objectToEdit, boolean readOnly) 
    			throws IllegalArgumentException, NullPointerException {

        if (parent == null) {
            throw new NullPointerException("The parent passed in is null.");
        }
        
        if (propertiesPanel == null) {
            throw new NullPointerException("The properties panel passed in is null.");
        }
        
        if (objectToEdit == null) {
            throw new NullPointerException("The object to be edited is null.");
        }
        

        // The cast assumes the root of the parent is a Window; a parent whose root is some other
        // component fails here with a ClassCastException before the Frame or Dialog check.
        Window parentWindow = (Window) SwingUtilities.getRoot(parent);
        
        if (parentWindow == null) {
            throw new NullPointerException("Unable to find the parent window.");
        }

        
        PropertiesDialog newDialog;
        
        if (parentWindow instanceof Frame) {
            newDialog = new PropertiesDialog((Frame)parentWindow, propertiesPanel);
        } else if (parentWindow instanceof Dialog) {
            newDialog = new PropertiesDialog((Dialog)parentWindow, propertiesPanel);
        } else {
            throw new IllegalArgumentException("Parent is not instance of " + "Frame or Dialog - " +
                                    "it's an instance of " + parentWindow.getClass().getName());
        }
        
        // The flag is only stored here; editShowAndSave applies the read-only button state after
        // setup, once the buttons exist.
        newDialog.setReadOnly(readOnly);
        
        if (propertiesPanel.getHelpMapID() == null) {
        	logger.debug("The PropertiesPanel " + propertiesPanel.getClass().getName() + " does not have help defined.");
        }
        // A missing help ID is only logged at debug level and then passed on as null.
        newDialog.setDefaultHelp(propertiesPanel.getHelpMapID());
        
        // Options are loaded before setObject, so the panel can adjust defaults such as combo-box
        // choices before the object reaches its fields.
        try {
            propertiesPanel.loadOptions(objectToEdit);
        } catch (Exception e) {
            ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("unable_load_param"), e);
            // On a load failure the error has already been shown to the user, and the null return
            // makes both editShowAndSave overloads return null without showing the dialog.
            return null;
        }
        propertiesPanel.setObject(objectToEdit);
        
        // Listeners on the OK button must be added after the constructor, because okButton is only
        // created inside initialize through buildButtonPanel.
        newDialog.addDefaultListener();
        
        // The title was already set in initialize; asking again here picks up a title that changes
        // once loadOptions and setObject have run.
        String title = propertiesPanel.getPreferredTitle();
        if (title != null) {
            newDialog.setTitle(title);
        }
        
        newDialog.pack();

        return newDialog;        
    }
    
    /**
     * This method loads and then edits the object referenced by the passed-in key object, and saves 
     * the changes. This is a convenience method that wraps a call to <code>editShowAndSave()</code>.
     * 
     * @param parent Parent of the properties dialog.
     * @param propertiesPanel Properties panel for the object to be edited.
     * @param key Object used by the propertiesPanel to identify the object to be edited.
     * @param readOnly True if the dialog should be shown read-only.
     * @return The newly created or edited object.
     */
    public static Object loadShowAndSave(Component parent, PropertiesPanel propertiesPanel, 
    		Proxy key, boolean readOnly) {

        Object objectToEdit = checkInputAndLoadObject(parent, propertiesPanel, key);
            
    	if (objectToEdit != null) {
    		return editShowAndSave(parent, propertiesPanel, objectToEdit, readOnly);
    	}
    	
    	return null;
    }

    /**
     * This method loads and then edits the object referenced by the passed-in key object, and saves 
     * the changes. This is a convenience method that wraps a call to <code>editShowAndSave()</code>.
     * 
     * @param parent Parent of the properties dialog.
     * @param propertiesPanel Properties panel for the object to be edited.
     * @param key Object used by the propertiesPanel to identify the object to be edited.
     * @return The newly created or edited object.
     */
    public static Object loadShowAndSave(Component parent, PropertiesPanel propertiesPanel, 
    		Proxy key) {

        Object objectToEdit = checkInputAndLoadObject(parent, propertiesPanel, key);
            
    	if (objectToEdit != null) {
    		return editShowAndSave(parent, propertiesPanel, objectToEdit);
    	}
    	
    	return null;
    }
    
    
    /**
     * This method loads the object identified by the supplied key object via a call to the supplied
     * propertiesPanel's <code>loadObject()</code> method. If the key is bad data, a warning is shown
     * and its result is returned; any other failure is shown to the user.
     * 
     * @param parent Parent of the properties dialog.
     * @param propertiesPanel Properties panel for the object to be edited.
     * @param keyObject Object used by the propertiesPanel to identify the object to be edited.
     * @return Returns the result of the loadObject call, or null if there was an error.
     * @throws NullPointerException Thrown if any of the arguments are null.
     */
    private static Object checkInputAndLoadObject(Component parent, PropertiesPanel propertiesPanel,
            Proxy keyObject) throws NullPointerException {

        if (parent == null) {
            throw new NullPointerException("The parent passed in is null.");
        }
        
        if (propertiesPanel == null) {
            throw new NullPointerException("The properties panel passed in is null.");
        }
        
        if (keyObject == null) {
            throw new NullPointerException("The key object passed in is null.");
        }

        Object loadedObject = null;
        // Unlike setupDialog, a null root window is not rejected here; it is simply passed on to
        // the warning and error dialogs.
        Window parentWindow = (Window) SwingUtilities.getRoot(parent);

        try {
            
            loadedObject = propertiesPanel.loadObject(keyObject);
                
        } catch (BadDataException be) {
            // For bad data the result of the warning becomes the loaded object, so it decides
            // whether the edit goes ahead; a null result ends the call with null.
            loadedObject = BadDataDisplay.showWarning(parentWindow, be);
        } catch (Exception e) {
            // Any other failure leaves loadedObject null, so the loadShowAndSave callers return
            // null without opening a dialog.
            ThrowableDialog.showThrowable(parentWindow, rbh.getMsg("unable_load_data"), e);
        }
       
        return loadedObject;
    }
    
    /** 
     * Default OK button behavior: copies the input into an object, lets the panel prepare it,
     * runs any follow-up action and saves the object, then closes the dialog unless an error
     * occurred or the user canceled.
     */
    private class TryAndSaveListener implements ActionListener {
        
        /**
         * These fields live as long as the listener and are shared by every OK press and by the
         * follow-up Runnable, so each press has to reset them before use.
         */
        private String errorMessage = null;
        private Throwable errorThrowable = null;
        private boolean warningCancel = false;
        
        public void actionPerformed(ActionEvent e) {

        	// The save work runs through suspendAndRun, and finished then decides whether to close
        	// the dialog or show the error that construct recorded.
        	suspendAndRun(new SwingWorkerTarget() {
    			
    			public void construct() {
    		        
    		        warningCancel = false;
    	        	Object objectToSave = null;

    	            errorMessage = null;
    	            errorThrowable = null;

    	            try {
    	                objectToSave = propertiesPanel.getObject();
    	            } catch (IllegalArgumentException iae) {
    	                errorMessage = iae.getMessage();
    	                errorThrowable = iae;
    	                return;
    	            } catch (IllegalStateException ise) {
    	                errorMessage = ise.getMessage();
    	                errorThrowable = ise;
    	                return;
    	            } catch (RuntimeException re) {
    	            	errorMessage = rbh.getMsg("error_copying_data");
    	                errorThrowable = re;
    	                return;
    	            }

    	            PropertiesPanel.SavePrepareStatus warningMessage = null;
    	            try {
    	                warningMessage = propertiesPanel.prepareForSave(objectToSave);
    	            } catch (Exception ie) {
    	                errorMessage = rbh.getMsg("error_preparing_save");
    	                errorThrowable = ie;
    	                return;
    	            }
    	            
    	            // A stop-save status cancels quietly, with no prompt and no error, and keeps
    	            // the dialog open.
    	            if (warningMessage != null && warningMessage.getStopSave()) {
    	            	warningCancel = true;
    	            	return;
    	            }
    	            
    	            if (warningMessage != null && 
    	            		warningMessage.getWarning() != null &&
    	            		JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PropertiesDialog.this, 
    	                		warningMessage.getWarning(), 
    	                		rbh.getStdMsg("warning_noun"), 
    	                        JOptionPane.YES_NO_OPTION,
    	                        JOptionPane.WARNING_MESSAGE)) {
    	            	
    	            	warningCancel = true;
    	            	return;
    	            }

    	            
    	            PropertiesPanelFollowUp followUpAction = propertiesPanel.getFollowUp();
    	            
    	            // The values 1 and 0 stand for JOptionPane.NO_OPTION and YES_OPTION. With no
    	            // follow-up, or a null actionRequired result, answer stays 1 and only the save
    	            // runs.
    	            int answer = 1; // Assume NO.
    	            
    	            if (followUpAction != null) {
    	            	String actionReq = followUpAction.actionRequired(loadedObject, objectToSave);

    	            	if (PropertiesPanelFollowUp.ACTION_REQUIRED.equals(actionReq)) {
    	            		answer = 0; // Assume Yes.
    	            	} else if (actionReq != null) {
    	            		answer = JOptionPane.showConfirmDialog(PropertiesDialog.this, actionReq, rbh.getText("action_required"), 
    	            				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

    	            		// Cancel or closing the prompt skips the save altogether, while No
    	            		// saves without running the follow-up action.
    	            		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
    	            			warningCancel = true;
    		                	return;
    	            		}
    	            	}
    	            }
    	            
    	            // doSave records failures instead of throwing, so code after this line still
    	            // runs when the save failed.
    	            doSave(objectToSave);
    	            
    	            // The follow-up also runs after a failed save; in that case newObject may be
    	            // null or left over from an earlier save.
    	            if (answer == 0 && followUpAction != null) { // Do action if YES chosen...
    	            	
    	            	final Window parentWindow = PropertiesDialog.this;
    	            	
    		    		Runnable doActionTarget = new Runnable() {
    		    			public void run() {
    		    				try {
    		    					followUpAction.doAction(parentWindow, newObject);
    		    				} catch (IllegalArgumentException iae) {
    		    	                errorMessage = iae.getMessage();
    		    	                errorThrowable = iae;
    		    	            } catch (IllegalStateException ise) {
    		    	                errorMessage = ise.getMessage();
    		    	                errorThrowable = ise;
    		    	            } catch (RuntimeException re) {
    		    	            	errorMessage = rbh.getMsg("error_post_save");
    		    	                errorThrowable = re;
    		    	            }
    		    				// The Runnable shares the listener's error fields, so an error
    		    				// recorded earlier by doSave would also trigger this dialog.
    		    				if (errorThrowable != null) {
    		    					ThrowableDialog.showThrowable(parentWindow, errorMessage, errorThrowable);
    		    				}
    		    			}
    		    		};
    		    		
    		    		// When delayWindowClose is false the action is queued, so finished can
    		    		// close the dialog before it runs. Otherwise it runs inline in construct
    		    		// before the window closes.
    		    		if (!followUpAction.delayWindowClose()) {
    		    			SwingUtilities.invokeLater(doActionTarget);
    		    		} else {
    		    			doActionTarget.run();
    		    		}
    	            			
    	            }
              
    			}
    			            
    			public void finished() {
    				if (errorThrowable != null) {
    					ThrowableDialog.showThrowable(PropertiesDialog.this, errorMessage, errorThrowable);
    				} else if (!warningCancel) {
    					// The base-class cancel handling is called directly on purpose, so a
    					// successful OK closes the dialog without setting wasCanceled and
    					// getObject returns the saved object.
    					PropertiesDialog.super.cancelButtonAction();
    				}
    			}
    		});
        }

        private void doSave(Object objectToSave) {
        	
            try {
                propertiesPanel.saveObject(objectToSave);
                // newObject is set only after saveObject returns, so a failed save never changes
                // what getObject reports.
                newObject = objectToSave;
            } catch (ExistsAlreadyException eae) {
                // Exceptions are checked from most to least specific; ExistsAlreadyException,
                // IllegalArgumentException and IllegalStateException show their own message, and
                // the others show a bundled message.
                errorMessage = eae.getMessage();
                errorThrowable = eae;
            } catch (ResourceUnavailableException rue) {
                errorMessage = rbh.getMsg("problem_saving_info");
                errorThrowable = rue;
            } catch (NotSavedException nse) {
                errorMessage = rbh.getMsg("unable_save_data");
                errorThrowable = nse;
            } catch (IllegalArgumentException iae) {
                errorMessage = iae.getMessage();
                errorThrowable = iae;
            } catch (IllegalStateException ise) {
            	errorMessage = ise.getMessage();
                errorThrowable = ise;
            } catch (Exception ex) {
                errorMessage = rbh.getMsg("unable_save");
                errorThrowable = ex;
            }
        }  
    }
}
