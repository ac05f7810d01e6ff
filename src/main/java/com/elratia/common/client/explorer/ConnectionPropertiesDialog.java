/*
 * Shows a modal dialog for editing one saved connection: alias, address, port, stand-alone or host
 * mode, user name, password with confirmation, and an auto-connect flag. The constructor clones
 * the given ConnectionInfo into connectionInfoValidate, builds and fills the widgets in jbInit,
 * and then applyControls hides whatever the controls object does not allow. Edits, including those
 * from the advanced sub-dialog, go into the clone. OK checks the fields, copies them into the
 * clone, stores a fresh clone through producer.add at the given row, and closes. Verify tests the
 * typed address, in stand-alone mode through host-server or credential checks and in host mode
 * through a socket or peer connect, and offers a password change when the password has expired.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.as400.util.OS400HostServers;
import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.access.SimplePeerSingleton;
import com.elratia.common.client.components.ChangePasswordDialog;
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
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;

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

/**
 * OK closes the dialog by calling cancelButtonAction, but only after the result has been stored,
 * so a failed save leaves the dialog open with the user's edits intact.
 */
public class ConnectionPropertiesDialog extends HSJDialog
{
    /**
     * Supplies every label and message in the dialog, looked up by key under this class's name;
     * standard words such as OK, Cancel and Error come from getStdMsg instead of getText.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesDialog.class.getName());
    /**
     * Start value of the spinner, and the value that replaces any stored port lying outside the
     * minimum-to-maximum range when the dialog opens.
     */
    public static int PORT_DEFAULT = 7474;
    public static int PORT_MINIMUM = 1025;
    // port number should not be more than 65635
    public static int PORT_MAXIMUM = 65635;
    private JLabel aliasLabel = new JLabel();
    private HSJTextField aliasTextField;
    private JLabel ipAddressLabel = new JLabel();
    private HSJTextField ipAddressTextField;
    private JLabel portLabel = new JLabel();
    /**
     * Spinner bounds come from the constants above, with a step of 1; the value it holds is read
     * again by both OK and Verify.
     */
    private NumberSpinner portSpinner = new NumberSpinner(rbh.getText("port"), PORT_DEFAULT, PORT_MINIMUM, PORT_MAXIMUM, 1L, true);

    private JButton verifyButton = new JButton();
    private JButton advancedButton = new JButton();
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
     * The object passed to the constructor. A successful OK replaces it with a clone of
     * connectionInfoValidate, and the password-change dialogs write address, user and password
     * into it.
     */
    private ConnectionInfo connectionInfo;
    /**
     * Working copy that collects every edit, including the ASP group and library set by the
     * advanced dialog; OK and Verify both read those two values from here rather than from any
     * field.
     */
    private ConnectionInfo connectionInfoValidate;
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
     * Receives the finished ConnectionInfo on OK, placed at position row.
     */
    private ConnectionPropertiesDataSetProducer producer;
    private int row;

    public ConnectionPropertiesDialog(ConnectionPropertiesListDialog connectionPropertiesListDialog,
            ConnectionPropertiesDataSetProducer producer, ConnectionInfo connectionInfo, int row, ConnectionPropertiesControls controls)
    {
        super(connectionPropertiesListDialog, true);
        this.producer = producer;
        this.connectionInfo = connectionInfo;
        // Remember the original so we can verify against the original
        this.connectionInfoValidate = (ConnectionInfo) connectionInfo.clone();
        this.row = row;
        // jbInit has to run before applyControls, because applyControls removes components that
        // jbInit adds to the panels and clicks radio buttons whose listeners jbInit registers.
        jbInit();
        applyControls(controls);
        WindowSizing.centerWindowOverWindow(connectionPropertiesListDialog, this, true);
    }

