/*
 * Collects a system name, user, current password and a new password (entered twice) in a modal
 * dialog, and can then send the new password to a system described by a ConnectionInfo. Every
 * constructor ends in jbInit, which builds the labels and fields, wires the listeners, sets the
 * title and lays out the grid. When the window is activated with a known user, any pending reason
 * is shown once as a warning and focus moves to the field that reason points at. The OK handler
 * checks the fields in a fixed order before hiding the dialog. Callers then read isOkButtonPressed
 * or isCancelledAction and the password getters, and may call changePassword.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.access.AS400ChangePasswordActionManager;
import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.ibm.as400.access.AS400SecurityException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A dialog box that gathers the system name, user, current password and new password.
 */

public class ChangePasswordDialog extends HSJDialog {
  private static final long serialVersionUID = -1717003810291157888L;

  private static ResourceBundleHandler rbh
    = ResourceBundleHandler.getHandler(ChangePasswordDialog.class.getName());

  private JPanel mainPnl = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel userNameLabel = new JLabel();

  private RestrictedInputTextField userNameText = new RestrictedInputTextField(50, false);
  private JLabel passwordLabel = new JLabel();
  private HSJTextField systemName = new HSJTextField();
  private JLabel systemNameLabel = new JLabel();
  private RestrictedInputPasswordField passwordText = new RestrictedInputPasswordField(128, false);
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  /**
   * Non-null switches the system name field to editable and focusable, and puts this value into
   * the window title; null keeps the system name read-only.
   */
  private String partitionName = null;

  /**
   * Only cancelButtonAction sets this true, and the OK path sets it back to false, so a dialog
   * closed by OK reports false.
   */
  private boolean actionCancelled = false;
  private boolean okButtonPressed = false;
  private String currentUser = "";

  private JLabel newPasswordLabel = new JLabel();
  private RestrictedInputPasswordField newPasswordText = new RestrictedInputPasswordField(128, false);

  private JLabel confirmNewPasswordLabel = new JLabel();
  private RestrictedInputPasswordField confirmNewPasswordText = new RestrictedInputPasswordField(128, false);

  /**
   * Pending cause shown once as a warning on the next window activation and then cleared; the OK
   * checks also put their own message in it briefly while they show it.
   */
  private Throwable reason = null;

  /**
   * Field that gets focus and selection on the next activation; getReasonMessage sets it, and the
   * activation runnable uses it once and resets it to null, so passwordText is the fallback.
   */
  private JTextField selectField = null;

  /**
   * When set, changePassword uses it in place of the ConnectionInfo's system name for the duration
   * of the call only.
   */
  private String address = null;

  /**
   * Getter for the address.
   * @return Returns the address.
   */
  public String getAddress() {
    return address;
  }

  /**
   * Setter for the address. This is only used when you want the Change Password dialog
   * to change the password on a different address than the one to which it is currently logged in.
   * @param address The address to set.
   */
  public void setAddress(final String address) {
    this.address = address;
  }

  private String realSystemName = null;

  /**
   * Getter for the realSystemName.
   * @return Returns the realSystemName.
   */
  public String getRealSystemName() {
    return realSystemName;
  }

  /**
   * Setter for the realSystemName.
   * @param realSystemName The realSystemName to set.
   */
  public void setRealSystemName(final String realSystemName) {
    this.realSystemName = realSystemName;
  }

  /**
   * Skips initDialog, so partitionName stays null and currentUser stays empty: the user name field
   * is editable and the activation listener never shows a reason or moves focus.
   */
  public ChangePasswordDialog() {
    jbInit();
  }

  public ChangePasswordDialog(final Frame parent, final String systemName, final String userName) {
    // Passes an empty password and the Frame overload with a partition name, so the title falls
    // back to the generic "Title" text.
    this(parent, systemName, userName, "", (String) null);
  }

  public ChangePasswordDialog(final Frame parent, final String systemName, final String userName, final String partitionName) {
    this(parent, systemName, userName, "", partitionName);
  }


  public ChangePasswordDialog(final Dialog parent, final String systemName) {
    this(parent, systemName, "", "", null, null);
  }

  public ChangePasswordDialog(final Dialog parent, final String systemName, final String userName) {
    this(parent, systemName, userName, "", null, null);
  }

  public ChangePasswordDialog(final Frame parent, final String systemName, final String userName, final String password, final String partitionName) {
    super(parent, true);
    initDialog(systemName, userName, password, partitionName, null);
  }

