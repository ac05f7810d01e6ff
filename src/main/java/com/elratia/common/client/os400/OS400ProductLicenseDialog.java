/*
 * Shows a modal dialog with an OS/400 system's details and lets the user read, enter and store a
 * license code for one product. loadLicenseAndShow fetches the license and system data in a
 * background worker. Its finished step builds the components with jbInit, fills them with
 * setScreenValues and shows the dialog. The code can be edited either as one field or as eleven
 * 5-character fields, and masterLicenseCode is the shared value that keeps the two views in step.
 * On OK, getScreenValues rebuilds the code, then verifies and saves it through licenseDM, asking
 * for the license agreement when verification returns a permanent code. It records the outcome on
 * the loading worker, which decides whether the parent window is refreshed.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400System;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400ProductLicenseDM;
import com.elratia.common.as400.dm.OS400SupportDM;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.HSJTextField;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.components.RefreshableWindow;
import com.elratia.common.client.components.RestrictedInputDocument;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.DecimalNumber;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Instances come only from the two showLicense factories, so every dialog is modal, is owned by
 * the caller's window and starts loading its data as soon as it is created.
 */
public class OS400ProductLicenseDialog extends HSJDialog {

    private static final Logger logger = Logger.getLogger(OS400ProductLicenseDialog.class);

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ProductLicenseDialog.class.getName());

    final static int MAX_CHARACTERS_V1 = 40; // Format is 5-5-5-5-5-5-5-5
    /**
     * Limits the single-field code and the padded buffer that is cut into eleven 5-character
     * pieces, since 11 × 5 = 55.
     */
    final static int MAX_CHARACTERS_V2 = 55; // Format is 5-5-5-5-5-5-5-5-5-5-5
    /**
     * Per-field limit applied by createCodeDoc to each of the eleven split fields.
     */
    final static int SPLIT_MAX_CHARACTERS = 5;
    final static int TEMP_CODE = 2;
    /**
     * Compared against the code type of the stored and verified license: a permanent type triggers
     * the agreement prompt, and type 0 is treated as an invalid code throughout getScreenValues.
     */
    final static int PERM_CODE = 1;
    JLabel lblModelNumber = new JLabel();
    JLabel lblPartition = new JLabel();
    JLabel lblPrcFeature = new JLabel();
    JLabel lblSerialNumber = new JLabel();
    JLabel lblSystemName = new JLabel();

    JLabel lblProcessorsSystem = new JLabel();
    JLabel lblProcessorsPartition = new JLabel();
    JLabel lblProcessorsOnDemand = new JLabel();
    JLabel lblOSLicenses = new JLabel();
    JLabel messageBar = new JLabel();
    JLabel licenseCountMessage = new JLabel();
    JLabel processorLimitMessage = new JLabel();
    JPanel pnlCmd = new JPanel();
    JPanel pnlHeader = new JPanel();
    JPanel pnlMsgLine = new JPanel();
    JPanel pnlLicCode = new JPanel();
    JPanel pnlLicAttr = new JPanel();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JRadioButton splitRadioButton = new JRadioButton();
    JRadioButton concatRadioButton = new JRadioButton();
    ButtonGroup viewButtonGroup = new ButtonGroup();
    ButtonGroup entryGroup = new ButtonGroup();
    DataLabel systemID = new DataLabel();
    DataLabel partition = new DataLabel();
    DataLabel featureCode = new DataLabel();
    DataLabel modelNumber = new DataLabel();
    DataLabel serialNumber = new DataLabel();
    DataLabel processorsSystem = new DataLabel();
    DataLabel processorsPartition = new DataLabel();
    DataLabel processorsOnDemand = new DataLabel();
    DataLabel osLicenses = new DataLabel();
    /**
     * Created only in jbInit and null until then, so setScreenValues, formatLicenseCode and
     * placeCursor must not run before jbInit.
     */
    RestrictedInputTextField licenseCode;
    /**
     * The eleven split fields each hold one 5-character group; jbInit gives each its own
     * restricted document from createCodeDoc.
     */
    HSJTextField code1 = new HSJTextField(5);
    HSJTextField code2 = new HSJTextField(5);
    HSJTextField code3 = new HSJTextField(5);
    HSJTextField code4 = new HSJTextField(5);
    HSJTextField code5 = new HSJTextField(5);
    HSJTextField code6 = new HSJTextField(5);
    HSJTextField code7 = new HSJTextField(5);
    HSJTextField code8 = new HSJTextField(5);
    HSJTextField code9 = new HSJTextField(5);
    HSJTextField code10 = new HSJTextField(5);
    HSJTextField code11 = new HSJTextField(5);
    JPanel contentPane;
    /**
     * Lays out the content pane in rows: header at 1, code panel at 2, license messages at 3,
     * buttons at 4 and message line at 5.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gbLicCode = new GridBagLayout();
    GridBagLayout gbHeader = new GridBagLayout();
    private GridBagLayout gbCmd = new GridBagLayout();
    private GridBagLayout gbMsgLine = new GridBagLayout();

    /**
     * Filled by the loading worker's construct step; license is later replaced by the objects
     * returned from verifyProductLicense and saveProductLicense.
     */
    OS400ProductLicenseDM licenseDM = null;
    OS400ProductLicense license = null;
    OS400System systemInfo = null;
    /**
     * Snapshot of the code as loaded, taken in jbInit; getScreenValues compares the entered code
     * against it and skips saving when they are equal.
     */
    String originalLicenseCode;
    /**
     * Working copy of the code, rebuilt from whichever view is visible before a save or a view
     * switch, and read by setScreenValues to fill both views.
     */
    String masterLicenseCode;
    /**
     * Product key passed to getProductLicense, verifyProductLicense and saveProductLicense.
     */
    String productAbbreviation = "";
    String productName = "Robot/...";
    JButton btnDisplayLicenseAgreement = new JButton();
    GridBagLayout gbLicAttr = new GridBagLayout();

    /**
     * The loading worker; its success flag is the dialog's result. setSuccess writes it, and
     * finished reads it after the modal dialog closes.
     */
    private SwingWorkerTarget worker = null;

    /**
     * Modal owner constructors, so setVisible(true) blocks until the dialog is disposed.
     */
    private OS400ProductLicenseDialog(final Frame owner) {
        super(owner, true);
    }

    private OS400ProductLicenseDialog(final Dialog owner) {
        super(owner, true);
    }

    /**
     * Creates the dialog and hands it the load-and-show sequence. The caller receives the
     * instance, while the parent refresh after a successful save happens inside the worker.
     */
    public static JDialog showLicense(HSJFrame hsjFrame, final BasicIdentifier r,
            String prdAbbreviation, String productName) {
        OS400ProductLicenseDialog dialog = new OS400ProductLicenseDialog(hsjFrame);
        dialog.loadLicenseAndShow(hsjFrame, r, prdAbbreviation, productName);
        return dialog;
    }

    public static JDialog showLicense(HSJDialog hsjDialog, final BasicIdentifier r,
            String prdAbbreviation, String productName) {
        OS400ProductLicenseDialog dialog = new OS400ProductLicenseDialog(hsjDialog);
        dialog.loadLicenseAndShow(hsjDialog, r, prdAbbreviation, productName);
        return dialog;
    }

    /**
     * Stores the product values before the worker runs, because construct needs the abbreviation
     * and jbInit puts productName into the title.
     */
    private void loadLicenseAndShow(final HSWindow parent, final BasicIdentifier r,
            final String prdAbbreviation, String productName) {
        // Initialize the product abbreviation value.
        // Value is used when retrieving and saving the license.
        productAbbreviation = prdAbbreviation;
        // Set the productname
        this.productName = productName;

        worker = new SwingWorkerTarget() {
            @Override
            public void construct() {
                try {
                    // Reads the license and system data for the identifier r. On any exception,
                    // license or systemInfo may stay null; if finished runs afterwards, jbInit
                    // fails on that and its catch reports the preparation error.
                    licenseDM = AS400MRHelper.getOS400ProductLicenseDM(r);
                    license = licenseDM.getProductLicense(prdAbbreviation);
                    OS400SupportDM os400SupportDM = AS400MRHelper.getOS400SupportDM(r);
                    systemInfo = os400SupportDM.getOS400System();
                } catch (Exception ex) {
                    ThrowableDialog.showThrowable((Window) parent,
                            rbh.getMsg("error_retrieve_license"), ex);
                    setSuccessful(false);
                }
            }

            @Override
            public void finished() {
                try {
                    // jbInit must come first: it creates licenseCode and sets masterLicenseCode,
                    // both of which setScreenValues reads.
                    jbInit();
                    setScreenValues();
                    WindowSizing.centerWindowOverWindow((Window) parent,
                                                        OS400ProductLicenseDialog.this, true);
                } catch (Exception ex) {
                    ThrowableDialog.showThrowable((Window) parent,
                            rbh.getMsg("error_prepare_license"), ex);
                    // When building fails, the dialog is never shown and the parent is not
                    // refreshed.
                    return;
                }
                // The dialog is modal, so this returns only after OK or Cancel disposes it, and
                // the check below sees the flag those actions left.
                OS400ProductLicenseDialog.this.setVisible(true);
                if (parent instanceof RefreshableWindow && getSuccessful()) {
                    // Refresh the parent after a successful change.
                    ((RefreshableWindow) parent).refreshWindow(null);
                }
            }
        };
        // The parent runs the worker; its construct and finished steps carry out the load and the
        // display.
        parent.suspendAndRun(worker);
    }

    /**
     * Copies systemInfo into the header labels and redistributes masterLicenseCode into both
     * views. The radio button handlers also call it to resync the views when switching.
     */
    private void setScreenValues() {
        // The system information
        systemID.setText(systemInfo.getSystem());
        modelNumber.setText(systemInfo.getModelNumber());
        serialNumber.setText(systemInfo.getSerialNumber());
        featureCode.setText(systemInfo.getFeatureCode());
        partition.setText(Integer.toString(systemInfo.getPartition()));
        processorsSystem.setText(Integer.toString(systemInfo.getSystemProcessors()));
        String ppText = null;
        // A positive real partition processor count takes precedence and is shown through
        // DecimalNumber; otherwise the whole-number partition count is shown.
        if (systemInfo.getRealPartitionProcessors() > 0) {
            ppText = new DecimalNumber(systemInfo.getRealPartitionProcessors(), 2).toString();
        } else {
            ppText = Integer.toString(systemInfo.getPartitionProcessors());
        }
        processorsPartition.setText(ppText);
        String odText = null;
        // Zero or a negative on-demand count shows the not-available text, whereas the OS license
        // check below shows 0 as a real count and only negative values as unavailable.
        if (systemInfo.getOnDemandProcessors() > 0) {
            odText = Integer.toString(systemInfo.getOnDemandProcessors());
        } else {
            odText = rbh.getText("OnDemandNotAvail");
        }
        processorsOnDemand.setText(odText);
        String osLicText = null;
        if (systemInfo.getOSLicenses() >= 0) {
            osLicText = Integer.toString(systemInfo.getOSLicenses());
        } else {
            osLicText = rbh.getText("OSLicensesNotAvail");
        }
        osLicenses.setText(osLicText);
        // the entire license code
        licenseCode.setText(masterLicenseCode);
        // translate the license code to the split screen.
        // The view has its own set of 5 character chunks.
        // There are 11 chunks
        code1.setText(new String());
        // Clears every split field before refilling, so stale groups from an earlier, longer code
        // cannot remain.
        code2.setText(new String());
        code3.setText(new String());
        code4.setText(new String());
        code5.setText(new String());
        code6.setText(new String());
        code7.setText(new String());
        code8.setText(new String());
        code9.setText(new String());
        code10.setText(new String());
        code11.setText(new String());
        // Create an empty buffer that is 55 characters in length.
        // which is equivalent to eleven 5 character set.
        // We initialize with 55 blanks.
        StringBuffer sb = new StringBuffer();
        // Pads the buffer to 55 blanks so the eleven fixed substrings below never run past the
        // end, even for short codes.
        for (int x = 0; x < MAX_CHARACTERS_V2; x++) {
            sb.append(" ");
        }
        // If there are more than 55 characters, remove the extra data.
        String sbString = masterLicenseCode.trim();
        // A code trimmed to more than 55 characters keeps only its first 55; for example, 60
        // characters lose the last 5.
        if (sbString.length() > MAX_CHARACTERS_V2) {
            sbString = sbString.substring(0, MAX_CHARACTERS_V2);
        }
        // Replace the blanks in the buffer with the new license.
        // Shorter codes, such as the 40 character format,
        // leave trailing blanks.
        sb.replace(0, sbString.length(), sbString);
        // The buff now has blanks for the unused spaces
        code1.setText(sb.substring(0, 5).trim());
        // The trim leaves padding-only groups empty. For the 12-character code ABCDEFGHIJKL, code1
        // is ABCDE, code2 is FGHIJ, code3 is KL, and code4 to code11 are empty.
        code2.setText(sb.substring(5, 10).trim());
        code3.setText(sb.substring(10, 15).trim());
        code4.setText(sb.substring(15, 20).trim());
        code5.setText(sb.substring(20, 25).trim());
        code6.setText(sb.substring(25, 30).trim());
        code7.setText(sb.substring(30, 35).trim());
        code8.setText(sb.substring(35, 40).trim());
        code9.setText(sb.substring(40, 45).trim());
        code10.setText(sb.substring(45, 50).trim());
        code11.setText(sb.substring(50, 55).trim());
        // Fill in the message bar
        messageBar.setText(license.getMessage().trim());

        // Re-applies field visibility for the selected view and moves the cursor.
        formatLicenseCode();

        // The count message is shown only when the license uses a count. The parent is invalidated
        // and validated around the text change so the layout is recomputed for the new text.
        if (license.useLicenseCount() == true) {
            licenseCountMessage.getParent().invalidate();
            licenseCountMessage.setText(license.getCountMessage().trim());
            licenseCountMessage.getParent().validate();
            this.repaint();
        } else {
            licenseCountMessage.setText("");
        }

        // set the processor limit
        setPrcLimitMessage(license);

    }

    // The following method takes the license code from the screen,
    // verifies and saves it, and returns true if the dialog may close.
    private boolean getScreenValues() {
        // Returns true when the dialog may close and false to keep it open for corrections.
        // Success is recorded separately, so an unchanged code closes the dialog without counting
        // as success, and no parent refresh follows.
        boolean skipLicenseVerification = false;
        // in case we are dealing with a 40 character license.
        // The system will take either the master string
        // or the split string depending on the visibility
        if (splitRadioButton.isSelected() == true) {
            // chunk it back to a single string.
            masterLicenseCode = code1.getText() + code2.getText() + code3.getText()
                    + code4.getText() + code5.getText() + code6.getText() + code7.getText()
                    + code8.getText() + code9.getText() + code10.getText() + code11.getText();
        } else {
            // The split view joins its trimmed groups, so an empty middle field shifts later
            // characters left: ABCDE, empty and FGHIJ give ABCDEFGHIJ.
            masterLicenseCode = licenseCode.getText();
        }
        // A license code is required.
        if (masterLicenseCode.length() == 0) {
            // An empty code is rejected with an error box, and the dialog stays open.
            JOptionPane.showMessageDialog(this, rbh.getStdMsg("license_code_required"),
                    rbh.getStdMsg("error"), JOptionPane.ERROR_MESSAGE);
            setSuccess(false);
            return false;
        } else {
            // The entered code is stored on the license before the unchanged check, so the license
            // object carries it on every later path.
            license.setLicenseCode(masterLicenseCode);
        }
        // Determine if the license has changed.
        if (originalLicenseCode.equals(masterLicenseCode)) {
            // No change occurred. Exit without saving.
            logger.debug("The license did not change.  Exiting without saving.");
            // go back to license option
            setSuccess(false);
            // Unchanged means an exact string match with the loaded code; nothing is verified or
            // saved, yet the dialog still closes.
            return true;
        }
        try {
            // Reads the stored license again to learn its current code type, separately from the
            // license object being edited.
            OS400ProductLicense tempLicense = licenseDM.getProductLicense(productAbbreviation);
            // check current license type.
            if (tempLicense.getCodeType() != PERM_CODE) {
                // no permanent license exists. Check for activation
                try {
                    // Verification runs only when the stored license is not permanent, and the
                    // returned license's code type chooses the next step. When the stored license
                    // is already permanent, the code goes straight to saving.
                    license = licenseDM.verifyProductLicense(license, productAbbreviation);
                } catch (Exception e1) {
                    // Log the failure and rethrow it as an unchecked exception.
                    license.setCodeType(0);
                    license.setMessage(e1.getMessage());
                    logger.error("An error occurred while validating a license.", e1);
                    String msg = rbh.getMsg("error_validate_license");
                    setSuccess(false);
                    // This exception is caught by the enclosing catch below, which shows the save
                    // error dialog and keeps the dialog open.
                    throw new RuntimeException(msg, e1);
                }
                // If the code is perminant, display the license agreement and
                // ask for approval.
                if (license.getCodeType() == PERM_CODE) {
                    // reset the flag choice
                    int flag = -1;
                    // Only a result of 1 counts as acceptance; any other value leaves the code
                    // unsaved, shows the reason on the message bar and keeps the dialog open.
                    flag = OS400LicenseAgreementDialog.showLicenseForActivation(this);
                    // stop if the agreement was not accepted
                    if (flag != 1) {
                        logger.debug("The license agreement was not accepted.");
                        String msg = rbh.getMsg("agreement_not_accepted");
                        messageBar.setText(msg);
                        setSuccess(false);
                        return false;
                    }
                } else if (license.getCodeType() == 0) {
                    // there was an error with the license code.
                    // Keep the returned license instead of calling
                    // saveProductLicense.
                    skipLicenseVerification = true;
                }
            }
            // Temporary and other non-zero verified types, permanent types after acceptance, and
            // codes whose stored license was already permanent all reach this save; a type-0
            // verification result skips it and falls through to the invalid-code display.
            if (!skipLicenseVerification) {
                // The saved license replaces the field, and its code type decides below whether
                // the save counts as successful.
                license = licenseDM.saveProductLicense(license, productAbbreviation);
            }
        } catch (Exception e) {
            // If an Exception is generated, log and continue.
            license.setCodeType(0);
            // Marks the license as invalid and records the exception text, so the license object
            // reflects the failure; the method then returns false.
            license.setMessage(e.getMessage());
            // Post an message to the logger.
            logger.error("An error occurred while saving the license.", e);
            String msg = rbh.getMsg("error_save_license");
            ThrowableDialog.showThrowable(this, rbh.getStdMsg("error_noun"), msg, e);
            messageBar.setText(msg);
            setSuccess(false);
            return false;
        }
        // if the code is invalid,
        // display the reason
        String sMsg = license.getMessage();
        // if not a valid return, display the error and stay on the screen
        // to allow for corrections.
        if (license.getCodeType() == 0) {
            // A type-0 result shows its message both in a popup and on the message bar, then
            // refreshes the count and processor limit text from the returned license.
            JOptionPane.showMessageDialog(this, sMsg.trim());
            messageBar.setText(sMsg.trim());
            if (license.useLicenseCount() == true) {
                licenseCountMessage.getParent().invalidate();
                licenseCountMessage.setText(license.getCountMessage().trim());
                licenseCountMessage.getParent().validate();
                this.repaint();
            } else {
                licenseCountMessage.setText("");
            }
            // set the processor limit

            setPrcLimitMessage(license);
            setSuccess(false);
            return false;
        }
        // Only this path records success, which later makes finished refresh the parent window.
        setSuccess(true);
        return true;
    }

    // Component initialization
    private void jbInit() {
        // Set the HELP_ID
        setDefaultHelp(CommonHelpManager.ID_OS400_LICENSE_ENTRY);

        // set initial text in license code text field
        masterLicenseCode = license.getLicenseCode();

        // masterLicenseCode is read from the loaded license just before this snapshot, so the two
        // start equal and diverge only through edits.
        originalLicenseCode = masterLicenseCode;
        // The single-field view is forced to upper case and restricted to the same character set
        // as the split fields.
        licenseCode = new RestrictedInputTextField(MAX_CHARACTERS_V2, true);
        // initialize the text to uppercase
        licenseCode.setForcedCase(RestrictedInputTextField.FORCE_UPPERCASE);
        licenseCode.setCharacterSet(RestrictedInputDocument.makeCharacterSet(" "), -1);

        // set text for titles
        lblModelNumber.setText(rbh.getText("Model"));
        lblPartition.setText(rbh.getText("Partition"));
        lblPrcFeature.setText(rbh.getText("PrcFeature"));
        lblSerialNumber.setText(rbh.getText("SerialNumber"));
        lblSystemName.setText(rbh.getText("System"));
        lblProcessorsSystem.setText(rbh.getText("ProcessorsSystem"));
        lblProcessorsOnDemand.setText(rbh.getText("ProcessorsOnDemand"));
        lblProcessorsPartition.setText(rbh.getText("ProcessorsPartition"));
        lblOSLicenses.setText(rbh.getText("OSLicenses"));

        // set filler text for message bar
        messageBar.setText("ddddddddddddddddddddddddddddddd");

        // set text on buttons
        btnOK.setText(rbh.getText("OK"));
        // The filler text on the message bar and the placeholder in licenseCode are both
        // overwritten by setScreenValues, which runs right after jbInit.
        btnCancel.setText(rbh.getText("Cancel"));

        // set radio button to active one
        splitRadioButton.setSelected(true);

        // Selecting the split view first makes formatLicenseCode, called later here and in
        // setScreenValues, show the eleven fields by default.
        pnlMsgLine.setBorder(BorderFactory.createLoweredBevelBorder());
        pnlMsgLine.setLayout(gbMsgLine);
        pnlCmd.setLayout(gbCmd);
        // Create documents for future fields.
        code1.setDocument(createCodeDoc());
        // Each field needs its own document; Swing components that share one document show the
        // same text, so all eleven fields would mirror each other.
        code2.setDocument(createCodeDoc());
        code3.setDocument(createCodeDoc());
        code4.setDocument(createCodeDoc());
        code5.setDocument(createCodeDoc());
        code6.setDocument(createCodeDoc());
        code7.setDocument(createCodeDoc());
        code8.setDocument(createCodeDoc());
        code9.setDocument(createCodeDoc());
        code10.setDocument(createCodeDoc());
        code11.setDocument(createCodeDoc());

        // Fixed size, matching the 700 × 380 content pane set below.
        this.setResizable(false);
        pnlLicCode.setLayout(gbLicCode);
        pnlLicCode.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), rbh.getText("LicenseCode")));
        licenseCode.setText("a");
        licenseCode.setColumns(MAX_CHARACTERS_V2);
        splitRadioButton.setText(rbh.getText("View1"));
        splitRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                splitRadioButton_actionPerformed();
            }
        });
        concatRadioButton.setText(rbh.getText("View2"));
        concatRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                concatRadioButton_actionPerformed();
            }
        });
        pnlHeader.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                rbh.getText("system_info")));
        btnDisplayLicenseAgreement.setText(rbh.getText("display_agreement"));
        pnlLicAttr.setLayout(gbLicAttr);
        // Giving OK the only horizontal weight, anchored east, pushes OK and Cancel to the right
        // while the agreement button stays at the left.
        pnlCmd.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 4,
                        6, 4), 0, 0));
        pnlCmd.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 4,
                        6, 6), 0, 0));
        pnlCmd.add(btnDisplayLicenseAgreement, new GridBagConstraints(0, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        pnlMsgLine.add(messageBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(4, 4, 4, 4), 0, 0));
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(gridBagLayout1);
        this.setTitle(rbh.getMsg("Title", productName));
        this.setDefaultButton(btnOK);
        this.setCancelButton(btnCancel);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed();
            }
        });
        btnDisplayLicenseAgreement.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisplayLicenseAgreement_actionPerformed();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed();
            }
        });

        pnlHeader.setLayout(gbHeader);
        pnlHeader.add(lblSystemName, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 20, 4, 6), 0, 0));
        pnlHeader.add(systemID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 6, 4, 6), 0, 0));
        pnlHeader.add(lblSerialNumber, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(serialNumber, new GridBagConstraints(1, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlHeader.add(lblModelNumber, new GridBagConstraints(2, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(modelNumber, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlHeader.add(lblPrcFeature, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(featureCode, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlHeader.add(lblPartition, new GridBagConstraints(2, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(partition, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlHeader.add(lblProcessorsSystem, new GridBagConstraints(0, 4, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 20, 6, 6), 0, 0));
        pnlHeader.add(processorsSystem, new GridBagConstraints(1, 4, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 6, 6), 0, 0));
        pnlHeader.add(lblProcessorsPartition, new GridBagConstraints(2, 4, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(processorsPartition, new GridBagConstraints(3, 4, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlHeader.add(lblProcessorsOnDemand, new GridBagConstraints(0, 5, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 20, 6, 6), 0, 0));
        pnlHeader.add(processorsOnDemand, new GridBagConstraints(1, 5, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 6, 6), 0, 0));
        pnlHeader.add(lblOSLicenses, new GridBagConstraints(2, 5, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
        pnlHeader.add(osLicenses, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 6, 4, 6), 0, 0));
        pnlLicAttr.add(licenseCountMessage, new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));
        pnlLicAttr.add(processorLimitMessage, new GridBagConstraints(0, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 6, 6), 0, 0));
        // An empty panel with full weight absorbs extra vertical space, keeping the two license
        // messages at the top of their panel.
        pnlLicAttr.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6,
                        6, 6, 6), 0, 0));
        contentPane.add(pnlHeader, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 0, 6), 0, 0));
        contentPane.add(pnlLicCode, new GridBagConstraints(0, 2, 2, 1, 1.0,
                0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 0, 6), 0, 0));
        contentPane.add(pnlLicAttr, new GridBagConstraints(0, 3, 2, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(6, 6, 0, 6), 0, 0));
        contentPane.add(pnlCmd, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        contentPane.add(pnlMsgLine, new GridBagConstraints(0, 5, 2, 1, 1.0,
                0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // Fix the size of the content pane.
        Dimension d = new Dimension(700, 380);
        // Minimum and preferred size are both set to the same dimension so the packed dialog keeps
        // this size.
        contentPane.setMinimumSize(d);
        contentPane.setPreferredSize(d);
        // Show the license code fields that match the
        // selected radio button.
        formatLicenseCode();

        // Grouping makes the two view buttons mutually exclusive, so exactly one view is shown.
        viewButtonGroup.add(splitRadioButton);
        viewButtonGroup.add(concatRadioButton);
        // panel for the license code fields.
        JPanel licenseCodePanel = new JPanel(new GridBagLayout());
        // The single field spans all eleven columns of the same row as the split fields; only one
        // set is visible at a time, so they share the space.
        licenseCodePanel.add(licenseCode, new GridBagConstraints(0, 1, 11, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code1, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code2, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code3, new GridBagConstraints(2, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code4, new GridBagConstraints(3, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code5, new GridBagConstraints(4, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code6, new GridBagConstraints(5, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code7, new GridBagConstraints(6, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code8, new GridBagConstraints(7, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code9, new GridBagConstraints(8, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code10, new GridBagConstraints(9, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 2), 0, 0));
        licenseCodePanel.add(code11, new GridBagConstraints(10, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 2, 6, 6), 0, 0));
        // panel for radio buttons.
        JPanel radioButtonPanel = new JPanel(new GridBagLayout());
        radioButtonPanel.add(splitRadioButton, new GridBagConstraints(0, 1, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        radioButtonPanel.add(concatRadioButton, new GridBagConstraints(1, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // add the panels to the detail panel
        pnlLicCode.add(licenseCodePanel, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Puts the code fields above the view selector inside the titled license code panel.
        pnlLicCode.add(radioButtonPanel, new GridBagConstraints(0, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Runs the save in a worker and closes the dialog only when getScreenValues allows it.
     */
    void btnOK_actionPerformed() {
        suspendAndRun(new SwingWorkerTarget() {
            @Override
            public void construct() {
                // Closes through doSuperCanceButtonAction rather than cancelButtonAction, because
                // the override would clear the success flag just set by a successful save.
                if (getScreenValues()) {
                    doSuperCanceButtonAction();
                }
            }
        });
    }

    // Records the outcome on the worker that loaded the dialog.
    private void setSuccess(boolean flag) {
        // Does nothing when no loading worker exists.
        if (worker != null) {
            worker.setSuccessful(flag);
        }
    }

    void btnDisplayLicenseAgreement_actionPerformed() {
        suspendAndRun(new SwingWorkerTarget() {

            @Override
            public void construct() {
            }

            // Use the 'finished' method to call the
            // dialog. If the dialog is called from the construct
            // the suspend forces a recursive call and the finished
            // method is never called.
            @Override
            public void finished() {
                // Shows the agreement read-only; it never changes the license or the success flag.
                OS400LicenseAgreementDialog.showLicenseForDisplay(OS400ProductLicenseDialog.this);
            }
        });
    }

    /**
     * Goes through the overridden cancel, which records failure before closing.
     */
    void btnCancel_actionPerformed() {
        cancelButtonAction();
    }

    /**
     * Visibility follows the radio buttons: split selected shows the eleven fields, and
     * concatenated selected shows the single field.
     */
    void formatLicenseCode() {
        code1.setVisible(splitRadioButton.isSelected());
        code2.setVisible(splitRadioButton.isSelected());
        code3.setVisible(splitRadioButton.isSelected());
        code4.setVisible(splitRadioButton.isSelected());
        code5.setVisible(splitRadioButton.isSelected());
        code6.setVisible(splitRadioButton.isSelected());
        code7.setVisible(splitRadioButton.isSelected());
        code8.setVisible(splitRadioButton.isSelected());
        code9.setVisible(splitRadioButton.isSelected());
        code10.setVisible(splitRadioButton.isSelected());
        code11.setVisible(splitRadioButton.isSelected());
        licenseCode.setVisible(concatRadioButton.isSelected());
        placeCursor();
    }

    /**
     * Switching to split view copies the single field into masterLicenseCode and re-splits it
     * through setScreenValues. The isShowing check skips this when the split fields are already
     * displayed, so a repeat click does not overwrite them.
     */
    void splitRadioButton_actionPerformed() {
        suspendAndRun(new SwingWorkerTarget() {
            @Override
            public void construct() {
                if (code1.isShowing() == false) {
                    // reset masterLicenseCode to value in text field
                    masterLicenseCode = licenseCode.getText();
                    // update the screen text fields
                    setScreenValues();
                }
            }

            @Override
            public void finished() {
                // Runs after the update so the cursor lands in the newly visible fields.
                placeCursor();
            }
        });
    }

    // Place the cursor. If the license code component is visible,
    // place the cursor at the end.
    private void placeCursor() {
        // In single-field view, the cursor goes to the end of the text.
        if (licenseCode.isVisible()) {
            licenseCode.requestFocus();
            licenseCode.setCaretPosition(licenseCode.getText().length());
        } else {
            // find the first component with no length and place cursor
            // there
            if (code1.getText().length() == 0) {
                // In split view, focus goes to the first empty field; a 40-character code fills
                // code1 to code8, so focus lands on code9.
                code1.requestFocus(true);
            } else if (code2.getText().length() == 0) {
                code2.requestFocus(true);
            } else if (code3.getText().length() == 0) {
                code3.requestFocus(true);
            } else if (code4.getText().length() == 0) {
                code4.requestFocus(true);
            } else if (code5.getText().length() == 0) {
                code5.requestFocus(true);
            } else if (code6.getText().length() == 0) {
                code6.requestFocus(true);
            } else if (code7.getText().length() == 0) {
                code7.requestFocus(true);
            } else if (code8.getText().length() == 0) {
                code8.requestFocus(true);
            } else if (code9.getText().length() == 0) {
                code9.requestFocus(true);
            } else if (code10.getText().length() == 0) {
                code10.requestFocus(true);
            } else {
                // When the first ten fields are all filled, the cursor goes to the end of code11.
                code11.requestFocus(true);
                code11.setCaretPosition(code11.getText().length());
            }
        }
    }

    /**
     * Switching to the single field joins the eleven groups into masterLicenseCode and redisplays
     * it; ABCDE and FGHIJ become ABCDEFGHIJ.
     */
    void concatRadioButton_actionPerformed() {
        suspendAndRun(new SwingWorkerTarget() {
            @Override
            public void construct() {
                if (licenseCode.isShowing() == false) {
                    // reset masterLicenseCode to value in text fields
                    masterLicenseCode = code1.getText() + code2.getText() + code3.getText()
                            + code4.getText() + code5.getText() + code6.getText()
                            + code7.getText() + code8.getText() + code9.getText()
                            + code10.getText() + code11.getText();
                    // update the screen.
                    setScreenValues();
                }
            }

            @Override
            public void finished() {
                // Focus moves only after the views have been updated.
                placeCursor();
            }
        });
    }

    // The following method calls it's parent's super method because calling
    // the parent's cancelButtonAction method would result in a recursive call
    // when we are already in the cancel button and we just called it's super
    // method
    // So, We set the action to failure and call the super method to Dispose of
    // the Dialog
    private void doSuperCanceButtonAction() {
        // Closes the dialog without touching the success flag, so the OK path keeps the flag that
        // getScreenValues recorded.
        super.cancelButtonAction();
    }

    // User chose the Cancel button.
    @Override
    public void cancelButtonAction() {
        // Recording failure first means the parent is not refreshed when the dialog closes this
        // way.
        setSuccess(false);
        doSuperCanceButtonAction();
    }

    /**
     * Shows the processor limit from the given license, wording it by processor type.
     */
    private void setPrcLimitMessage(OS400ProductLicense local) {
        String prcMsg = null;
        // A limit of zero or less clears the message instead of showing it.
        if (local.getProcessorLimit() > 0) {
            // set the processor limit
            processorLimitMessage.getParent().invalidate();
            // Type 2 uses the partition wording and type 1 the system wording. Type 3 formats the
            // limit through DecimalNumber with 2 as its second argument, and any other type gets
            // the generic wording.
            if (local.getProcessorType().equals("2")) {
                prcMsg = rbh.getMsg("partition_processor_limit",
                        String.valueOf(local.getProcessorLimit()));
            } else if (local.getProcessorType().equals("1")) {
                prcMsg = rbh.getMsg("system_processor_limit",
                        String.valueOf(local.getProcessorLimit()));
            } else if (local.getProcessorType().equals("3")) {
                DecimalNumber prc = new DecimalNumber(local.getProcessorLimit(), 2);
                prcMsg = rbh.getMsg("real_processor_limit", prc.toString());
            } else {
                prcMsg = rbh.getMsg("processor_limit",
                        String.valueOf(local.getProcessorLimit()));
            }
            // Validating the parent after the text change re-lays out the panel for the new
            // message length.
            processorLimitMessage.setText(prcMsg);
            processorLimitMessage.getParent().validate();
            this.repaint();
        } else {
            processorLimitMessage.setText("");
        }
    }

    /**
     * Returns a fresh document on each call: forced to upper case, capped at 5 characters and
     * using the same character set as the single field.
     */
    private RestrictedInputDocument createCodeDoc() {
        RestrictedInputDocument code = new RestrictedInputDocument();
        code.setForcedCase(RestrictedInputDocument.FORCE_UPPERCASE);
        code.setMaxTextLength(SPLIT_MAX_CHARACTERS);
        code.setCharacterSet(RestrictedInputDocument.makeCharacterSet(" "), -1);
        return code;
    }
}
