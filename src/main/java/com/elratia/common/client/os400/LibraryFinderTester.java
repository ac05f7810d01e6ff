/*
 * Test dialog for trying the library finder by hand. jbInit lays out option fields and buttons and
 * seeds them from a new LibraryFinderControl's getters. Show copies the current options back into
 * that same control and opens LibraryFinderDialog for one or many libraries, while the two
 * convenience buttons call LibraryFinder and ignore the options. Every outcome, including no
 * selection, is reported in a message dialog, and multiple selections are also written to the
 * debug log.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.network.ProductIID;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class LibraryFinderTester extends HSJDialog {
    private static Logger logger = Logger.getLogger(LibraryFinderTester.class);

    /**
     * Routing identifier passed to every finder call, fixed to the direct-connect product id.
     */
    private BasicIdentifier identifier = ProductIID.DIRECT_CONNECT;
    /**
     * One control reused for every Show click, so options set on one run carry into the next
     * unless the fields change them.
     */
    LibraryFinderControl lfc = new LibraryFinderControl();

    private JPanel pnlMain = new JPanel();
    GridBagLayout gbMain = new GridBagLayout();
    JPanel pnlOptions = new JPanel();
    JPanel pnlCmd = new JPanel();
    GridBagLayout gbCmd = new GridBagLayout();
    JButton btnShow = new JButton();
    GridBagLayout gbOptions = new GridBagLayout();
    JButton cmdClose = new JButton();
    JLabel lblLibraryFilter = new JLabel();
    JTextField txtLibraryFilter = new JTextField();
    JLabel lblTitle = new JLabel();
    JLabel lblASPDevice = new JLabel();
    /**
     * ASP device choices offered in the combo box. jbInit makes the combo editable, so other names
     * can be typed as well.
     */
    String[] ASPDEVICES = new String[] { "*", "*SYSBAS", "*CURASPGRP", "*ALLAVL" };
    JComboBox cmbASPDevice = new JComboBox<Object>(ASPDEVICES);
    JCheckBox chkIncludeSYSBAS = new JCheckBox();
    JCheckBox chkMultiple = new JCheckBox();
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JCheckBox chkEnableLib = new JCheckBox();
    JCheckBox chkEnableASP = new JCheckBox();
    private JPanel jPanel2 = new JPanel();
    private TitledBorder titledBorder2;
    private JButton btnFindLibrary = new JButton();
    private JButton btnFindLibraries = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JTextField txtTitle = new JTextField();

    public LibraryFinderTester(Frame frame, boolean modal) {
        super(frame, modal);
        init();
    }

    /**
     * Same as the Frame constructor except for the type of the owner window.
     */
    public LibraryFinderTester(Dialog dialog, boolean modal) {
        super(dialog, modal);
        init();
    }

    private void init() {
        jbInit();
    }

    /**
     * Lays out pnlOptions in rows 0 to 6: title, library filter, ASP device, the *SYSBAS check
     * box, the multiple-selection check box, the enabling panel and the convenience panel. pnlCmd
     * below holds Show and Close.
     */
    private void jbInit() {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Enabling");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Convenience Methods in LibraryFinder (Prior options do not apply)");

        pnlMain.setLayout(gbMain);
        pnlCmd.setLayout(gbCmd);
        btnShow.setText("Show");
        btnShow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShow_actionPerformed();
            }
        });
        pnlOptions.setLayout(gbOptions);
        cmdClose.setText("Close");
        cmdClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdClose_actionPerformed();
            }
        });
        lblLibraryFilter.setText("Library Filter:");
        txtLibraryFilter.setPreferredSize(new Dimension(100, 20));
        lblTitle.setText("Title:");
        lblASPDevice.setText("ASP Device:");
        chkIncludeSYSBAS.setText("Include *SYSBAS libraries.  (Only valid when a specific ASP Group is specified)");
        chkMultiple.setText("Allow multiple selection");
        cmbASPDevice.setPreferredSize(new Dimension(120, 19));
        cmbASPDevice.setEditable(true);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(gridBagLayout1);
        chkEnableLib.setText("Enable Library Configuration");
        chkEnableASP.setText("Enable ASP Configuration");
        jPanel2.setBorder(titledBorder2);
        jPanel2.setLayout(gridBagLayout2);
        btnFindLibrary.setText("Find Library");
        btnFindLibrary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFindLibrary_actionPerformed();
            }
        });
        btnFindLibraries.setText("Find Libraries");
        btnFindLibraries.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFindLibraries_actionPerformed();
            }
        });
        setTitle("Library Finder Tester");
        txtTitle.setPreferredSize(new Dimension(200, 20));
        this.getContentPane().add(pnlMain);
        pnlMain.add(pnlOptions, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlOptions.add(lblLibraryFilter, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(txtLibraryFilter, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(lblASPDevice, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(cmbASPDevice, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(chkIncludeSYSBAS, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(chkMultiple, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlMain.add(pnlCmd, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Show has weightx 1 and an east anchor, so both buttons sit at the right edge.
        pnlCmd.add(btnShow, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlCmd.add(cmdClose, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(jPanel1, new GridBagConstraints(0, 5, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -1000, 0));
        // chkEnableLib is in row 1 under chkEnableASP in row 0 and takes the spare space, anchored
        // at the top left.
        jPanel1.add(chkEnableLib, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        jPanel1.add(chkEnableASP, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(jPanel2, new GridBagConstraints(0, 6, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(btnFindLibrary, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        jPanel2.add(btnFindLibraries, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        pnlOptions.add(txtTitle, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        // The fields start from the control's own defaults, so the dialog first shows what an
        // unconfigured finder would use.
        chkEnableASP.setSelected(lfc.getConfigASP());
        chkEnableLib.setSelected(lfc.getConfigLib());
        cmbASPDevice.setSelectedItem(lfc.getInitialASPGroup());
        txtLibraryFilter.setText(lfc.getInitialLibFilter());
        txtTitle.setText(lfc.getTitle());
        chkIncludeSYSBAS.setSelected(lfc.isInitialIncludeSYSBAS());
    }

    /**
     * Close delegates to the inherited cancelButtonAction.
     */
    void cmdClose_actionPerformed() {
        cancelButtonAction();
    }

    /**
     * Copies every option from the fields into lfc before opening the finder, so the dialog runs
     * with what is on screen. On the editable combo, getSelectedItem returns typed text as well as
     * listed choices.
     */
    void btnShow_actionPerformed() {
        String aspDevice = cmbASPDevice.getSelectedItem().toString();
        boolean incSYSBAS = chkIncludeSYSBAS.isSelected();
        lfc.setInitialASPGroup(aspDevice, incSYSBAS);
        lfc.setInitialLibFilter(txtLibraryFilter.getText());
        lfc.setConfigASP(chkEnableASP.isSelected());
        lfc.setConfigLib(chkEnableLib.isSelected());
        lfc.setTitle(txtTitle.getText());
        // The check box selects single or multiple selection, and each result goes to the matching
        // report method.
        if (!chkMultiple.isSelected()) {
            OS400Object bean = LibraryFinderDialog.findLibrary(this, identifier, lfc);
            logLibrary(bean);
        } else {
            OS400Object[] beans = LibraryFinderDialog.findLibraries(this, identifier, lfc);
            logLibraries(beans);
        }
    }

    /**
     * Reports a single pick; a null result is shown as no library selected.
     */
    void logLibrary(OS400Object bean) {
        if (bean != null) {
            JOptionPane.showMessageDialog(this, "Selected library: " + bean.getObject(), "Results", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "A library was not selected.", "Results", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Tells apart three outcomes: a null array, an empty array and a non-empty one. Only the
     * non-empty case logs each entry at debug level as library/object, type and text, then shows
     * the count, for example "3 libraries were selected."
     */
    void logLibraries(OS400Object[] beans) {
        if (beans == null) {
            JOptionPane.showMessageDialog(this, "Finder returned a null library array!", "Results", JOptionPane.INFORMATION_MESSAGE);
        } else if (beans.length == 0) {
            JOptionPane.showMessageDialog(this, "No libraries were selected.", "Results", JOptionPane.INFORMATION_MESSAGE);
        } else {
            String msg = beans.length + " libraries were selected.";
            logger.debug(msg);
            for (int i = 0; i < beans.length; i++)
                logger.debug(beans[i].getLibrary() + "/" + beans[i].getObject() + " " + beans[i].getType() + " " + beans[i].getText());
            JOptionPane.showMessageDialog(this, msg, "Results", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Uses LibraryFinder's fixed defaults, ASP group "*" and filter *ALL, and ignores the option
     * fields, as the convenience panel's title says.
     */
    void btnFindLibrary_actionPerformed() {
        OS400Object bean = LibraryFinder.findLibrary(this, identifier);
        logLibrary(bean);
    }

    /**
     * Same as Find Library but allows several selections; the result goes through logLibraries.
     */
    void btnFindLibraries_actionPerformed() {
        OS400Object[] beans = LibraryFinder.findLibraries(this, identifier);
        logLibraries(beans);
    }
}