  public ChangePasswordDialog(final Dialog parent, final String systemName,
                        final String userName, final String password, final String partitionName) {
    super(parent, true);
    initDialog(systemName, userName, password, partitionName, null);
  }

  public ChangePasswordDialog(final Dialog parent, final String systemName,
                        final String userName, final String password, final String partitionName, final Throwable reason) {
    super(parent, true);
    initDialog(systemName, userName, password, partitionName, reason);
  }

  public ChangePasswordDialog(final JFrame parent, final String systemName,
      final String userName, final String password, final String partName, final Throwable reason) {
    super(parent, true);
    initDialog(systemName, userName, password, partName, reason);
  }

  /**
   * Must store partitionName and currentUser before jbInit, because setupComponents reads both to
   * decide which fields can be edited and which title to use.
   */
  private void initDialog(final String sysName, final String userName, final String password, final String partName, final Throwable reasonIn) {
    partitionName = partName;
    systemName.setText(sysName);
    currentUser = userName;
    reason = reasonIn;
    jbInit();
  }

  public boolean isCancelledAction() {
    return actionCancelled;
  }

  public boolean isOkButtonPressed() {
    return okButtonPressed;
  }

  public String getUserName() {
    return userNameText.getText().trim();
  }

  public String getSystemName() {
    return systemName.getText().trim();
  }

  /**
   * Retrieves the password you entered in the "Current password" field.
   * The user should overwrite the characters in the char[] when finished.
   *
   * @return    The password
   */
  public char[] getPassword() {
    return passwordText.getPassword();
  }