    private void jbInit()
    {
        setDefaultHelp(CommonHelpManager.ID_CONNECTION_PROPERTIES);

        setResizable(false);
        setTitle(rbh.getText("title"));
        portLabel.setText(rbh.getText("port"));
        // Example: a stored port of 80 is below 1025, so connectionInfo is set to 7474 and the
        // spinner shows 7474. The clone was taken before this step and still holds 80, but OK
        // overwrites its port from the spinner anyway.
        if (connectionInfo.getPort() < PORT_MINIMUM || connectionInfo.getPort() > PORT_MAXIMUM) {
            connectionInfo.setPort(PORT_DEFAULT);
        }
        // Every value allowed by the minimum of 1025 already has four or five digits, so this
        // pattern never adds leading zeros.
        portSpinner.setNumberFormat(new DecimalFormat("0000"));
        portSpinner.setValue(new Integer(connectionInfo.getPort()));

        verifyButton.setText(rbh.getText("verify")); //$NON-NLS-1$
        verifyButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                verifyButton_actionPerformed();
            }
        });

        advancedButton.setText(rbh.getText("advanced")); //$NON-NLS-1$
        advancedButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                advancedButton_actionPerformed();
            }
        });

        systemTypeLabel.setText(rbh.getText("system_type")); //$NON-NLS-1$
        standAloneRadioButton.setText(rbh.getText("stand_alone")); //$NON-NLS-1$
        // Selecting stand-alone disables the port spinner, since that mode's checks never use the
        // port. These action listeners fire on a click or doClick, not on setSelected, which is
        // why the initial selection below also sets the spinner state directly.
        standAloneRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                portSpinner.setEnabled(!standAloneRadioButton.isSelected());
            }
        });
        hostRadioButton.setText(rbh.getText("host_type")); //$NON-NLS-1$
        hostRadioButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                portSpinner.setEnabled(hostRadioButton.isSelected());
            }
        });

        // Only mode 1 counts as host here, so any other stored mode, whatever its value, opens the
        // dialog in stand-alone with the port disabled.
        int connectionMode = connectionInfo.getMode();

        // mode 1 is host servers, anything else is stand alone
        if (connectionMode == 1)
        {
            hostRadioButton.setSelected(true);
            portSpinner.setEnabled(true);
        }
        else
        {
            standAloneRadioButton.setSelected(true);
            portSpinner.setEnabled(false);
        }

        okButton.setText(rbh.getStdMsg("ok_verb")); //$NON-NLS-1$
        okButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed();
            }
        });

        cancelButton.setText(rbh.getStdMsg("cancel_verb")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                cancelButtonAction();
            }
        });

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

        userNameLabel.setText(rbh.getText("user_name")); //$NON-NLS-1$
        // Both password fields get the same stored password, so a dialog closed without touching
        // them passes the match check in ensureSamePassword.
        userNameTextField.setText(connectionInfo.getUserName());

        passwordLabel.setText(rbh.getText("password")); //$NON-NLS-1$
        passwordTextField.setText(connectionInfo.getPassword());

        confirmPasswordLabel.setText(rbh.getText("password_confirm")); //$NON-NLS-1$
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
        // Labels sit in column 0 and their fields in column 1, over three rows: user, password,
        // confirmation.
        userInfoPanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        userInfoPanel.add(userNameTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        userInfoPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        userInfoPanel.add(passwordTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        userInfoPanel.add(confirmPasswordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        userInfoPanel.setBorder(BorderFactory.createTitledBorder(rbh.getText("login_confirm")));
        userInfoPanel.add(confirmPasswordTextField, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        connectionInfoPanel.setLayout(new GridBagLayout());

        systemTypeButtonGroup.add(standAloneRadioButton);
        systemTypeButtonGroup.add(hostRadioButton);

        systemTypeButtonPanel.add(standAloneRadioButton);
        systemTypeButtonPanel.add(hostRadioButton);

        connectionInfoPanel.setBorder(BorderFactory.createTitledBorder(rbh.getText("conn_info")));
        connectionInfoPanel.add(systemTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        connectionInfoPanel.add(systemTypeButtonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        connectionInfoPanel.add(ipAddressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        connectionInfoPanel.add(ipAddressTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        connectionInfoPanel.add(portLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        connectionInfoPanel.add(portSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        connectionInfoPanel.add(autoConnectCB, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

        // Hack together the last row: first cell contains userInfoPanel, second cell is vertical split for buttons
        JPanel hackPanel = new JPanel(new GridBagLayout());
        // userInfoPanel spans two grid rows, so the advanced button (top row, north-west) and the
        // verify button (bottom row, south-west) stack on its right.
        hackPanel.add(userInfoPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        hackPanel.add(advancedButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(12, 6, 6, 6), 0, 0));
        hackPanel.add(verifyButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 6,
                6, 0), 0, 0));
        connectionInfoPanel.add(hackPanel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        okCancelPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 6, 0, 0), 0, 0));
        // OK is placed at gridx 0 and Cancel at gridx 1, so OK appears to the left of Cancel even
        // though it is added second.
        okCancelPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6,
                0, 0, 6), 0, 0));

        connectionPropertiesPanel.add(aliasLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        connectionPropertiesPanel.add(aliasTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        connectionPropertiesPanel.add(connectionInfoPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The button panel takes column 1 of the last row and anchors east, so it lines up on the
        // right under the connection panel.
        connectionPropertiesPanel.add(okCancelPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        connectionPropertiesPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        getContentPane().add(connectionPropertiesPanel);

        setDefaultButton(okButton);
        setCancelButton(cancelButton);

        // ip address listener
        ipAddressTextField.getDocument().addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent e)
            {
                // Each of the three document events calls testAutoConnect, so the checkbox follows
                // every typed, pasted or deleted character.
                testAutoConnect();
            }

            public void removeUpdate(DocumentEvent e)
            {
                testAutoConnect();
            }

            public void changedUpdate(DocumentEvent e)
            {
                testAutoConnect();
            }
        });

        // alias listener
        aliasTextField.getDocument().addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent e)
            {
                testAutoConnect();
            }

            public void removeUpdate(DocumentEvent e)
            {
                testAutoConnect();
            }

            public void changedUpdate(DocumentEvent e)
            {
                testAutoConnect();
            }
        });

        // The alias and address fields were filled before these listeners were attached, so this
        // call sets the checkbox's starting state.
        testAutoConnect();
    }

    void enableVerifyButton()
    {
        // Enables Verify only while the address text is non-empty; spaces count as content because
        // the text is not trimmed.
        verifyButton.setEnabled(ipAddressTextField.getText().length() > 0);
    }

    private void testAutoConnect()
    {
        // The alias is trimmed but the address is not. An alias of only spaces leaves the checkbox
        // disabled, while an address of one space counts as present.
        boolean hasAlias = aliasTextField.getText().trim().length() > 0;
        boolean hasAddress = ipAddressTextField.getText().length() > 0;
        autoConnectCB.setEnabled(hasAddress && hasAlias);
    }

    void okButton_actionPerformed()
    {
        // This alias check does not trim, unlike testAutoConnect, so an alias of only spaces
        // passes here while auto-connect stays disabled.
        if ((aliasTextField.getText() == null || (aliasTextField.getText().length() == 0)))
        {
            JOptionPane.showMessageDialog(this, rbh.getText("alias_required"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            aliasTextField.requestFocusInWindow();
            return;
        }
        else if (ipAddressTextField.getText() == null || (ipAddressTextField.getText().length() == 0))
        {
            JOptionPane.showMessageDialog(this, rbh.getText("ipaddress_required"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            ipAddressTextField.requestFocusInWindow();
            return;
        }

        // A null return means the fields differ and the error has already been shown. Two empty
        // fields match and return an empty array, so a blank password is accepted.
        char[] password = ensureSamePassword();
        if (password == null)
        {
            // The passwords do not match
            return;
        }
        
        // The ASP group comes from the working copy, where the advanced dialog may have changed
        // it. Any value other than *CURUSR stops OK in host mode but is allowed in stand-alone
        // mode.
        String aspGrp = connectionInfoValidate.getASPGroup();
        if (!"*CURUSR".equals(aspGrp)){
            if (hostRadioButton.isSelected()) {
                JOptionPane.showMessageDialog(this, 
                        "ASP Group " + aspGrp + " is not valid in HOST mode.  Only " + "*CURUSR"
                        + " is currently supported.", rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        try
        {
            // Any exception while reading the spinner value leaves the dialog open, puts focus on
            // the spinner, and shows the error before any other field is copied.
            connectionInfoValidate.setPort(portSpinner.getValueAsInt());
        }
        catch (Exception e1)
        {
            portSpinner.requestFocusInWindow();
            ThrowableDialog.showThrowable(this, rbh.getMsg("invalid_port"), rbh.getMsg("invalid_port"), e1);
            return;
        }

        // The char array is turned into a String here because ConnectionInfo keeps the password as
        // text.
        connectionInfoValidate.setPassword(new String(password)); //$NON-NLS-1$

        connectionInfoValidate.setSystemAlias(aliasTextField.getText());
        connectionInfoValidate.setSystemName(ipAddressTextField.getText());
        connectionInfoValidate.setUserName(userNameTextField.getText());
        connectionInfoValidate.setAutoReconnect(autoConnectCB.isSelected());

        // stand alone: mode 0, connect option 4; host servers: mode 1, connect option 8
        if (standAloneRadioButton.isSelected())
        {
            connectionInfoValidate.setMode(0);
            connectionInfoValidate.setConnectOption(4);
        }
        else if (hostRadioButton.isSelected())
        {
            connectionInfoValidate.setMode(1);
            connectionInfoValidate.setConnectOption(8);
        }

        try
        {
            // Clone connectionInfoValidate again so we do not retain
            // the original info
            connectionInfo = (ConnectionInfo) connectionInfoValidate.clone();
            // connectionInfo is already replaced before add runs. If add throws
            // ExistsAlreadyException, its message is shown and the dialog stays open for another
            // try with the same edits.
            producer.add(connectionInfo, row);
            // Reached only when add succeeded, so the dialog closes only after the result is
            // stored.
            cancelButtonAction();
        }
        catch (ExistsAlreadyException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Compares the two password fields by length and then character by character. On a match it
     * returns the typed array; on any difference it shows the passwords_differ error and returns
     * null. The HeadlessException comes from JOptionPane.
     */
    private char[] ensureSamePassword() throws HeadlessException
    {
        // Ensure that the password typed in and the confirm password match
        char[] password = passwordTextField.getPassword();
        char[] confirmation = confirmPasswordTextField.getPassword();
        // Checking the lengths first keeps the loop index valid for both arrays.
        if (password.length != confirmation.length)
        {
            JOptionPane.showMessageDialog(this, rbh.getText("passwords_differ"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        else
        {
            for (int i = 0; i < password.length; i++)
            {
                if (password[i] != confirmation[i])
                {
                    JOptionPane.showMessageDialog(this, rbh.getText("passwords_differ"), rbh.getStdMsg("error_noun"), JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
        }
        return password;
    }

    /**
     * Adjusts the built dialog to the allowed features: it can drop the auto-connect box, hide the
     * advanced button, and hide the mode choice when only one connection type is allowed.
     */
    private void applyControls(ConnectionPropertiesControls controls)
    {

        if (!controls.isAutoConnectAllowed())
        {
            // The checkbox leaves the panel but stays a field, and OK still reads isSelected. The
            // stored auto-reconnect value that jbInit loaded is therefore saved back unchanged.
            connectionInfoPanel.remove(autoConnectCB);
        }
        advancedButton.setVisible(controls.isAspGroupOverrideAllowed());

        // If we've only got one access mode allowed, hide the relevant controls.
        int[] array = controls.getConnectionTypes();

        // Example: getConnectionTypes returning {8} hides the mode choice and forces host mode. An
        // empty array, or one with two or more entries, leaves both radio buttons visible.
        if (array.length == 1)
        {
            connectionInfoPanel.remove(systemTypeLabel);
            connectionInfoPanel.remove(systemTypeButtonPanel);
            // removeAll takes the radio buttons off the panel but keeps them in the button group,
            // so the doClick calls below still select them and fire their listeners.
            systemTypeButtonPanel.removeAll();

            if (array[0] == 4)
            {
                connectionInfoPanel.remove(portLabel);
                connectionInfoPanel.remove(portSpinner);
                // doClick runs the stand-alone listener, which disables the port, and it sets the
                // selection OK later maps to mode 0, option 4. The port widgets are removed
                // because this mode does not use them.
                standAloneRadioButton.doClick();

            }
            else if (array[0] == 8)
            {
                // In host-only mode the address label switches to the host wording, and doClick
                // enables the port spinner through the host listener.
                ipAddressLabel.setText(rbh.getText("host_ip_address"));
                hostRadioButton.doClick();
            }
        }

    }

    void advancedButton_actionPerformed()
    {
        // The dialog gets the working copy and the current host selection, so ASP group and
        // library changes made there reach OK and Verify through connectionInfoValidate.
        AdvancedConnectionPropertiesDialog acpd = new AdvancedConnectionPropertiesDialog(this, connectionInfoValidate, hostRadioButton
                .isSelected());
        acpd.pack();
        acpd.showCentered();
    }

    void verifyButton_actionPerformed()
    {

        // These values are captured in final locals before suspendAndRun, because the anonymous
        // target can only read final locals. The ASP group and library come from the working copy,
        // not from widgets.
        final String address = ipAddressTextField.getText();
        final int port = portSpinner.getValueAsInt();
        final String aspGroup = connectionInfoValidate.getASPGroup();
        final String prdLibrary = connectionInfoValidate.getLibrary();

        // An empty address stops the check with a warning before the password fields are compared.
        if (address.length() == 0)
        {
            JOptionPane.showMessageDialog(this, rbh.getText("address_empty_error"), rbh.getText("verify_title"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        final char[] password = ensureSamePassword();
        if (password == null)
        {
            return;
        }

        final String userName = userNameTextField.getText();

        suspendAndRun(new SwingWorkerTarget()
        {

            public void construct()
            {
                // The credential check runs only when both the user name and the password are
                // non-empty. For example, a user name with a blank password falls back to the
                // plain reachability check.
                if (userName != null && userName.length() > 0 && password != null && password.length > 0)
                {
                    verifyConnection(address, port, userName, password, aspGroup, prdLibrary);
                }
                else
                {
                    verifyConnection(address, port);
                }
            }
        });

    }

    /**
     * Checks reachability without credentials. Stand-alone mode asks OS400HostServers about the
     * address and ignores the port; host mode opens a TCP socket to the address and port.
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
            catch (ResourceUnavailableException ex)
            {
                // A ResourceUnavailableException gets the detailed throwable dialog with its own
                // message; any other failure gets the general verify_failed error pane.
                ThrowableDialog.showThrowable(this, ex.getMessage(), ex);
            }
            catch (Exception e)
            {
                DspMsgPane.showError(this, e, rbh.getText("verify_failed"));
            }

            return;
        }

        Socket s = null;

        // If the "host type" radio button for the server is chosen, we
        // connect to the port specified in the dialog.
        try
        {
            // Success means only that the socket constructor completed a connection. The socket is
            // closed in the finally block, and errors from closing it are ignored.
            s = new Socket(address, port);
            JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (UnknownHostException ex)
        {
            // An unknown host gets its own message that names the address; every other failure
            // shares the generic verify_bad text.
            ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getMsg("verify_unknown_host", address), ex);
        }
        catch (Exception ex)
        {
            ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getText("verify_bad"), ex);
        }
        finally
        {
            try
            {
                if (s != null)
                {
                    s.close();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Shows a ChangePasswordDialog for the typed address and user, starting with reason t. It
     * loops until the user cancels, which returns false, or until a change succeeds, which returns
     * true. A dialog closed by neither cancel nor OK is simply shown again.
     */
    private boolean showChangePasswordDialog(Throwable t, String address, String userName, char[] password)
    {
        
        ChangePasswordDialog cpd = null;
        Throwable reason = t;

        while (true) {
            if (cpd == null) {
                // create a new instance of change password dialog
                cpd = new ChangePasswordDialog(ConnectionPropertiesDialog.this, 
                        address, 
                        userName, 
                        String.valueOf(password), 
                        null, 
                        null);
            }
            
            // assign the reason to the dialog
            cpd.setReason(reason);
            // The reason is cleared once it has been handed to the dialog, so a later pass shows
            // only a new failure.
            reason = null;
            
            cpd.showCentered();

            if (cpd.isCancelledAction())
            {
                // nothing changed, go through
                break;
            }
            else if (cpd.isOkButtonPressed())
            {
                reason = null;
                String curPwd = String.copyValueOf(cpd.getPassword());
                String newPwd = String.copyValueOf(cpd.getNewPassword());
                // These setters act on connectionInfo, the constructor's object, not on the
                // working copy, so the typed address, user and current password reach
                // changePassword.
                connectionInfo.setSystemName(address);
                connectionInfo.setUserName(userName);
                connectionInfo.setPassword(curPwd);
                try
                {
                    cpd.changePassword(connectionInfo);
                    // The new password goes into both fields, so they still match and a later OK
                    // stores it.
                    passwordTextField.setText(newPwd);
                    confirmPasswordTextField.setText(newPwd);
                    String systemAlias = connectionInfo.getSystemAlias();
                    if (systemAlias == null 
                            && aliasTextField.getText().length() > 0)
                    {
                        systemAlias = aliasTextField.getText();
                    }
                    else
                    {
                        systemAlias = address;
                    }
                    
                    JOptionPane.showMessageDialog(ConnectionPropertiesDialog.this, 
                            rbh.getMsg("password_changed", systemAlias), 
                            rbh.getText("verify_title"), 
                            JOptionPane.INFORMATION_MESSAGE);
                    return true;
                }
                catch (ResourceUnavailableException e)
                {
                    // The failure becomes the reason for the next pass, and the same dialog
                    // instance is shown again with it.
                    reason = e;
                }
            }
        }

        return false;
    }
    
    /**
     * Works like the overload above but starts from the address, user and password already stored
     * in connectionInfo, and before changing the password it updates only the current password.
     */
    private boolean showChangePasswordDialog(Throwable t)
    {
        
        ChangePasswordDialog cpd = null;
        Throwable reason = t;

        while (true) {
            if (cpd == null) {
                // create a new instance of change password dialog
                cpd = new ChangePasswordDialog(ConnectionPropertiesDialog.this, 
                        connectionInfo.getSystemName(), 
                        connectionInfo.getUserName(), 
                        connectionInfo.getPassword(), 
                        null, 
                        null);
            }
            
            // assign the reason to the dialog
            cpd.setReason(reason);
            reason = null;
            
            cpd.showCentered();

            if (cpd.isCancelledAction())
            {
                // nothing changed, go through
                break;
            }
            else if (cpd.isOkButtonPressed())
            {
                reason = null;
                String curPwd = String.copyValueOf(cpd.getPassword());
                String newPwd = String.copyValueOf(cpd.getNewPassword());
                connectionInfo.setPassword(curPwd);
                try
                {
                    cpd.changePassword(connectionInfo);
                    passwordTextField.setText(newPwd);
                    confirmPasswordTextField.setText(newPwd);
                    // The confirmation names the stored alias of connectionInfo rather than the
                    // alias typed in the field.
                    JOptionPane.showMessageDialog(ConnectionPropertiesDialog.this, 
                            rbh.getMsg("password_changed", connectionInfo.getSystemAlias()), 
                            rbh.getText("verify_title"), 
                            JOptionPane.INFORMATION_MESSAGE);
                    return true;
                }
                catch (ResourceUnavailableException e)
                {
                    reason = e;
                }
            }
        }

        return false;
    }

    /**
     * Verifies the connection with credentials. In stand-alone mode it returns true on success or
     * on a successful password change, and false after any other failure. In host mode it ends at
     * the final return unless the expired-password branch returns first.
     */
    private boolean verifyConnection(String address, int port, String userName, char[] password, String aspGroup, String prdLibrary)
    {

        final String address1 = address;
        final String userName1 = userName;
        final char[] password1 = password;
        

        if (standAloneRadioButton.isSelected())
        {
            try {
                // Stand-alone mode validates the user directly against the system, passing the ASP
                // group and library from the working copy and the password as a String.
                ValidateAS400Connection.validate(address, userName, String.valueOf(password), aspGroup, prdLibrary);
                JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
                return true;   
            } catch (ResourceUnavailableException ex) {
                // Show expired password dialog.
                if (ex.getCause() instanceof AS400SecurityException) 
                {
                    // Return code 7, the expired case, opens the password-change loop and returns
                    // its result. Any other code shows the security exception and then falls
                    // through to return false.
                    AS400SecurityException ase = (AS400SecurityException) ex.getCause();
                    switch (ase.getReturnCode())
                    {
                        case 7: //PASSWORD_EXPIRED
                            return showChangePasswordDialog(ase, address1, userName1, password1);
                            
                        default:
                            // show exception dialog
                            ThrowableDialog.showThrowable(this, ase.getMessage(), ase);
                    }
                }
                else
                {
                    // show exception dialog
                    ThrowableDialog.showThrowable(this, ex.getMessage(), ex);
                }
            } catch (RuntimeException r) {
                Throwable cause = r.getCause();
                // The exception is unwrapped two levels. Example: Runtime wrapping Runtime
                // wrapping ResourceUnavailable wrapping AS400Exception shows the
                // ResourceUnavailableException's message; any other shape gets the general
                // verify_failed pane.
                if (cause instanceof RuntimeException && cause.getCause() instanceof ResourceUnavailableException && cause.getCause().getCause() instanceof AS400Exception) {
                    Throwable t = cause.getCause();
                    ThrowableDialog.showThrowable(this, t.getMessage(), t);
                } else {                   
                    DspMsgPane.showError(this, r, rbh.getText("verify_failed"));
                }
            } catch (Exception e) {
                DspMsgPane.showError(this, e, rbh.getText("verify_failed"));
            }
            
            return false;
        }

        // Host mode connects as a peer. The descriptor carries the typed address and spinner port,
        // and the credential carries user, password and ASP group.
        PeerDescriptor peerDescriptor = new PeerDescriptor();
        peerDescriptor.addAddress(address);
        peerDescriptor.setPort(port);
        // peer type 1: server
        peerDescriptor.setType(1);

        // Create a user credential
        UserCredential cred = new UserCredential(userName, password, aspGroup);

        // Attempt the connect using the specified connection information
        try
        {
            // The connection is closed again at once, because it only needs to prove that the
            // server accepted the credentials.
            PeerID peerID = SimplePeerSingleton.getSimplePeer().connectToPeer(peerDescriptor, cred);
            SimplePeerSingleton.getSimplePeer().disconnectFromPeer(peerID);

            JOptionPane.showMessageDialog(this, rbh.getText("verify_good"), rbh.getText("verify_title"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (InvalidCredentialsException ex)
        {
            String EXPIRED = rbh.getText("password_is_expired");
            
            // Expiry is detected when the exception message contains the resource text for
            // password_is_expired, compared without regard to case. Any other credential rejection
            // shows rejected_credentials.
            if (ex.getMessage().toUpperCase().contains(EXPIRED.toUpperCase()))
            {
                return showChangePasswordDialog(ex, address1, userName1, password1);
            }
            else
            {
                ThrowableDialog.showThrowable(this, rbh.getText("verify_bad"), rbh.getText("rejected_credentials"), ex);
            }
        }
        catch (PeerAlreadyConnectedException ex)
        {
            // An existing connection to the peer is reported as information that verification
            // could not complete, not as a failure.
            ThrowableDialog.showInformation(this, rbh.getText("verify_title"), rbh.getText("verify_not_completed"), ex);
        }
        catch (Exception ex)
        {
            ThrowableDialog.showThrowable(this, rbh.getText("verify_failed"), rbh.getText("verify_bad"), ex);
        }

        return true;
    }
}
