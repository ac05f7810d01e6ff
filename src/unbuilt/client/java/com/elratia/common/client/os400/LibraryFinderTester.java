/*
 * A test dialog for the library finder: it gathers a title, library filter, ASP device, SYSBAS and
 * multiple-selection choices plus two enabling flags, copies them into a LibraryFinderControl,
 * opens LibraryFinderDialog with it and reports what was picked in a message box. Two further
 * buttons call the static LibraryFinder.findLibrary and findLibraries with only the owner and
 * connection identifier, so none of the form settings reach them. The form is filled from the
 * control's initial values once, when the dialog is built, and all lookups use the fixed
 * DIRECT_CONNECT identifier.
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
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class LibraryFinderTester extends HSJDialog
{

	/**
	 * Used only for multi-selection results, written at debug level.
	 */
	private static Logger logger = Logger.getLogger(LibraryFinderTester.class);

	private BasicIdentifier identifier = ProductIID.DIRECT_CONNECT;
	/**
	 * One control lives as long as the dialog, so each Show overwrites the settings left by the
	 * previous one.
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
	 * Offered choices only; the combo is made editable in jbInit, so a typed group name is passed
	 * through as well.
	 */
	String[] ASPDEVICES = { "*", "*SYSBAS", "*CURASPGRP", "*ALLAVL" };
	JComboBox<String> cmbASPDevice = new JComboBox<String>(ASPDEVICES);
	JCheckBox chkIncludeSYSBAS = new JCheckBox();
	JCheckBox chkMultiple = new JCheckBox();
	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox chkEnableLib = new JCheckBox();
	JCheckBox chkEnableASP = new JCheckBox();
	private TitledBorder titledBorder2;
	private JPanel jPanel2 = new JPanel();
	private JButton btnFindLibrary = new JButton();
	private JButton btnFindLibraries = new JButton();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JTextField txtTitle = new JTextField();

	public LibraryFinderTester(Frame owner, boolean modal) {
		super(owner, modal);

		// Both constructors end in init, which only calls jbInit.
		init();
	}

	public LibraryFinderTester(Dialog owner, boolean modal) {
		super(owner, modal);

		init();
	}

	private void init() {
		jbInit();
	}

	private void jbInit() {

		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(0), "Enabling");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(0), "Convenience Methods in LibraryFinder (Prior options do not apply)");
		pnlMain.setLayout(gbMain);
		pnlCmd.setLayout(gbCmd);
		btnShow.setText("Show");
		btnShow.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
			public void actionPerformed(ActionEvent evt) {
				btnFindLibrary_actionPerformed();
			}
		});
		btnFindLibraries.setText("Find Libraries");
		btnFindLibraries.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnFindLibraries_actionPerformed();
			}
		});
		this.setTitle("Library Finder Tester");
		txtTitle.setPreferredSize(new Dimension(200, 20));
		getContentPane().add(pnlMain);
		// Anchor 10 and fill 1 are the numeric values of GridBagConstraints.CENTER and BOTH.
		pnlMain.add(pnlOptions, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));
		pnlOptions.add(lblLibraryFilter, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(txtLibraryFilter, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(lblASPDevice, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(cmbASPDevice, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(chkIncludeSYSBAS, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(chkMultiple, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlMain.add(pnlCmd, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));
		pnlCmd.add(btnShow, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlCmd.add(cmdClose, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 0, new Insets(4, 4, 4, 4), 0, 0));
		// The negative internal padding takes 1000 pixels off the width this panel asks for, so it
		// does not widen the column; fill BOTH then stretches it to the width the other rows set.
		pnlOptions.add(jPanel1, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), -1000, 0));
		jPanel1.add(chkEnableLib, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(chkEnableASP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(jPanel2, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(btnFindLibrary, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		jPanel2.add(btnFindLibraries, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		pnlOptions.add(txtTitle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(4, 4, 4, 4), 0, 0));

		// The only reads from the control: the form starts out showing its current settings.
		chkEnableASP.setSelected(lfc.getConfigASP());
		chkEnableLib.setSelected(lfc.getConfigLib());
		cmbASPDevice.setSelectedItem(lfc.getInitialASPGroup());
		txtLibraryFilter.setText(lfc.getInitialLibFilter());
		txtTitle.setText(lfc.getTitle());
		chkIncludeSYSBAS.setSelected(lfc.isInitialIncludeSYSBAS());
	}

	void cmdClose_actionPerformed() {
		cancelButtonAction();
	}

	/////////////////////////////////
	// Show selected objects
	/////////////////////////////////
	void btnShow_actionPerformed() {
		// before we use the finder we must configure it!
		String aspGroup = cmbASPDevice.getSelectedItem().toString();
		boolean includeSYSBAS = chkIncludeSYSBAS.isSelected();
		// ASP group and the SYSBAS flag are set in one call; the checkbox text says SYSBAS only
		// matters for a specific group.
		lfc.setInitialASPGroup(aspGroup, includeSYSBAS);
		lfc.setInitialLibFilter(txtLibraryFilter.getText());
		lfc.setConfigASP(chkEnableASP.isSelected());
		lfc.setConfigLib(chkEnableLib.isSelected());
		lfc.setTitle(txtTitle.getText());

		// The multiple-selection checkbox picks between the single and array forms of the finder.
		if (!chkMultiple.isSelected()) {
			// logLibrary handles a null result as no selection.
			logLibrary(LibraryFinderDialog.findLibrary(this, identifier, lfc));
		} else {
			logLibraries(LibraryFinderDialog.findLibraries(this, identifier, lfc));
		}
	}

	void logLibrary(OS400Object selectedLibrary) {
		if (selectedLibrary != null) {
			// Only the object name is shown for a single library.
			JOptionPane.showMessageDialog(this, "Selected library: " + selectedLibrary.getObject(), "Results", JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(this, "A library was not selected.", "Results", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	void logLibraries(OS400Object[] selectedLibraries) {
		// Three cases: a null array, an empty array, and one or more libraries. With two picked
		// the box reads "2 libraries were selected." and the log gets the count plus two lines.
		if (selectedLibraries == null) {
			JOptionPane.showMessageDialog(this, "Finder returned a null library array!", "Results", JOptionPane.INFORMATION_MESSAGE);
		} else if (selectedLibraries.length == 0) {
			JOptionPane.showMessageDialog(this, "No libraries were selected.", "Results", JOptionPane.INFORMATION_MESSAGE);
		} else {
			// in this block we have selected libraries
			String message = "" + selectedLibraries.length + " libraries were selected.";
			// The log gets the count, then one line per library with library/object, type and
			// text; the message box shows only the count.
			logger.debug(message);
			for (int i = 0; i < selectedLibraries.length; i++)
				logger.debug(selectedLibraries[i].getLibrary() + "/" + selectedLibraries[i].getObject() + " " + selectedLibraries[i].getType() + " " + selectedLibraries[i].getText());
			JOptionPane.showMessageDialog(this, message, "Results", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	void btnFindLibrary_actionPerformed() {
		// Uses none of the form settings; only the owner and identifier are passed.
		OS400Object selectedLibarary = LibraryFinder.findLibrary(this, identifier);
		logLibrary(selectedLibarary);
	}

	void btnFindLibraries_actionPerformed() {
		OS400Object[] selectedLibraries = LibraryFinder.findLibraries(this, identifier);
		logLibraries(selectedLibraries);
	}
}