  private void jbInit() {
    setResizable(false);
    this.setDefaultHelp(CommonHelpManager.ID_CHANGE_PASSWORD_DIALOG);
    setupComponents();
    setupListeners();

    // For example, a partition name of "P1" gives the "TitleSystem" message formatted with "P1";
    // null gives the plain "Title" text.
    if (partitionName != null) {
      String title = rbh.getMsg("TitleSystem", partitionName);
      this.setTitle(title);
    } else {
      this.setTitle(rbh.getText("Title"));
    }

    // Main panel.
    mainPnl.add(systemNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(systemName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(userNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(userNameText, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(passwordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(passwordText, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(newPasswordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(newPasswordText, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(confirmNewPasswordLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(confirmNewPasswordText, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    		new Insets(6, 6, 6, 6), 0, 0));
    // Buttons sit in row 7 under the five field rows (rows 1 to 5, labels in column 0, fields
    // across columns 1 and 2); OK's weight of 1.0 takes the spare width, and its EAST anchor
    // pushes it against Cancel in column 2.
    mainPnl.add(cancelButton, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
    mainPnl.add(okButton, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
    		new Insets(6, 6, 6, 6), 0, 0));
  }

  private void setupListeners() {
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        cancelButton_actionPerformed();
      }
    });
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        okButton_actionPerformed();
      }
    });
    // Runs on every activation, not just the first one, so the reason warning and focus request
    // repeat whenever a new reason or selectField has been set.
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(final WindowEvent e) {
        // A blank or null current user skips the whole block; this matches the editable user name
        // field that setupComponents already focused.
        if(currentUser != null && !currentUser.trim().equals("")) {
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              if (reason != null) {
                String msg = getReasonMessage();
                String title = getReasonTitle();
                ThrowableDialog.showWarning(ChangePasswordDialog.this, title, msg, reason );
                // Clearing the reason after the warning stops the same message from appearing
                // again when the dialog is reactivated, for example after the warning window
                // itself closes.
                reason = null;
              }
              // getReasonMessage runs before this point and sets selectField as a side effect, so
              // a reason decides where the cursor lands.
              if (selectField != null) {
                selectField.requestFocus();
                selectField.selectAll();
              } else {
                passwordText.requestFocus();
                passwordText.selectAll();
              }
              selectField = null;
            }
          });
        }
      }
    });
  }

  /**
   * Callers invoke this only while reason is non-null, since the else-if dereferences
   * reason.getCause() without a check.
   */
  private String getReasonMessage() {
    // Default focus target for reason messages; only return code 8 redirects it to the current
    // password field.
    selectField = newPasswordText;
    AS400SecurityException ase = null;
    if (reason instanceof AS400SecurityException) {
      ase = (AS400SecurityException) reason;
    } else if (reason.getCause() instanceof AS400SecurityException) {
      ase = (AS400SecurityException) reason.getCause();
    }

    // The AS400SecurityException may be the reason itself or its direct cause. Listed return codes
    // map to bundle messages, and code 8 keeps the exception's own localized text. Any other code
    // falls through to the generic handling below.
    if (ase != null) {
      // Map AS400SecurityException return codes to localized messages.
      switch (ase.getReturnCode()) {
      case 7:
        return rbh.getMsg("expired_password");
      case 8:
        selectField = passwordText;
        return ase.getLocalizedMessage();
      case 11:
        return rbh.getMsg("password_adjacent_not_allowed");
      case 12:
        return rbh.getMsg("password_repeat_not_allowed");
      case 15:
        return rbh.getMsg("password_requires_number");
      case 17:
        return rbh.getMsg("password_cannot_repeat");
      case 19:
        return rbh.getMsg("password_too_long");
      case 20:
        return rbh.getMsg("password_too_short");
      case 39:
        return rbh.getMsg("password_repeat_position_not_allowed");
      default:
        break;
      }
    }
    if (reason != null) {
      // An InvalidCredentialsException whose message contains the localized "password_is_expired"
      // text, compared after upper-casing both sides, is reported with the same expired_password
      // message as return code 7.
      if (reason instanceof InvalidCredentialsException) {
        String expMsg = rbh.getText("password_is_expired");
        if (reason.getMessage().toUpperCase().contains(expMsg.toUpperCase())) {
          return rbh.getMsg("expired_password");
        }
      }
      return reason.getMessage();
    }
    return "Reason was missing.";
  }

  /**
   * Like getReasonMessage, this needs a non-null reason. The IllegalStateExceptions raised by the
   * OK checks never carry an AS400SecurityException, so they get the standard "error_noun" title.
   */
  private String getReasonTitle() {
    AS400SecurityException ase = null;
    if (reason instanceof AS400SecurityException) {
      ase = (AS400SecurityException) reason;
    } else if (reason.getCause() instanceof AS400SecurityException) {
      ase = (AS400SecurityException) reason.getCause();
    }

    if (ase != null) {
      return rbh.getText("ErrorTitle");
    }

    return rbh.getStdMsg("error_noun");
  }

  private void setupComponents() {
    passwordLabel.setText(rbh.getText("Password"));
    newPasswordLabel.setText(rbh.getText("NewPassword"));
    confirmNewPasswordLabel.setText(rbh.getText("ConfirmNewPassword"));
    userNameLabel.setText(rbh.getText("User"));
    systemNameLabel.setText(rbh.getText("System"));
    userNameText.setText(currentUser);
    userNameText.setColumns(10);
    passwordText.setColumns(10);
    cancelButton.setText(rbh.getText("Cancel"));
    okButton.setText(rbh.getText("OK"));
    okButton.setDefaultCapable(true);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    mainPnl.setLayout(gridBagLayout1);

    // The system name can be edited only when a partition name was given; otherwise it shows the
    // preset value read-only.
    systemName.setFocusable(partitionName != null);
    systemName.setEditable(partitionName != null);
    systemName.setRequestFocusEnabled(partitionName != null);

    // A preset user locks the user name field; with no user, the field is editable and asks for
    // the initial focus.
    if (currentUser != null && currentUser.trim().length() >= 1) {
      userNameText.setFocusable(false);
      userNameText.setEditable(false);
      userNameText.setRequestFocusEnabled(false);
    } else {
      userNameText.setFocusable(true);
      userNameText.setEditable(true);
      userNameText.setRequestFocusEnabled(true);
      userNameText.requestFocus();
    }
    getContentPane().add(mainPnl, BorderLayout.CENTER);
  }


  /**
   * Checks run in this order: user name present, new and confirm match, current password present,
   * new password present. The first failure shows a warning, selects the failing field and returns
   * with the dialog still open. For example, new "abc" with confirm "abd" and an empty current
   * password reports only the mismatch.
   */
  void okButton_actionPerformed() {

    if (userNameText.getText().trim().length() < 1) {
      reason = new IllegalStateException(rbh.getMsg("user_name_required"));
      String title = getReasonTitle();
      String msg = reason.getLocalizedMessage();
      ThrowableDialog.showWarning(this, title, msg, reason);
      reason = null;
      selectField = userNameText;
      userNameText.requestFocus();
      userNameText.selectAll();
      return;
    }

    // Stored untrimmed, whereas getUserName returns the trimmed text.
    currentUser = userNameText.getText();

    String newpwd = new String(newPasswordText.getPassword());
    String confpwd = new String(confirmNewPasswordText.getPassword());
    // Compared before the blank check, so an empty new password with an empty confirmation passes
    // here and is caught by the new-password check further down.
    if (!newpwd.equals(confpwd)) {
      reason = new IllegalStateException(rbh.getMsg("must_match"));
      String title = getReasonTitle();
      String msg = reason.getLocalizedMessage();
      ThrowableDialog.showWarning(this, title, msg, reason);
      reason = null;
      newpwd=null;
      confpwd=null;
      selectField = newPasswordText;
      newPasswordText.requestFocus();
      newPasswordText.selectAll();
      return;
    }

    // Unlike the other checks, this one sets no selectField, so a later activation focuses
    // passwordText through the default branch.
    String pwd = new String(passwordText.getPassword());
    if (pwd.trim().length() < 1) {
      reason = new IllegalStateException(rbh.getMsg("pwd_required"));
      String title = getReasonTitle();
      String msg = reason.getLocalizedMessage();
      ThrowableDialog.showWarning(this, title, msg, reason);
      pwd = null;
      reason = null;
      newpwd=null;
      confpwd=null;
      passwordText.requestFocus();
      passwordText.selectAll();
      return;
    } else {
      pwd = null;
    }

    if (newpwd.trim().length() < 1) {
      reason = new IllegalStateException(rbh.getMsg("new_pwd_required"));
      String title = getReasonTitle();
      String msg = reason.getLocalizedMessage();
      ThrowableDialog.showWarning(this, title, msg, reason);
      reason = null;
      newpwd=null;
      confpwd=null;
      selectField = newPasswordText;
      newPasswordText.requestFocus();
      newPasswordText.selectAll();
      return;
    } else {
      newpwd = null;
      confpwd = null;
    }

    // OK only hides the dialog and keeps it undisposed, so the caller can still read the password
    // fields; cancel also disposes.
    okButtonPressed = true;
    actionCancelled = false;
    setVisible(false);
  }


  void cancelButton_actionPerformed() {
    cancelButtonAction();
  }

  /*
   * @see com.elratia.common.client.components.HSJDialog#cancelButtonAction()
   */
  @Override
  public void cancelButtonAction() {
    // Shared by the Cancel button listener and the HSJDialog cancel hook.
    okButtonPressed = false;
    actionCancelled = true;
    setVisible(false);
    dispose();
  }

  public char[] getNewPassword() {
    return newPasswordText.getPassword();
  }

  public void setReason(final Throwable e) {
    reason = e;
  }

  /**
   * Changes the password to the one entered in this dialog on the system described by the connection info.
   *
   * @param conI the ConnectionInfo that will contain the information for the system you wish to change the password on.
   * @throws ResourceUnavailableException if the request could not be processed.
   */
  public void changePassword(final ConnectionInfo conI) throws ResourceUnavailableException {
    String oldSystemName = conI.getSystemName();

    // The ConnectionInfo is changed in place, so its original system name is saved first and
    // restored in the finally block, even when the change request throws.
    if (address != null) {
      conI.setSystemName(address);
    }

    try {
      AS400ChangePasswordActionManager cpam = null;
      cpam = new AS400ChangePasswordActionManager();
      cpam.changePassword(conI, getNewPassword());
    } finally {
      // Puts back the saved name so that callers holding the same ConnectionInfo never see the
      // temporary address.
      conI.setSystemName(oldSystemName);
    }
  }

  /**
   * Creates the dialog without showing it, with no partition name, so the title is generic and the
   * system name stays read-only.
   */
  public static ChangePasswordDialog createChangePasswordDialog(final Window window, final ConnectionInfo conIn) {
    ChangePasswordDialog cd;
    // A JFrame is also a Frame and takes this branch; only Frame and Dialog owners are accepted.
    if (window instanceof Frame) {
      cd = new ChangePasswordDialog((Frame) window, conIn.getSystemName(),
          conIn.getUserName(), conIn.getPassword(), null);
    } else if (window instanceof Dialog) {
      cd = new ChangePasswordDialog((Dialog) window, conIn.getSystemName(),
          conIn.getUserName(), conIn.getPassword(), null);
    } else {
      // Any other Window type, such as a plain Window, is rejected because no constructor here
      // accepts it as owner.
      throw new RuntimeException("Window must be a Frame or Dialog.");
    }
    return cd;
  }
}
