/*
 * Shows the license text in a modal, fixed-size dialog and, in activation mode, reports whether
 * the user agreed. Both static entry points build a dialog over a JFrame or JDialog owner and set
 * the mode before jbInit lays out the text pane and four buttons. Agree and Disagree store their
 * answer in the class-wide response field, while Cancel leaves the value that jbInit reset.
 * showLicenseForActivation reads that field once the modal setVisible call returns, and Copy puts
 * the full text on the clipboard in either mode.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.util.ClipboardUtil;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

public class OS400LicenseAgreementDialog extends HSJDialog {
   // resource handler
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400LicenseAgreementDialog.class.getName());

   // response options
   public final static int RESPONSE_CANCEL = 0;
   public final static int RESPONSE_AGREE = 1;
   public final static int RESPONSE_DISAGREE = 2;

   /**
    * Static, so every instance shares it, and jbInit resets it to RESPONSE_CANCEL for each new
    * dialog so an earlier answer is not returned again. Example: open the dialog and press Cancel,
    * and showLicenseForActivation returns 0.
    */
   static int response = RESPONSE_CANCEL;

   // display modes
   public final static int MODE_DISPLAY = 0;
   public final static int MODE_ACTIVE = 1;

   /**
    * The constructors assign this before jbInit, which reads it to decide which buttons appear;
    * the static entry points pass only MODE_DISPLAY or MODE_ACTIVE.
    */
   int mode = MODE_DISPLAY;

   // ui components
   private JPanel panel1 = new JPanel();
   JTextPane jTextPane1 = new JTextPane();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JScrollPane jScrollPane1 = new JScrollPane();
   TitledBorder titledBorder1;

   JButton btnDisagree = new JButton();
   JButton btnCancel = new JButton();
   JButton btnCopy = new JButton();
   JButton btnAgree = new JButton();

   String licenseText = "";

   /**
    * Private, and the trailing true makes the dialog modal; mode must be assigned before jbInit
    * runs because jbInit branches on it.
    */
   private OS400LicenseAgreementDialog(JDialog dialog, int presentationMode) {
      super(dialog, true);
      this.mode = presentationMode;
      jbInit();
   }

   private OS400LicenseAgreementDialog(JFrame frame, int presentationMode) {
      super(frame, true);
      this.mode = presentationMode;
      jbInit();
   }

   private void jbInit() {

      // set cancel button reference
      this.setCancelButton(btnCancel);
      // Reset here rather than only at class load, because the static field outlives each dialog.
      response = RESPONSE_CANCEL;

      // setup component defaults
      panel1.setMaximumSize(new Dimension(600, 500));
      panel1.setMinimumSize(new Dimension(600, 500));
      panel1.setPreferredSize(new Dimension(600, 500));

      this.setTitle(rbh.getText("Title"));
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(), rbh.getText("LicenseAgreement"));
      panel1.setLayout(gridBagLayout1);
      panel1.setBorder(titledBorder1);
      jTextPane1.setToolTipText("");
      jTextPane1.setEditable(false);
      jTextPane1.setMargin(new Insets(6, 6, 6, 6));

      licenseText = OS400LicenseAgreementText.getAgreementText();

      jTextPane1.setText(licenseText);
      jTextPane1.setFocusable(false);

      btnAgree.setText(rbh.getText("Agree"));
      btnDisagree.setText(rbh.getText("Disagree"));

      // Display mode hides Agree and Disagree and relabels Cancel as Close, so the only possible
      // outcome is the reset RESPONSE_CANCEL.
      if (this.mode == MODE_DISPLAY) {
         btnAgree.setEnabled(false);
         btnAgree.setVisible(false);
         btnDisagree.setEnabled(false);
         btnDisagree.setVisible(false);
         this.setDefaultButton(btnCancel);
         btnCancel.setText(rbh.getStdMsg("close_verb"));
      } else if (this.mode == MODE_ACTIVE) {
         btnAgree.setEnabled(true);
         btnAgree.setVisible(true);
         btnDisagree.setEnabled(true);
         btnDisagree.setVisible(true);
         btnCancel.setText(rbh.getText("Cancel"));
      }

      this.setResizable(false);
      btnCopy.setToolTipText("");
      btnCopy.setText(rbh.getText("Copy"));
      this.getContentPane().add(panel1);
      // Row 0 holds the scroll pane across all four columns with full weight, so it takes the
      // spare height; row 1 holds Copy, Agree, Disagree and Cancel in columns 0 to 3.
      panel1.add(jScrollPane1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 4, 4), 0, 0));
      panel1.add(btnDisagree, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      panel1.add(btnCancel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      panel1.add(btnCopy, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
      // Agree's column is the only one in row 1 with horizontal weight, so extra width goes to it,
      // and the EAST anchor keeps Agree beside Disagree while Copy stays on the left.
      panel1.add(btnAgree, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

      jScrollPane1.getViewport().add(jTextPane1, null);
      // Moves the caret back to the start so the pane opens at the top of the text, not wherever
      // setText left the caret.
      jTextPane1.setCaretPosition(0);

      // add listeners
      btnDisagree.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            btnDisagree_actionPerformed();
         }
      });

      btnAgree.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            btnAgree_actionPerformed();
         }
      });

      btnCancel.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            btnCancel_actionPerformed();
         }
      });

      btnCopy.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            btnCopy_actionPerformed();
         }
      });
   }

   /**
    * Stores RESPONSE_AGREE inside the target passed to suspendAndRun before requesting auto-close,
    * so the answer is in place before the dialog is asked to close.
    */
   void btnAgree_actionPerformed() {
      suspendAndRun(new SwingWorkerTarget() {
         @Override
         public void construct() {
            response = RESPONSE_AGREE;
            setAutoCloseWindow(true);
         }
      });

   }

   /**
    * Same as Agree, but records RESPONSE_DISAGREE.
    */
   void btnDisagree_actionPerformed() {
      suspendAndRun(new SwingWorkerTarget() {
         @Override
         public void construct() {
            response = RESPONSE_DISAGREE;
            setAutoCloseWindow(true);
         }
      });
   }

   /**
    * Leaves response untouched, so cancelling returns the RESPONSE_CANCEL set in jbInit.
    */
   void btnCancel_actionPerformed() {
      cancelButtonAction();
   }

   void btnCopy_actionPerformed() {
      ClipboardUtil.writeStringToClipboard(licenseText);
   }

   /**
    * Any owner that is not a JFrame is cast to JDialog, so callers must pass one of the two.
    * Because the dialog is modal, setVisible blocks until it closes, and the value read afterwards
    * is 1 for Agree, 2 for Disagree and 0 for anything else.
    */
   public static int showLicenseForActivation(Window window) {
      OS400LicenseAgreementDialog dialog = null;

      if (window instanceof JFrame) {
         dialog = new OS400LicenseAgreementDialog((JFrame) window, MODE_ACTIVE);
      } else {
         dialog = new OS400LicenseAgreementDialog((JDialog) window, MODE_ACTIVE);
      }
      dialog.setVisible(true);

      WindowSizing.centerWindowOverWindow(window, dialog, true);
      dialog.btnCancel.requestFocusInWindow();
      return response;
   }

   public static void showLicenseForDisplay(Window window) {
      OS400LicenseAgreementDialog dialog = null;

      if (window instanceof JFrame) {
         dialog = new OS400LicenseAgreementDialog((JFrame) window, MODE_DISPLAY);
      } else {
         dialog = new OS400LicenseAgreementDialog((JDialog) window, MODE_DISPLAY);
      }
      dialog.setVisible(true);

      WindowSizing.centerWindowOverWindow(window, dialog, true);
      dialog.btnCancel.requestFocusInWindow();
   }

}
