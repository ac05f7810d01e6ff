/*
 * Modal dialog that shows one system's identity and the stored license code for one product, and
 * lets the user enter and save a new code. A static showLicense call builds an instance, and
 * loadLicenseAndShow fetches the license and system details through the data managers. It then
 * builds the components in jbInit, fills them in setScreenValues and shows the dialog. OK saves
 * the typed code on a worker via getScreenValues and closes only on success, Display Agreement
 * opens the agreement dialog, and Cancel closes without saving. The status line reports whether
 * the license is invalid, permanent or expiring.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400System;
import com.elratia.common.as400.busobj.SoftCmdLicense;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.SoftCmdLicenseDM;
import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSJDialog;
import com.elratia.common.client.components.RestrictedInputDocument;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.client.util.WindowSizing;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.DateTranslator;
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
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class SoftCmdLicenseDialog extends HSJDialog
{
	private static Logger logger = Logger.getLogger(SoftCmdLicenseDialog.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SoftCmdLicenseDialog.class.getName());

	/**
	 * Sets both the input limit and the visible column count of the license code field.
	 */
	static final int MAX_CHARACTERS = 16;

	// Components
	JLabel lblModelNumber = new JLabel();
	JLabel lblLicenseCode = new JLabel();
	JLabel lblPartition = new JLabel();
	JLabel lblPrcFeature = new JLabel();
	JLabel lblSerialNumber = new JLabel();
	JLabel lblSystemName = new JLabel();
	JLabel messageBar = new JLabel();

	JPanel pnlCmd = new JPanel();
	JPanel pnlHeader = new JPanel();
	JPanel pnlMsgLine = new JPanel();
	JPanel pnlLicCode = new JPanel();
	JPanel pnlLicAttr = new JPanel();

	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();

	DataLabel systemID = new DataLabel();
	DataLabel partition = new DataLabel();
	DataLabel featureCode = new DataLabel();
	DataLabel modelNumber = new DataLabel();
	DataLabel serialNumber = new DataLabel();

	/**
	 * Created in jbInit, so setLicenseAttributes and getScreenValues may only run after jbInit.
	 */
	RestrictedInputTextField licenseCode;

	JPanel contentPane;
	private TitledBorder titledBorder4;

	// System Components
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gbLicCode = new GridBagLayout();
	GridBagLayout gbHeader = new GridBagLayout();
	private GridBagLayout gbCmd = new GridBagLayout();
	private GridBagLayout gbMsgLine = new GridBagLayout();

	// Working variables
	SoftCmdLicenseDM licenseDM = null;
	/**
	 * Filled by loadLicenseAndShow before any component is built; jbInit and setLicenseAttributes
	 * both read it.
	 */
	SoftCmdLicense license = null;
	/**
	 * Product code and library are kept from the show call so that the save in getScreenValues
	 * targets the same product the license was read for.
	 */
	String productCode = null;
	String productLibrary = null;
	OS400System systemInfo = null;
	String masterLicenseCode;

	/**
	 * Replaced by the caller's product name in loadLicenseAndShow before jbInit puts it into the
	 * title.
	 */
	String productName = "Robot/...";
	JButton btnDisplayLicenseAgreement = new JButton();
	GridBagLayout gbLicAttr = new GridBagLayout();
	/**
	 * Short date style in the default locale, used only for the expiry message.
	 */
	DateFormat dateFmt = DateFormat.getDateInstance(DateFormat.SHORT);

	// Constructors -- designed for a single instantiation, use a static method
	// to open

   private SoftCmdLicenseDialog(Frame parent)
   {
      // The true flag makes the dialog modal, so setVisible(true) in loadLicenseAndShow blocks
      // until it closes.
      super(parent, true);
   }

   private SoftCmdLicenseDialog(Dialog parent)
   {
      super(parent, true);
   }


   public static JDialog showLicense(Frame parent, BasicIdentifier systemID, String productCode, String productName,
         String productLibrary)
   {
      // Because the dialog is modal, this call returns only after the user closes it; if loading
      // failed, the returned dialog was never shown.
      SoftCmdLicenseDialog licenseDialog = new SoftCmdLicenseDialog(parent);
      licenseDialog.loadLicenseAndShow(parent, systemID, productCode, productName, productLibrary);
      return licenseDialog;
   }


   public static JDialog showLicense(Dialog dialog, BasicIdentifier systemID, String productCode, String productName, 
		   																							  String productLibrary)
   {
      SoftCmdLicenseDialog licenseDialog = new SoftCmdLicenseDialog(dialog);
      licenseDialog.loadLicenseAndShow(dialog, systemID, productCode, productName, productLibrary);
      return licenseDialog;
   }
   
   /**
    * Runs in two guarded phases: fetch data, then build and fill the UI. A failure in either shows
    * an error over the parent and returns before setVisible, so a half-built dialog is never
    * displayed.
    */
   private void loadLicenseAndShow(Window parent, BasicIdentifier systemID, String productCode, String productName,
         String productLibrary)
   {
		this.productCode = productCode;
		this.productName = productName;
		this.productLibrary = productLibrary;

		try
		{
			// Every fetch is done before jbInit, because jbInit reads license.getLicenseCode() and
			// setScreenValues reads systemInfo.
			licenseDM = AS400MRHelper.getSoftCmdLicenseDM(systemID);
			license = licenseDM.getLicense(this.productCode, this.productLibrary);
			systemInfo = AS400MRHelper.getOS400SupportDM(systemID).getOS400System();
		}
		catch (Exception e)
		{
			ThrowableDialog.showThrowable(parent, rbh.getMsg("error_retrieving_license"), e);
			return;
		}

		try
		{
			// Order matters: jbInit creates licenseCode, setScreenValues writes into it and
			// repacks, and the window is centred only once its final size is known.
			jbInit();
			setScreenValues();
			WindowSizing.centerWindowOverWindow(parent, this, true);
		}
		catch (Exception e)
		{
			ThrowableDialog.showThrowable(parent, rbh.getMsg("error_preparing_dialog"), e);
			return;
		}

		this.setVisible(true);

   }

	private void setScreenValues()
	{
		systemID.setText(systemInfo.getSystem());
		modelNumber.setText(systemInfo.getModelNumber());
		serialNumber.setText(systemInfo.getSerialNumber());
		featureCode.setText(systemInfo.getFeatureCode());
		// The partition number is an int and is shown as its decimal text.
		partition.setText(Integer.toString(systemInfo.getPartition()));
		setLicenseAttributes(license);
		// Repacks so the dialog fits the real texts, which replace the placeholders that jbInit
		// set.
		formatLicenseCode();
	}

	private void setLicenseAttributes(SoftCmdLicense license)
	{
		licenseCode.setText(license.getLicenseCode());

		// Validity is tested first, so an invalid license shows the not-valid message even if its
		// type is 1.
		if (!license.isValid())
			messageBar.setText(rbh.getMsg("license_not_valid"));
		// Type 1 is a permanent license
		else if (license.getType() == 1)
			messageBar.setText(rbh.getMsg("license_perm"));
		else
		// Temporary
		{
			try
			{
				// If the stored expiry date cannot be unpacked, the exception is only logged at
				// debug level and the generic temporary message is shown instead of a date.
				Date expirationDate = DateTranslator.unpackDate(license.getExpirationDate(), "");
				messageBar.setText(rbh.getMsg("license_expire_on", dateFmt.format(expirationDate)));
			}
			catch (Exception e)
			{
				logger.debug("Invalid license expiration date.", e);
				messageBar.setText(rbh.getMsg("license_temp"));
			}
		}
	}

	/**
	 * Validates and saves in one step and returns true only when the save succeeded. An empty code
	 * shows an error and saves nothing.
	 */
	private boolean getScreenValues()
	{
		boolean valuesOk = true;

		String s2 = licenseCode.getText();
		if (s2.length() == 0)
		{
			// Must have a license code
			JOptionPane.showMessageDialog(SoftCmdLicenseDialog.this, rbh.getStdMsg("license_code_required"),
					rbh.getStdMsg("error"), JOptionPane.ERROR_MESSAGE);
			valuesOk = false;
		}

		if (valuesOk)
		{
			// Update the license
			try
			{
				// The saved object carries only the product code and the typed code; the library
				// is passed separately to saveLicense.
				SoftCmdLicense tmpLicense = new SoftCmdLicense();
				tmpLicense.setProductCode(productCode);
				tmpLicense.setLicenseCode(s2);
				licenseDM.saveLicense(tmpLicense, productLibrary);
			}
			catch (Exception e)
			{
				logger.error(rbh.getStdMsg("exception"), e);
				// When the data manager wraps an IllegalArgumentException, that cause's own
				// message is shown as the detail text; any other failure shows the exception as
				// is.
				if (e.getCause() instanceof IllegalArgumentException)
				{
					ThrowableDialog.showThrowable(SoftCmdLicenseDialog.this, rbh.getMsg("saving_license"), e.getCause()
							.getMessage(), e);
				}
				else
				{
					ThrowableDialog.showThrowable(SoftCmdLicenseDialog.this, rbh.getMsg("saving_license"), e);
				}

				return false;
			}
		}
		return valuesOk;
	}

	/**
	 * Builds and lays out all components and wires the buttons. It requires license to be loaded
	 * already and leaves the fields holding placeholder text that setScreenValues overwrites.
	 */
	private void jbInit()
	{

		setDefaultHelp(CommonHelpManager.ID_OS400_SOFTCMD_LICENSE_ENTRY);

		masterLicenseCode = license.getLicenseCode();
		licenseCode = new RestrictedInputTextField(MAX_CHARACTERS, true);

		String validChars = " ";
		// The set passed here is built from the single character in validChars.
		licenseCode.setCharacterSet(RestrictedInputDocument.makeCharacterSet(validChars), -1);
		titledBorder4 = new TitledBorder(BorderFactory.createEmptyBorder(), rbh.getText("system_info"));
		lblModelNumber.setText(rbh.getText("Model"));
		lblPartition.setText(rbh.getText("Partition"));
		lblPrcFeature.setText(rbh.getText("PrcFeature"));
		lblSerialNumber.setText(rbh.getText("SerialNumber"));
		lblSystemName.setText(rbh.getText("System"));
		messageBar.setText("ddddddddddddddddddddddddddddddd");
		btnOK.setText(rbh.getText("OK"));
		btnCancel.setText(rbh.getText("Cancel"));
		pnlMsgLine.setBorder(BorderFactory.createLoweredBevelBorder());
		pnlMsgLine.setLayout(gbMsgLine);
		pnlCmd.setLayout(gbCmd);
		// The dialog is not resizable, so pack in formatLicenseCode fixes its size, and it never
		// drops below 420 by 200.
		this.setMinimumSize(new Dimension(420, 200));
		this.setResizable(false);
		pnlLicCode.setLayout(gbLicCode);
		// Placeholder only; setLicenseAttributes later writes the stored code into this field.
		licenseCode.setText("a");
		licenseCode.setColumns(MAX_CHARACTERS);
		lblLicenseCode.setText(rbh.getText("LicenseCode"));
		pnlHeader.setBorder(titledBorder4);
		btnDisplayLicenseAgreement.setText(rbh.getText("display_agreement"));
		pnlLicAttr.setLayout(gbLicAttr);
		pnlCmd.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, new Insets(6, 4, 6, 4), 0, 0));
		pnlCmd.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		GridBagConstraints.NONE, new Insets(6, 4, 6, 4), 0, 0));
		pnlCmd.add(btnDisplayLicenseAgreement, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		pnlMsgLine.add(messageBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(gridBagLayout1);
		this.setTitle(rbh.getMsg("Title", productName));
		setDefaultButton(btnOK);
		setCancelButton(btnCancel);

		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed();
			}
		});

		btnDisplayLicenseAgreement.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnDisplayLicenseAgreement_actionPerformed();
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed();
			}
		});


       pnlHeader.setLayout(gbHeader);
	   pnlHeader.add(partition, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
	   pnlHeader.add(featureCode, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
	   pnlHeader.add(modelNumber, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
	   pnlHeader.add(serialNumber, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				   GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
	   pnlHeader.add(lblSystemName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			   	   GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
	   pnlHeader.add(lblSerialNumber, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			   GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
	   pnlHeader.add(lblModelNumber, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			   GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
	   pnlHeader.add(lblPrcFeature, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			   GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
	   pnlHeader.add(lblPartition, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			   GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
       pnlHeader.add(systemID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
       GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
       pnlHeader.add(lblSystemName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
       GridBagConstraints.NONE, new Insets(4, 20, 4, 6), 0, 0));
       // Content rows go header, license code, attributes, buttons, message line; GridBagLayout
       // skips the unused row numbers, so the gaps in gridy add no space.
       contentPane.add(pnlHeader, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
       GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
       contentPane.add(pnlLicCode, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
       contentPane.add(pnlLicAttr, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
       GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
       contentPane.add(pnlCmd, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
       GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
       contentPane.add(pnlMsgLine, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
       GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));

		// This first pack runs before the license code label and field are added, and
		// setScreenValues packs again once everything is in place.
		this.formatLicenseCode();

		pnlLicCode.add(lblLicenseCode, new GridBagConstraints(0, 0, 11, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		pnlLicCode.add(licenseCode, new GridBagConstraints(0, 1, 11, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));

	}

	// Component event handlers
	void btnOK_actionPerformed()
	{
		// The save runs through suspendAndRun. The dialog is closed with the same action Cancel
		// uses, but only when getScreenValues returns true, so a failed or empty entry leaves it
		// open for correction.
		suspendAndRun(new SwingWorkerTarget()
		{
			public void construct()
			{
				if (getScreenValues())
				{
					cancelButtonAction();
				}
			}
		});
	}

	void btnDisplayLicenseAgreement_actionPerformed()
	{
		suspendAndRun(new SwingWorkerTarget()
		{
			public void construct()
			{
				// The agreement dialog is opened with this dialog as its owner.
				OS400LicenseAgreementDialog.showLicenseForDisplay(SoftCmdLicenseDialog.this);
			}
		});
	}

	void btnCancel_actionPerformed()
	{
		// Closes through the inherited cancel action; no save is attempted.
		cancelButtonAction();
	}

	void formatLicenseCode()
	{
		// Only repacks the dialog to the preferred sizes of its current contents.
		pack();
	}

}
