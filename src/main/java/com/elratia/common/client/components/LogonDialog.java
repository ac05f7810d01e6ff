/*
 * Sign-on dialog that collects a user name, a password and a system name. Each constructor first
 * stores the starting values, then jbInit labels the components, wires the listeners, sets the
 * title and lays out the grid. The OK button is enabled only while both the user name and the
 * system name are non-blank, and this is checked again on every edit. The system name can be
 * edited only when a partition name is supplied. Callers read isOkButtonPressed and the getters
 * once the dialog is hidden: OK only hides it, while Cancel hides and disposes it.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.ImageHandling;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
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
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Product signon dialog
 */
public class LogonDialog extends HSJDialog {

    /**
     * Supplies the localized labels, button texts and the two title variants.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(LogonDialog.class.getName());

    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel userNameLabel = new JLabel();
    private RestrictedInputTextField userNameText = new RestrictedInputTextField(50, false);
    private JLabel passwordLabel = new JLabel();
    private HSJTextField systemName = new HSJTextField();
    private JLabel systemNameLabel = new JLabel();
    private RestrictedInputPasswordField passwordText = new RestrictedInputPasswordField(128, false);
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JLabel picture = new JLabel();
    /**
     * When null, the system name is read-only and the generic title is used; it must be set before
     * jbInit runs.
     */
    private String partitionName = null;

    /**
     * Stays false unless OK is pressed, so any other way of closing the dialog reports false.
     */
    private boolean okButtonPressed;
    /**
     * Starting user name; a non-empty value makes each activation move focus to the password
     * field.
     */
    private String currentUser = "";

    /**
     * Builds the dialog with defaults: no partition, an empty user name and therefore a disabled
     * OK button.
     */
    public LogonDialog() {
        jbInit();
    }

    public LogonDialog(Frame frame, String sysName, String userName) {
        this(frame, sysName, userName, "", null);
    }

    public LogonDialog(Frame frame, String sysName, String userName, String partitionName) {
        this(frame, sysName, userName, "", partitionName);
    }

    public LogonDialog(Dialog dialog, String sysName) {
        this(dialog, sysName, "", "", null);
    }

    public LogonDialog(Dialog dialog, String sysName, String userName) {
        this(dialog, sysName, userName, "", null);
    }

    /**
     * The other Frame and Dialog constructors delegate here or to its Dialog twin, passing an
     * empty password.
     */
    public LogonDialog(Frame frame, String sysName, String userName, String password, String partitionName) {
        super(frame, true);
        initDialog(sysName, userName, password, partitionName);
    }

    public LogonDialog(Dialog dialog, String sysName, String userName, String password, String partitionName) {
        super(dialog, true);
        initDialog(sysName, userName, password, partitionName);
    }

