/*
 * Shows a modal or modeless dialog for one spooled file, opened only through the two static show
 * methods, which build it and make it visible. Both constructors store the spooled file, proxy,
 * job descriptor and mode, create the edit panel, and call jbInit, which lays out a header row
 * with the job and spooled file, a scroll pane, and the button row. In DISPLAY_PROPERTIES mode the
 * scroll pane holds a read-only properties table and only a Close button shows; in EDIT_PROPERTIES
 * mode it holds the edit panel, and OK saves it and then reloads the owning list frame when there
 * is one.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.client.util.TitleUtil;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SpoolFilePropertiesDialog extends HSJDialog {
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFilePropertiesDialog.class.getName());

    /**
     * Values for panelToDisplay; any other value leaves the scroll pane empty and sets no title
     * before TitleUtil.fixTitle runs.
     */
    static final int DISPLAY_PROPERTIES = 0;
    static final int EDIT_PROPERTIES = 1;

    /**
     * Only set by the Frame constructor; it stays null when the dialog is owned by another Dialog,
     * so saving then reloads no list.
     */
    private SpoolFileListFrame parent;

    private Container contentPane;
    private GridBagLayout attributesGridBagLayout = new GridBagLayout();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private JScrollPane propertiesScrollPane = new JScrollPane();

    private JPanel buttonPanel = new JPanel();
    private SpoolFileEditPanel editPanel;
    private int panelToDisplay;

    private JLabel spoolLabel = new JLabel();
    private JLabel spool = new DataLabel();
    private JLabel jobLabel = new JLabel();
    private JLabel job = new DataLabel();

    private HSJTable displayTable;
    private SpoolFilePropertiesTM displayTM;

    private OS400SpooledFile os400SpooledFile;
    private OS400JobDescriptor jobDescriptor;
    private OS400SpooledFileProxy os400SpooledFileProxy;
    private BasicIdentifier routingID;

    private SpoolFilePropertiesDialog(Dialog d, boolean modal, OS400SpooledFile spooledFile, OS400SpooledFileProxy proxy, BasicIdentifier myID, OS400JobDescriptor jobDescriptor,
                                      int panelToDisplay) {
        super(d, modal);

        this.os400SpooledFile = spooledFile;
        this.routingID = myID;
        this.jobDescriptor = jobDescriptor;
        this.panelToDisplay = panelToDisplay;
        this.os400SpooledFileProxy = proxy;
        // The edit panel is built in both modes, even when only the display table will be shown.
        editPanel = new SpoolFileEditPanel(myID, spooledFile);
        jbInit();
    }

    private SpoolFilePropertiesDialog(Frame f, boolean modal, OS400SpooledFile spooledFile, OS400SpooledFileProxy proxy, BasicIdentifier myID, OS400JobDescriptor jobDescriptor,
                                      int panelToDisplay) {
        super(f, modal);

        this.os400SpooledFile = spooledFile;
        this.routingID = myID;
        this.jobDescriptor = jobDescriptor;
        this.panelToDisplay = panelToDisplay;
        this.os400SpooledFileProxy = proxy;

        editPanel = new SpoolFileEditPanel(myID, spooledFile);

        // The owning Frame must be a SpoolFileListFrame, or this cast throws ClassCastException
        // before the dialog is laid out.
        parent = (SpoolFileListFrame)f;

        jbInit();
    }

    public static void showSpoolFilePropertiesDialog(Frame f, boolean modal, OS400SpooledFile spooledFile, OS400SpooledFileProxy proxy, BasicIdentifier myID, OS400JobDescriptor jobDescriptor,
            int panelToDisplay) {
        (new SpoolFilePropertiesDialog(f, modal, spooledFile, proxy, myID, jobDescriptor, panelToDisplay)).setVisible(true);
    }

    public static void showSpoolFilePropertiesDialog(Dialog d, boolean modal, OS400SpooledFile spooledFile, OS400SpooledFileProxy proxy, BasicIdentifier myID, OS400JobDescriptor jobDescriptor,
            int panelToDisplay) {
        (new SpoolFilePropertiesDialog(d, modal, spooledFile, proxy, myID, jobDescriptor, panelToDisplay)).setVisible(true);
    }

    private void jbInit() {
        this.setDefaultHelp(CommonHelpManager.ID_SPOOLED_FILE_DISPLAY_PROPERTIES);
        this.setResizable(false);
        // Cancel is registered as both the default and the cancel button in either mode; OK is
        // never made the default.
        this.setDefaultButton(cancelButton);
        this.setCancelButton(cancelButton);

        contentPane = this.getContentPane();

        buttonPanel.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(6);
        flowLayout1.setVgap(6);

        cancelButton.setText(rbh.getStdMsg("cancel_verb"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        okButton.setText(rbh.getStdMsg("ok_verb"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });

        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        contentPane.setLayout(attributesGridBagLayout);

        jobLabel.setText(rbh.getText("job") + ":");
        // jobDescriptor, os400SpooledFile and os400SpooledFileProxy must all be non-null here; the
        // spooled file label reads name/number, for example QSYSPRT and 3 give QSYSPRT/3.
        job.setText(jobDescriptor.getQualifiedName());
        spoolLabel.setText(rbh.getText("spooled_file_number") + ": ");
        spool.setText(os400SpooledFile.getSpooledFileName() + "/" + os400SpooledFileProxy.getSpooledFileNumber());

        // The table is built in both modes but is only placed in the scroll pane in display mode.
        displayTM = new SpoolFilePropertiesTM();
        displayTM.setOs400SpooledFile(os400SpooledFile);
        displayTM.setOs400SpooledFileProxy(os400SpooledFileProxy);
        displayTable = new HSJTable(displayTM);

        displayTable.setRowSelectionAllowed(true);
        displayTable.setColumnSelectionAllowed(false);
        displayTable.getTableHeader().setReorderingAllowed(true);

        TableUtilities.addCopyMenuToTable(displayTable, true);

        // Grid rows: row 0 holds the job and spooled file pairs across four columns, row 2 the
        // scroll pane filling both directions, row 3 the buttons; row 1 stays empty.
        contentPane.add(buttonPanel,
                        new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, 0), 0, 0));

        if (panelToDisplay == DISPLAY_PROPERTIES) {
            this.setTitle(rbh.getText("spooled_file_display_properties"));
            propertiesScrollPane.getViewport().add(displayTable, null);
            // Overwrites the cancel text set above, so this block must stay after the button
            // setup.
            cancelButton.setText(rbh.getStdMsg("close_verb"));
            okButton.setVisible(false);
        }

        if (panelToDisplay == EDIT_PROPERTIES) {
            this.setTitle(rbh.getText("spooled_file_edit_properties"));
            propertiesScrollPane.getViewport().add(editPanel, null);
        }

        // Runs after the mode-specific title is set, so it works on that title together with
        // routingID.
        TitleUtil.fixTitle(this, routingID);

        contentPane.add(jobLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                  new Insets(6, 6, 6, 6), 0, 0));
        contentPane.add(job, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
        contentPane.add(spoolLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                  new Insets(6, 6, 6, 6), 0, 0));
        contentPane.add(spool, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
        contentPane.add(propertiesScrollPane,
                        new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                               new Insets(6, 6, 6, 6), 0, 0));

    }

    /**
     * Delegates to cancelButtonAction inherited from HSJDialog.
     */
    private void cancelButton_actionPerformed() {
        cancelButtonAction();
    }

    private void okButton_actionPerformed() {
        okButtonAction();
    }

    /**
     * Runs the save inside suspendAndRun; when editPanel.save returns false nothing else happens
     * and the window is not marked to close, and when it returns true the parent list is reloaded
     * if present and the window is marked to close automatically.
     */
    private void okButtonAction() {
        suspendAndRun(new SwingWorkerTarget() {
            public void construct() {
                if (editPanel.save()) {
                    if (parent != null) parent.reload();
                    this.setAutoCloseWindow(true);
                }
            }
        });
    }
}
