/*
 * Shows one message description in a resizable dialog with a single Close button. Each
 * owner-taking constructor stores the business object first; initialize then builds a description
 * panel from it in the center and a right-aligned button row below, and pack sizes the window. Any
 * exception during setup is logged and reported through ThrowableDialog, and the dialog keeps
 * whatever was built before the failure. setSystemName can later put a system name into the title.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400MessageDescription;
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

public class OS400MessageDescriptionDialog extends HSJDialog {

   private JPanel dialogButtonsPanel = new JPanel();
   private FlowLayout dialogButtonsLayout = new FlowLayout();

   /**
    * Read by initialize to build the panel, so it must be set before initialize runs; the
    * no-argument constructor never sets it, so the panel then receives null.
    */
   private OS400MessageDescription busObj;
   private JButton closeButton = new JButton();

   private final static Logger logger = Logger.getLogger(OS400MessageDescriptionDialog.class);
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400MessageDescriptionDialog.class.getName());

   public OS400MessageDescriptionDialog(Dialog dialog, boolean modal, OS400MessageDescription busObj) {
      super(dialog, modal);
      try {
         this.busObj = busObj;
         initialize();
         pack();
      } catch (Exception e) {
         logger.error("Exception initializing OS400MessageDescriptionDialog.", e);
         ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
      }
   }

   public OS400MessageDescriptionDialog(Frame frame, boolean modal, OS400MessageDescription busObj) {
      super(frame, modal);
      try {
         this.busObj = busObj;
         initialize();
         pack();
      } catch (Exception e) {
         logger.error("Exception initializing OS400MessageDescriptionDialog.", e);
         ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
      }
   }

   public OS400MessageDescriptionDialog() {
      try {
         initialize();
         this.pack();
      } catch (Exception e) {
         logger.error("Exception initializing OS400MessageDescriptionDialog.", e);
         ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
      }
   }

   private void initialize() {
      this.setTitle(rbh.getText("Title"));

      // Close serves as both the default and the cancel button, and its click also reaches
      // cancelButtonAction through the adapter below.
      this.setDefaultButton(closeButton);
      this.setCancelButton(closeButton);
      this.setDefaultHelp(CommonHelpManager.ID_OS400_MESSAGE_DESCRIPTION);

      closeButton.setText(rbh.getStdMsg("close_verb"));
      closeButton.addActionListener(new CloseButton_actionAdapter(this));

      // Right alignment with 6-pixel gaps puts Close in the bottom-right corner.
      dialogButtonsLayout.setAlignment(FlowLayout.RIGHT);
      dialogButtonsLayout.setHgap(6);
      dialogButtonsLayout.setVgap(6);
      dialogButtonsPanel.setLayout(dialogButtonsLayout);
      dialogButtonsPanel.add(closeButton, null);

      OS400MessageDescriptionPanel panel = new OS400MessageDescriptionPanel(busObj);
      this.getContentPane().add(panel, BorderLayout.CENTER);
      this.getContentPane().add(dialogButtonsPanel, BorderLayout.SOUTH);

      this.setResizable(true);

      setCancelButton(closeButton);
      setDefaultButton(closeButton);
   }

   private void closeButton_actionPerformed() {
      cancelButtonAction();
   }

   /**
    * Forwards clicks to the private handler on the dialog it was given, which here is always the
    * enclosing instance.
    */
   class CloseButton_actionAdapter implements ActionListener {
      OS400MessageDescriptionDialog adaptee;

      CloseButton_actionAdapter(OS400MessageDescriptionDialog adaptee) {
         this.adaptee = adaptee;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         adaptee.closeButton_actionPerformed();
      }
   }

   /**
    * Starts again from the base title text on each call, so repeated calls replace the system name
    * rather than adding to it.
    */
   public void setSystemName(String systemName) {
      this.setTitle(TitleUtil.fixTitle(rbh.getText("Title"), systemName));
   }

}
