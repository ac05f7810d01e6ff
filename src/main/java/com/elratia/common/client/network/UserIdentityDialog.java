/*
 * Modal dialog for entering a user name and password for one system, stored as a child identity
 * under a root identity. The constructor stores the identities and ids and builds the form in
 * jbInit, which fills in any saved password after decoding it through the encryption manager. One
 * shared document listener enables OK only while the user name, password and confirm fields are
 * all non-empty. OK checks the entries, encodes the password, attaches the child identity, saves
 * the root identity and refreshes the parent window if it is refreshable; Cancel refreshes the
 * parent with null and hides the dialog.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.RefreshableWindow;
import com.elratia.common.client.components.RestrictedInputPasswordField;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.EncryptUtilAM;
import com.elratia.common.core.dm.UserIdentityDM;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class UserIdentityDialog extends HSJDialog {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(UserIdentityDialog.class.getName());
	private static Logger logger = Logger.getLogger(UserIdentityDialog.class);

	private JLabel systemNameLabel = new JLabel(rbh.getStdMsg("system_name") + ":");
	private JLabel userNameLabel = new JLabel(rbh.getStdMsg("user_name") + ":");
	private JLabel passwordLabel = new JLabel(rbh.getStdMsg("password") + ":");
	private JLabel confirmLabel = new JLabel(rbh.getStdMsg("confirm_password") + ":");
	private JTextField systemNameTextField = new JTextField();
	private RestrictedInputTextField userNameTextField = new RestrictedInputTextField();
	private RestrictedInputPasswordField passwordTextField = new RestrictedInputPasswordField();
	private RestrictedInputPasswordField confirmTextField = new RestrictedInputPasswordField();
	private JButton okButton = new JButton(rbh.getStdMsg("ok_verb"));
	private JButton cancelButton = new JButton(rbh.getStdMsg("cancel_verb"));
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * The identity that is saved; the child identity is attached to it if it is not already there.
	 */
	private UserIdentity rootIdentity;
	private UserIdentity userIdentity;
	private BasicIdentifier id;
	/**
	 * Turned into a String and used as the key for the child identity under rootIdentity.
	 */
	private int systemIID;
	/**
	 * Null when the parent dialog does not implement RefreshableWindow.
	 */
	private RefreshableWindow refreshParent;

	private DocumentListener documentListener = new DocumentListener() {

		@Override
		public void changedUpdate(DocumentEvent e) {
			enableOKButton();
		}

		private void enableOKButton() {
			// Example: user "bob", password "x" and an empty confirm field give false, so OK stays
			// disabled until all three fields hold at least one character.
			okButton.setEnabled(userNameTextField.getText().length() > 0 && passwordTextField.getPassword().length > 0 &&
			confirmTextField.getPassword().length > 0);
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			enableOKButton();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			enableOKButton();
		}

	};

	private String systemName;

	public UserIdentityDialog(BasicIdentifier id, int systemIID, String systemName, HSJDialog parent, UserIdentity rootIdentity, UserIdentity childIdentity) {

		super(parent, true);

		this.id = id;
		this.systemIID = systemIID;
		this.rootIdentity = rootIdentity;
		this.userIdentity = childIdentity;
		this.systemName = systemName;

		if (parent instanceof RefreshableWindow) {
			refreshParent = (RefreshableWindow)parent;
		}
		else {
			refreshParent = null;
		}

		// When the window opens, focus moves to the user name field with the caret at the start.
		addWindowListener(
				new WindowAdapter() {
					@Override
					public void windowOpened(WindowEvent e) {
						userNameTextField.requestFocus();
						userNameTextField.setCaretPosition(0);
					}
				}
				);

		try {
			// A failure while building the form is only logged at debug level; the dialog object
			// is still created.
			jbInit();
		}
		catch(Exception ex) {
			logger.debug("Error creating dialog.", ex);
		}
	}

	private void jbInit() {

		setTitle(rbh.getText("title"));

		systemNameTextField.setText(systemName);
		// The listener is attached after the text is set, so setting the text does not run it; the
		// OK state is worked out once later in this method.
		userNameTextField.setText(userIdentity.getName());
		userNameTextField.getDocument().addDocumentListener(documentListener);
		userNameTextField.requestFocus();

		if (userIdentity.getEncryptedPassword() != null) {
			try {
				EncryptUtilAM encrypter = (EncryptUtilAM)ManagerRegistry.getManagerStartsWith(id, "COMMON.EncryptUtilAM");
				// The stored password is decoded into both fields, so an existing identity starts
				// with matching password and confirmation.
				passwordTextField.setText(new String(encrypter.decodeBase64ToChar(userIdentity.getEncryptedPassword())));
				confirmTextField.setText(new String(encrypter.decodeBase64ToChar(userIdentity.getEncryptedPassword())));
			} catch (Exception e) {
				logger.debug("Unable to decrypt password", e);
				// A decoding failure leaves both password fields empty and OK disabled.
				ThrowableDialog.showThrowable(UserIdentityDialog.this, rbh.getStdMsg("error_noun"), rbh.getStdMsg("password_decryption_error"), e);
			}
		}

		passwordTextField.getDocument().addDocumentListener(documentListener);
		confirmTextField.getDocument().addDocumentListener(documentListener);

		// Without opacity, border or editing, the system name field looks like a label but its
		// text can still be selected.
		systemNameTextField.setOpaque(false);
		systemNameTextField.setBorder(BorderFactory.createEmptyBorder());
		systemNameTextField.setEditable(false);

		// Sets the first OK state by hand, because the listeners only react to later edits.
		okButton.setEnabled(userNameTextField.getText().length() > 0 && passwordTextField.getPassword().length > 0 &&
		confirmTextField.getPassword().length > 0);
		setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The OK handler runs inside the construct step of a SwingWorkerTarget passed to
				// suspendAndRun.
				suspendAndRun(new SwingWorkerTarget() {
					@Override
					public void construct() {
						okButton_actionPerformed();
					}
				});
			}
		});

		setCancelButton(cancelButton);
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});

		this.getContentPane().setLayout(gridBagLayout1);

		// Rows 0 to 3 hold label and field pairs, with each field spanning grid columns 1 and 2;
		// row 4 holds OK in column 1 and Cancel in column 2.
		this.getContentPane().add(systemNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 6), 0, 0));
		this.getContentPane().add(systemNameTextField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 6, 12), 0, 0));
		this.getContentPane().add(userNameLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
		this.getContentPane().add(userNameTextField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
		this.getContentPane().add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
		this.getContentPane().add(passwordTextField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
		this.getContentPane().add(confirmLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 6, 6), 0, 0));
		this.getContentPane().add(confirmTextField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 12), 0, 0));
		this.getContentPane().add(okButton, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(18, 6, 6, 6), 0, 0));
		this.getContentPane().add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(18, 6, 6, 12), 0, 0));

		// Set help context
		setDefaultHelp(CommonHelpManager.ID_NETWORK_IDENTITY_DIALOG);
	}

	void cancelButton_actionPerformed() {
		suspendAndRun(new SwingWorkerTarget() {

			@Override
			public void construct() {
				try {
					// Any exception from the refresh, including the one raised when there is no
					// refreshable parent, is discarded here.
					refreshParent.refreshWindow(null);
				}
				catch(Exception ex) {
					//ignore
				}
			}

			@Override
			public void finished() {
				// The dialog is hidden in the finished step, after the construct step has run.
				setVisible(false);
			}
		});
	}

	void okButton_actionPerformed() {

		String text = userNameTextField.getText();
		// These checks repeat the conditions the OK button already depends on, and each failure
		// shows a message and returns without saving.
		if (text == null || userNameTextField.getText().length() <= 0) {
			JOptionPane.showMessageDialog(this, rbh.getStdMsg("user_name_enter_prompt"), rbh.getStdMsg("user_name_invalid_error"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		char[] password = passwordTextField.getPassword();
		if (password == null || password.length <= 0) {
			JOptionPane.showMessageDialog(this, rbh.getStdMsg("password_enter_prompt"), rbh.getStdMsg("password_invalid_error"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		char[] confirm = confirmTextField.getPassword();
		if (confirm == null || confirm.length <= 0) {
			JOptionPane.showMessageDialog(this, rbh.getStdMsg("password_confirm_prompt"), rbh.getStdMsg("password_invalid_error"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The confirmation must match both in length and in every character. Example: "abc" and
		// "abd" pass the length test but fail at index 2.
		if (password.length != confirm.length) {
			JOptionPane.showMessageDialog(this, rbh.getStdMsg("password_verify_prompt"), rbh.getStdMsg("password_invalid_error"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		for (int i = 0; i < password.length; i++) {
			if (password[i] != confirm[i]) {
				JOptionPane.showMessageDialog(this, rbh.getStdMsg("password_verify_equal_prompt"), rbh.getStdMsg("password_invalid_error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		// The child identity is attached only when the root has no identity yet under this system
		// id, so the same child is not added twice.
		if (rootIdentity.getIdentity(String.valueOf(systemIID)) == null) {
			userIdentity.setSystem(String.valueOf(systemIID));
			rootIdentity.addIdentity(userIdentity);
		}
		// The name is saved in upper case, for example "admin" becomes "ADMIN".
		userIdentity.setName(text.toUpperCase());

		try {
			EncryptUtilAM encrypter = (EncryptUtilAM)ManagerRegistry.getManagerStartsWith(id, "COMMON.EncryptUtilAM");
			// The password is stored only as the Base64 value returned by the encryption manager.
			userIdentity.setEncryptedPassword(encrypter.encodeCharToBase64(password));

			UserIdentityDM uiDM = (UserIdentityDM)ManagerRegistry.getManagerStartsWith(id, "COMMON.UserIdentityDM");

			// The identity is also added to the current user's identity for the root's system
			// before the root identity is saved.
			CurrentUser.getInstance().getIdentity().getIdentity(rootIdentity.getSystem()).addIdentity(userIdentity);

			uiDM.save(rootIdentity);

			// The parent is refreshed and the dialog hidden only after a successful save; if any
			// of the caught exceptions occurs, the dialog stays open with an error shown.
			if (refreshParent != null) {
				refreshParent.refreshWindow(this);
			}
			setVisible(false);
		} catch (ActionFailedException e) {
			logger.debug("Unable to encrypt password", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("password_encryption_error"), e);
		} catch (DataException e) {
			logger.debug("Unable to save user identity", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("save_user_identity_error"), e);
		} catch (ResourceUnavailableException e) {
			logger.debug("Unable to save user identity", e);
			ThrowableDialog.showThrowable(this, rbh.getStdMsg("save_user_identity_error"), e);
		}
	}
}
