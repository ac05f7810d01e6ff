/*
 * Edits one ConnectionInfo in a modal dialog: the constructor stores the producer, the info and
 * its row, builds the form from the info's current values in jbInit, then trims the form according
 * to ConnectionPropertiesControls and centres it over the owner. The two radio buttons choose
 * between a stand-alone and a host connection and switch the port spinner on or off, while
 * document listeners on the alias and address keep the auto-connect box enabled only when both
 * hold text. OK validates the alias, the address and the matching passwords, copies every field
 * plus a mode/option pair back into the ConnectionInfo, and hands it to the producer at the stored
 * row. Verify passes a SwingWorkerTarget to suspendAndRun that checks the system, with or without
 * credentials, by the route the selected type calls for.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.as400.util.OS400HostServers;
import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.access.GuiPeerSingleton;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.NumberSpinner;
import com.elratia.common.client.components.RestrictedInputPasswordField;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.DspMsgPane;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.access.ExistsAlreadyException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserCredential;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerAlreadyConnectedException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ConnectionPropertiesDialog extends HSJDialog
{
	/**
	 * One handler, keyed by this class's name, supplies every label and message used below,
	 * including the spinner's name at field initialisation.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesDialog.class.getName());

	/**
	 * These bounds are public and not final; they are read each time a spinner is built and each
	 * time jbInit clamps the stored port.
	 */
	public static int PORT_DEFAULT = 7474;
	public static int PORT_MINIMUM = 1025;
	public static int PORT_MAXIMUM = 65535;

	private JLabel aliasLabel = new JLabel();
	private HSJTextField aliasTextField;
	private JLabel ipAddressLabel = new JLabel();
	private HSJTextField ipAddressTextField;
	private JLabel portLabel = new JLabel();
	/**
	 * Built during field initialisation with the range 1025 to 65535 and a step of 1, so it
	 * already exists when jbInit sets its format and value.
	 */
	private NumberSpinner portSpinner = new NumberSpinner(rbh.getText("port"), PORT_DEFAULT, PORT_MINIMUM, PORT_MAXIMUM, 1L, true);
	private JButton verifyButton = new JButton();
	private JLabel systemTypeLabel = new JLabel();

	private JRadioButton standAloneRadioButton = new JRadioButton();
	private JRadioButton hostRadioButton = new JRadioButton();
	private JPanel okCancelPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JPanel systemTypeButtonPanel = new JPanel();
	private JPanel connectionPropertiesPanel = new JPanel();
	private ButtonGroup systemTypeButtonGroup = new ButtonGroup();
	/**
	 * Edited in place rather than copied, so changes written by jbInit or by OK are visible to
	 * whoever passed it in.
	 */
	private ConnectionInfo connectionInfo;
	private JLabel userNameLabel = new JLabel();
	private JLabel passwordLabel = new JLabel();
	private JLabel confirmPasswordLabel = new JLabel();
	private HSJTextField userNameTextField;
	private RestrictedInputPasswordField passwordTextField;
	private RestrictedInputPasswordField confirmPasswordTextField;
	private JCheckBox autoConnectCB = new JCheckBox();
	private GridBagLayout userInfoPanelLayout = new GridBagLayout();
	private JPanel userInfoPanel = new JPanel();
	private JPanel connectionInfoPanel = new JPanel();

	/**
	 * Receives the edited ConnectionInfo at the stored row when OK succeeds; a duplicate is
	 * reported back as ExistsAlreadyException.
	 */
	private ConnectionPropertiesDataSetProducer producer;
	private int row;

	/**
	 * jbInit must run before applyControls, because applyControls removes components from the
	 * panels jbInit fills and clicks radio buttons whose listeners jbInit attaches.
	 */
	public ConnectionPropertiesDialog(ConnectionPropertiesListDialog owner, ConnectionPropertiesDataSetProducer producer, ConnectionInfo connectionInfo, int row, ConnectionPropertiesControls cpControls)
	{
		super(owner, true);

		this.producer = producer;
		this.connectionInfo = connectionInfo;
		this.row = row;

		jbInit();

		applyControls(cpControls);

		WindowSizing.centerWindowOverWindow(owner, this, true);
	}

	// Component initialization
	private void jbInit()
	{
		setDefaultHelp(CommonHelpManager.ID_CONNECTION_PROPERTIES);
		setResizable(false);
		this.setTitle(rbh.getText("title"));
		portLabel.setText(rbh.getText("port"));

		// An out-of-range stored port is overwritten in the ConnectionInfo itself, before any OK,
		// so even a cancelled dialog leaves the change behind: a stored port of 80 is below 1025
		// and becomes 7474.
		if (connectionInfo.getPort() < PORT_MINIMUM || connectionInfo.getPort() > PORT_MAXIMUM)
		{
			connectionInfo.setPort(PORT_DEFAULT);
		}
		// The pattern pads the display to at least four digits; every value in the allowed range
		// already has four or five digits.
		portSpinner.setNumberFormat(new DecimalFormat("0000"));

		portSpinner.setValue(new Integer(connectionInfo.getPort()));

		verifyButton.setText(rbh.getText("verify"));
		verifyButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				verifyButton_actionPerformed();
			}
		});

		systemTypeLabel.setText(rbh.getText("system_type"));
		standAloneRadioButton.setText(rbh.getText("stand_alone"));
		standAloneRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// Action listeners fire on clicks and on doClick, not on setSelected, which is why
				// the initial branch below also sets the spinner state directly.
				ConnectionPropertiesDialog.this.portSpinner.setEnabled(!ConnectionPropertiesDialog.this.standAloneRadioButton.isSelected());
			}
		});
		hostRadioButton.setText(rbh.getText("host_type"));
		hostRadioButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				ConnectionPropertiesDialog.this.portSpinner.setEnabled(ConnectionPropertiesDialog.this.hostRadioButton.isSelected());
			}
		});
		// mode 1 is a host connection
		if (connectionInfo.getMode() == 1)
		{
			hostRadioButton.setSelected(true);
			portSpinner.setEnabled(true);
		}
		else
		{
			standAloneRadioButton.setSelected(true);
			portSpinner.setEnabled(false);
		}

		okButton.setText(rbh.getStdMsg("ok_verb"));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				okButton_actionPerformed();
			}
		});
		cancelButton.setText(rbh.getStdMsg("cancel_verb"));
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				cancelButtonAction();
			}
		});

		// Input length limits are 50 characters for address and user name, 30 for the alias and
		// 128 for each password.
		ipAddressTextField = new RestrictedInputTextField(50, false);
		ipAddressTextField.setColumns(15);
		aliasTextField = new RestrictedInputTextField(30, false);
		aliasTextField.setColumns(15);
		userNameTextField = new RestrictedInputTextField(50, false);
		userNameTextField.setColumns(12);
		passwordTextField = new RestrictedInputPasswordField(128, false);
		passwordTextField.setColumns(12);
		confirmPasswordTextField = new RestrictedInputPasswordField(128, false);
		confirmPasswordTextField.setColumns(12);

		userNameLabel.setText(rbh.getText("user_name"));
		userNameTextField.setText(connectionInfo.getUserName());

		passwordLabel.setText(rbh.getText("password"));
		// Both password fields are seeded with the stored password, so an unchanged password
		// passes the match check in ensureSamePassword.
		passwordTextField.setText(connectionInfo.getPassword());

		confirmPasswordLabel.setText(rbh.getText("password_confirm"));
		confirmPasswordTextField.setText(connectionInfo.getPassword());

		autoConnectCB.setText(rbh.getText("auto_connect"));
		autoConnectCB.setSelected(connectionInfo.isAutoReconnect());

		aliasLabel.setText(rbh.getText("alias"));
		aliasTextField.setText(connectionInfo.getSystemAlias());

		ipAddressLabel.setText(rbh.getText("ip_address"));
		ipAddressTextField.setText(connectionInfo.getSystemName());

		connectionPropertiesPanel.setLayout(new GridBagLayout());
		okCancelPanel.setLayout(new GridBagLayout());
		systemTypeButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 6));
		userInfoPanel.setLayout(userInfoPanelLayout);
		userInfoPanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		userInfoPanel.add(userNameTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		userInfoPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		userInfoPanel.add(passwordTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		userInfoPanel.add(confirmPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		userInfoPanel.setBorder(BorderFactory.createTitledBorder(rbh.getText("login_confirm")));
		// The confirm field spans four grid columns, unlike the other fields in this panel.
		userInfoPanel.add(confirmPasswordTextField, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.setLayout(new GridBagLayout());
		systemTypeButtonGroup.add(standAloneRadioButton);
		systemTypeButtonGroup.add(hostRadioButton);
		systemTypeButtonPanel.add(standAloneRadioButton);
		systemTypeButtonPanel.add(hostRadioButton);
		connectionInfoPanel.setBorder(BorderFactory.createTitledBorder(rbh.getText("conn_info")));
		connectionInfoPanel.add(systemTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.add(systemTypeButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		connectionInfoPanel.add(ipAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.add(ipAddressTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.add(portLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.add(portSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionInfoPanel.add(autoConnectCB, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		JPanel verifyPanel = new JPanel(new GridBagLayout());
		verifyPanel.add(userInfoPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		verifyPanel.add(verifyButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 6, 6, 0), 0, 0));
		// The credential box and the Verify button share one row, with the button anchored to the
		// bottom-left of its cell.
		connectionInfoPanel.add(verifyPanel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Cancel goes in grid column 1 and OK in column 0, so OK appears to the left of Cancel
		// despite the order of these calls.
		okCancelPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 0, 0), 0, 0));
		okCancelPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		connectionPropertiesPanel.add(aliasLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionPropertiesPanel.add(aliasTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionPropertiesPanel.add(connectionInfoPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		connectionPropertiesPanel.add(okCancelPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		connectionPropertiesPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		this.getContentPane().add(connectionPropertiesPanel);

		setDefaultButton(okButton);
		setCancelButton(cancelButton);

		// Every insert, removal or attribute change in the address or alias recomputes whether
		// auto-connect may be ticked.
		final Document ipAddressDocument = ipAddressTextField.getDocument();
		ipAddressDocument.addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}
		});

		final Document aliasDocument = aliasTextField.getDocument();
		aliasDocument.addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				testAutoConnect();
			}
		});

		// The listeners only react to later edits, so this call sets the checkbox state from the
		// values loaded above.
		testAutoConnect();

	}

	void enableVerifyButton()
	{
		// The address is not trimmed here, so a single space is enough to enable the button.
		verifyButton.setEnabled(ipAddressTextField.getText().length() > 0);
	}

	private void testAutoConnect()
	{
		// Only the alias is trimmed: an alias of "  " disables the checkbox, while an address of "
		// " still counts as present.
		boolean correctAlias = (aliasTextField.getText().trim().length() > 0);
		boolean correctIpAddress = (ipAddressTextField.getText().length() > 0);
		autoConnectCB.setEnabled(correctIpAddress && correctAlias);
	}

	/**
	 * Validation stops at the first missing field, alias before address, so only one error dialog
	 * appears before the password check.
	 */
	void okButton_actionPerformed()
	{
		boolean validData = true;
		char[] password = null;

		// This test does not trim, so an alias made only of spaces passes here even though it
		// leaves auto-connect disabled.
		if (aliasTextField.getText() == null || aliasTextField.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this, rbh.getText("alias_required"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
			aliasTextField.requestFocusInWindow();
			validData = false;
		}
		else if (ipAddressTextField.getText() == null || ipAddressTextField.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this, rbh.getText("ipaddress_required"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
			ipAddressTextField.requestFocusInWindow();
			validData = false;
		}

		// The assignment inside the condition runs only when the earlier checks passed; a mismatch
		// has already been reported by ensureSamePassword.
		if (validData && (password = ensureSamePassword()) == null)
		{
			validData = false;
		}

		if (validData)
		{
			// now that we've validated our data, save it in the ConnectionInfo
			// object.

			try
			{
				// The port is the first value written, so if reading the spinner throws, no other
				// field of the ConnectionInfo has changed yet when the method returns.
				connectionInfo.setPort(portSpinner.getValueAsInt());
			}
			catch (Exception e)
			{
				portSpinner.requestFocusInWindow();
				ThrowableDialog.showThrowable(this, rbh.getMsg("invalid_port"), rbh.getMsg("invalid_port"), e);
				return;
			}

			connectionInfo.setPassword(new String(password));
			connectionInfo.setSystemAlias(aliasTextField.getText());
			connectionInfo.setSystemName(ipAddressTextField.getText());
			connectionInfo.setUserName(userNameTextField.getText());
			connectionInfo.setAutoReconnect(autoConnectCB.isSelected());

			// mode 0 / option 4: stand-alone host servers; mode 1 / option 8: host peer
			if (standAloneRadioButton.isSelected())
			{
				connectionInfo.setMode(0);
				connectionInfo.setConnectOption(4);
			}
			else if (hostRadioButton.isSelected())
			{
				connectionInfo.setMode(1);
				connectionInfo.setConnectOption(8);
			}

			try
			{
				// The dialog closes only after add succeeds; on a duplicate it stays open, with
				// the edits already written into connectionInfo.
				producer.add(connectionInfo, row);
				cancelButtonAction();
			}
			catch (ExistsAlreadyException e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Compares the two fields character by character and shows the mismatch dialog itself, so
	 * callers only test for null. Fields "abc" and "abd" are equal in length but fail at index 2.
	 * Two empty fields match and yield an empty array, not null, so an empty password passes.
	 */
	private char[] ensureSamePassword() throws HeadlessException
	{
		char[] password = passwordTextField.getPassword();
		char[] confirmPassword = confirmPasswordTextField.getPassword();
		char[] returnPassword = null;

		if (password.length == confirmPassword.length)
		{
			boolean same = true;
			for (int i = 0; i < password.length; i++)
			{
				if (password[i] != confirmPassword[i])
				{
					same = false;
					break;
				}
			}
			if (same)
			{
				returnPassword = password;
			}
		}
		if (returnPassword == null)
		{
			JOptionPane.showMessageDialog(this, rbh.getText("passwords_differ"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
		}

		return returnPassword;
	}

	private void applyControls(ConnectionPropertiesControls cpControls)
	{
		// Without permission the checkbox is removed from the panel, though its stored selection
		// is still copied on OK.
		if (!cpControls.isAutoConnectAllowed())
			connectionInfoPanel.remove(autoConnectCB);

		// The codes 4 and 8 are the same values OK writes as the connect option for stand-alone
		// and host respectively.
		int[] allowedTypes = cpControls.getConnectionTypes();

		// Only a single allowed type hides the chooser; an empty array or two or more types leave
		// both radio buttons on screen.
		if (allowedTypes.length == 1)
		{
			connectionInfoPanel.remove(systemTypeLabel);
			connectionInfoPanel.remove(systemTypeButtonPanel);
			systemTypeButtonPanel.removeAll();

			if (allowedTypes[0] == 4)
			{
				connectionInfoPanel.remove(portLabel);
				connectionInfoPanel.remove(portSpinner);

				// doClick fires the listener registered in jbInit, so the radio button and the
				// spinner's enabled state change exactly as they would for a user click.
				standAloneRadioButton.doClick();
			}
			else if (allowedTypes[0] == 8)
			{
				// With only host connections allowed, the address label switches to its
				// host-specific text and the port controls stay.
				ipAddressLabel.setText(rbh.getText("host_ip_address"));

				hostRadioButton.doClick();
			}
		}
	}

	void verifyButton_actionPerformed()
	{
		// Address and port are read from the components here, before the target is built, so the
		// target only uses these captured copies.
		final String address = ipAddressTextField.getText();
		final int port = portSpinner.getValueAsInt();

		// An empty address gives a warning and no check; a password mismatch is reported inside
		// ensureSamePassword and also runs no check.
		if (address.length() == 0)
		{
			JOptionPane.showMessageDialog(this, rbh.getText("address_empty_error"), rbh.getText("verify_title"), JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			char[] password;

			if ((password = ensureSamePassword()) == null)
			{
				// Should be handled in ensureSamePassword...
			}
			else
			{
				final String userName = userNameTextField.getText();

				suspendAndRun(new SwingWorkerTarget()
				{
					@Override
					public void construct()
					{
						// The credential check needs both a user name and a password; a user name
						// with an empty password falls back to the address-only check.
						if (userName != null && userName.length() > 0 && password != null && password.length > 0)
						{
							verifyConnection(address, port, userName, password);
						}
						else
						{
							verifyConnection(address, port);
						}
					}
				});
			}
		}
	}

	/**
	 * Address-only check. In stand-alone mode the port is not used and the host servers at the
	 * address are probed; in host mode success means only that a TCP connection to address and
	 * port opened.
	 */
	private void verifyConnection(String address, int port)
	{
		if (standAloneRadioButton.isSelected())
		{
			try
			{
				OS400HostServers.checkDCHostServers(address);
				JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (ResourceUnavailableException e1)
			{
				// Unavailable host servers are shown with the exception's own message; any other
				// failure is shown under the generic failure text.
				ThrowableDialog.showThrowable(this, e1.getMessage(), e1);
			}
			catch (Exception e)
			{
				DspMsgPane.showError(this, e, rbh.getText("verify_failed"));
			}
		}
		else
		// Host
		{
			Socket sock = null;
			try
			{
				// An unresolvable name is caught separately so its message can name the address
				// that failed.
				sock = new Socket(address, port);
				JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (UnknownHostException e)
			{
				ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getMsg("verify_unknown_host", address), e);
			}
			catch (Exception e)
			{
				ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getText("verify_bad"), e);
			}
			finally
			{
				try
				{
					// The socket is closed whether or not a message was shown, and a failure while
					// closing is deliberately swallowed so it cannot replace the result already
					// reported.
					if (sock != null)
					{
						sock.close();
					}
				}
				catch (Exception e1)
				{
					// Ignore.
				}
			}
		}
	}

	// Returns false only when a stand-alone validation fails; a host check
	// always returns true.
	private boolean verifyConnection(String address, int port, String userName, char[] password)
	{
		// Starts true, and only the stand-alone catch blocks below set it to false.
		boolean connected = true;

		if (standAloneRadioButton.isSelected())
		{
			try
			{
				// The password is turned into a String only for this call; the stand-alone route
				// uses the address, not the port.
				ValidateAS400Connection.validate(address, userName, String.valueOf(password));
				JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (ResourceUnavailableException e1)
			{
				ThrowableDialog.showThrowable(this, e1.getMessage(), e1);
				connected = false;
			}
			catch (Exception e)
			{
				DspMsgPane.showError(this, e, rbh.getText("verify_failed"));
				connected = false;
			}
		}
		else
		// Host
		{
			// Describes the target peer with the single typed address and the spinner's port.
			PeerDescriptor peerDescriptor = new PeerDescriptor();
			peerDescriptor.addAddress(address);
			peerDescriptor.setPort(port);
			peerDescriptor.setType(1);

			UserCredential supposedCredential = new UserCredential(userName, password);
			try
			{
				// The test connection is dropped right after it succeeds, so verifying leaves no
				// open peer link; if connecting throws, there is nothing to disconnect.
				PeerID check = GuiPeerSingleton.getGuiPeer().connectToPeer(peerDescriptor, supposedCredential);
				GuiPeerSingleton.getGuiPeer().disconnectFromPeer(check);

				JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch (InvalidCredentialsException e1)
			{
				// Rejected credentials get their own message, separate from network or other
				// failures caught below.
				ThrowableDialog.showThrowable(this, rbh.getText("verify_bad"), rbh.getText("rejected_credentials"), e1);
			}
			catch (PeerAlreadyConnectedException e1)
			{
				// A peer that is already connected is reported as information that the check could
				// not be completed, not as an error.
				ThrowableDialog.showInformation(this, rbh.getText("verify_title"), rbh.getText("verify_not_completed"), e1);
			}
			catch (Exception e)
			{
				ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getText("verify_bad"), e);
			}
		}

		return connected;
	}
}
