/*
 * Shows an OS400MessageDetailsPanel for one OS400Message in a resizable dialog with a single Close
 * button. Each constructor that takes a message stores it, the display mode and, in some forms, a
 * job descriptor before calling jbInit, because jbInit hands those fields to the panel it builds.
 * pack then sizes the dialog to the panel's preferred size. Construction errors are logged and
 * shown in a ThrowableDialog rather than thrown to the caller. Close is both the default and the
 * cancel button, and its click goes through an inner adapter to cancelButtonAction.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * OS/400 message details dialog.
 *
 */
public class OS400MessageDetailsDialog extends HSJDialog {
    /**
     * Display-mode values re-exported from the panel, so callers of this dialog pass the same
     * numbers that the panel and its table model switch on.
     */
    public static final int CONSOLE     = OS400MessageDetailsPanel.CONSOLE;
    public static final int MSGQ        = OS400MessageDetailsPanel.MSGQ;
    public static final int JOBLOG      = OS400MessageDetailsPanel.JOBLOG;
    public static final int HISTORYLOG  = OS400MessageDetailsPanel.HISTORYLOG;

    // Layout and Constraints objects
    private JPanel dialogButtonsPanel = new JPanel();
    private FlowLayout dialogButtonsLayout = new FlowLayout();

    private OS400Message  busObj;
    private int           displayMode;
    /**
     * Stays null unless a five-argument constructor supplies it; jbInit uses this null check to
     * choose which panel constructor to call.
     */
    private OS400JobDescriptor jobDescriptor = null;
    private JButton closeButton = new JButton();

    private static final Logger logger = Logger.getLogger(OS400MessageDetailsDialog.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400MessageDetailsDialog.class.getName());

    public OS400MessageDetailsDialog() {
        try {
            jbInit();
            pack();
        }
        catch(Exception e) {
            logger.error("Exception initializing OS400MessageDetailsDialog." , e);
            // The error is reported to the user here instead of being thrown, so the caller still
            // gets a dialog object that may be only partly built.
            ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
        }
    }

    public OS400MessageDetailsDialog(Dialog parent, boolean modal, OS400Message busObj,
                                     int displayMode) {
        super(parent, modal);
        try {
            // The fields are set before jbInit because jbInit passes them straight to the new
            // panel.
            this.busObj = busObj;
            this.displayMode = displayMode;
            jbInit();
            pack();
        }
        catch(Exception e) {
            logger.error("Exception initializing OS400MessageDetailsDialog." , e);
            ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
        }
    }

    public OS400MessageDetailsDialog(Dialog parent, boolean modal, OS400Message busObj,
				     int displayMode, OS400JobDescriptor jobDescriptor) {
        super(parent, modal);
	  try {
		this.busObj = busObj;
		this.displayMode = displayMode;
		this.jobDescriptor = jobDescriptor;
		jbInit();
		pack();
	  }
	  catch(Exception e) {
		logger.error("Exception initializing OS400MessageDetailsDialog." , e);
		ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
	  }
    }

    public OS400MessageDetailsDialog(Frame parent, boolean modal, OS400Message busObj,
                                     int displayMode) {
        super(parent, modal);
        try {
            this.busObj = busObj;
            this.displayMode = displayMode;
            jbInit();
            pack();
        }
        catch(Exception e) {
            logger.error("Exception initializing OS400MessageDetailsDialog." , e);
            ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
        }
    }

    public OS400MessageDetailsDialog(Frame parent, boolean modal, OS400Message busObj,
				     int displayMode, OS400JobDescriptor jobDescriptor) {
	  super(parent, modal);
	  try {
		this.busObj = busObj;
		this.displayMode = displayMode;
		this.jobDescriptor = jobDescriptor;
		jbInit();
		pack();
	  }
	  catch(Exception e) {
		logger.error("Exception initializing OS400MessageDetailsDialog." , e);
		ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
	  }
    }

    private void jbInit() {

	// Get default text and labels for titles, closeButton's, etc.
	this.setTitle(rbh.getText("Title"));
	// Routes both the dialog's default-button handling and its cancel handling to the Close
	// button; the same two calls are repeated at the end of jbInit.
	this.setDefaultButton(closeButton);
	this.setCancelButton(closeButton);

	// Set Help
	this.setDefaultHelp(CommonHelpManager.ID_OS400_MESSAGE_DETAILS);

	// Create closeButton
	closeButton.setText(rbh.getStdMsg("close_verb"));
	closeButton.addActionListener(new CloseButton_actionAdapter(this));

	// Add buttons to panel
	dialogButtonsLayout.setAlignment(FlowLayout.RIGHT);
	// The button row is right-aligned with 6-pixel horizontal and vertical gaps.
	dialogButtonsLayout.setHgap(6);
	dialogButtonsLayout.setVgap(6);

	dialogButtonsPanel.setLayout(dialogButtonsLayout);
	dialogButtonsPanel.add(closeButton, null);

	// Add OS400MessageDetailsPanel
	OS400MessageDetailsPanel panel;
	  // A supplied job descriptor is forwarded so that the panel's Job row shows the descriptor's
	  // qualified name instead of a name built from the message's sending-job fields.
	  if (jobDescriptor != null) {
	panel = new OS400MessageDetailsPanel(busObj, displayMode,
					     jobDescriptor);
	  }
	  else {
		panel = new OS400MessageDetailsPanel(busObj, displayMode);
	  }
 	// The panel takes the center region, which gets the extra space when the dialog is resized;
 	// the button row sits along the bottom.
 	getContentPane().add(panel, BorderLayout.CENTER);
	getContentPane().add(dialogButtonsPanel, BorderLayout.SOUTH);
	this.setResizable(true);

	this.setCancelButton(closeButton);
	this.setDefaultButton(closeButton);
     }

    private void closeButton_actionPerformed() {
        // Closing goes through cancelButtonAction, the same path the dialog's cancel handling
        // uses.
        this.cancelButtonAction();
    }

    // ActionListener for closeButton
    class CloseButton_actionAdapter implements ActionListener {

        OS400MessageDetailsDialog adaptee;

        CloseButton_actionAdapter(OS400MessageDetailsDialog adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.closeButton_actionPerformed();
        }
    } // End ActionListener closeButton

    public void setSystemName(String systemName) {
	// Rebuilds the title from the base Title text on each call, so the result depends only on that
	// text and the given systemName.
	this.setTitle(TitleUtil.fixTitle(rbh.getText("Title"), systemName));
    }

} // End OS400MessageDetailsDialog