    /**
     * These fields must be assigned before jbInit, because setupComponents reads currentUser and
     * partitionName and setupListeners reads partitionName.
     */
    private void initDialog(String sysName, String userName, String password, String partitionName) {
        this.partitionName = partitionName;
        systemName.setText(sysName);
        this.currentUser = userName;
        passwordText.setText(password);
        jbInit();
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
     * Returns the field's characters directly; getPasswordText below turns the same characters
     * into a String.
     */
    public char[] getPassword() {
        return passwordText.getPassword();
    }

    public String getPasswordText() {
        return new String(passwordText.getPassword());
    }

    /**
     * setupComponents runs before checkUserAndSystemName so that the user field already holds
     * currentUser. For example, a blank starting user leaves OK disabled.
     */
    private void jbInit() {
        setResizable(false);
        setDefaultHelp(CommonHelpManager.ID_LOGON_DIALOG);
        setupComponents();
        setupListeners();
        checkUserAndSystemName();
        // Only a non-null partition name is worked into the title message.
        if (partitionName != null) {
            super.setTitle(rbh.getMsg("TitleSystem", partitionName));
        } else {
            super.setTitle(rbh.getText("Title"));
        }
        // Grid rows: 0 is the logo spanning three columns, 1 is the system name, 2 the user, 3 the
        // password, and 4 the buttons, with OK in column 1 and Cancel in column 2.
        jPanel1
                .add(picture, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(userNameText, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(passwordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(systemNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(systemName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(passwordText, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(userNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(okButton, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(6, 6, 6, 6), 0, 0));

    }

    /**
     * Each insert, remove or attribute change in a watched document re-runs the OK-enable check.
     */
    private void setupListeners() {

        this.userNameText.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                checkUserAndSystemName();
            }

            public void insertUpdate(DocumentEvent e) {
                checkUserAndSystemName();
            }

            public void removeUpdate(DocumentEvent e) {
                checkUserAndSystemName();
            }

        });

        // The system name is watched only when it can be edited; otherwise its text stays fixed
        // after construction.
        if (partitionName != null) {
            this.systemName.getDocument().addDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    checkUserAndSystemName();
                }

                public void insertUpdate(DocumentEvent e) {
                    checkUserAndSystemName();
                }

                public void removeUpdate(DocumentEvent e) {
                    checkUserAndSystemName();
                }

            });
        }

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }

        });

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }

        });

        // On every activation with a preset user, focus goes to the password field and its content
        // is selected. invokeLater defers this until the activation event has been handled.
        addWindowListener(new WindowAdapter() {

            public void windowActivated(WindowEvent e) {
                if (currentUser != null && !currentUser.equals("")) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            passwordText.requestFocus();
                            passwordText.selectAll();
                        }

                    });
                }
            }

        });
    }

    /**
     * Gives the components their texts, sizes and roles and adds the panel to the content pane.
     */
    private void setupComponents() {

        this.passwordLabel.setText(rbh.getText("Password"));
        this.userNameLabel.setText(rbh.getText("User"));
        this.systemNameLabel.setText(rbh.getText("System"));
        this.userNameText.setText(currentUser);
        this.userNameText.setColumns(10);
        this.passwordText.setColumns(10);
        this.cancelButton.setText(rbh.getText("Cancel"));
        this.okButton.setText(rbh.getText("OK"));
        // OK becomes the default button, so Enter triggers it. Cancel is registered as the
        // window's cancel button, which HSWindow ties to ESC.
        this.okButton.setDefaultCapable(true);
        this.setDefaultButton(okButton);
        this.setCancelButton(cancelButton);
        this.jPanel1.setLayout(gridBagLayout1);
        this.picture.setIcon(ImageHandling.getIconFromClasspath("com/elratia/common/client/images/hslogo-small.gif"));
        this.picture.setHorizontalAlignment(SwingConstants.CENTER);

        // Without a partition, the system field loses focus, editing, border and opacity so it
        // reads like a plain label.
        if (partitionName != null) {
            this.systemName.setFocusable(true);
            this.systemName.setEditable(true);
            this.systemName.setRequestFocusEnabled(true);
        } else {
            this.systemName.setFocusable(false);
            this.systemName.setEditable(false);
            this.systemName.setRequestFocusEnabled(false);
            this.systemName.setBorder(BorderFactory.createEmptyBorder());
            this.systemName.setOpaque(false);
        }

        getContentPane().add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Both values are trimmed first. For example, a user name of "  " becomes "" and disables OK.
     */
    private void checkUserAndSystemName() {
        if (userNameText.getText().trim().equals("") || systemName.getText().trim().equals("")) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Hides the dialog without disposing it, so the field values can still be read.
     */
    void okButton_actionPerformed() {
        okButtonPressed = true;
        setVisible(false);
    }

    void cancelButton_actionPerformed() {
        cancelButtonAction();
    }

    /**
     * Clears the OK flag before hiding and disposing, so callers see a cancellation.
     */
    public void cancelButtonAction() {
        okButtonPressed = false;
        setVisible(false);
        this.dispose();
    }

}
