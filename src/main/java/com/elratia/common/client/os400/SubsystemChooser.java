package com.elratia.common.client.os400;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.RestrictedInputComboBox;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * <P>
 * This custom component is used wherever a component needs the user to specify
 * a subsystem name.
 * 
 * 
 */

public class SubsystemChooser extends JPanel {

	// Get the resource bundle handler for this package
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(SubsystemChooser.class.getName());

	/**
	 * Value to represent all values
	 */
	public static final String ALL = "*ALL";
	/**
	 * The only preset choice in the combo box. The field is editable, so any other text can still
	 * be typed in.
	 */
	public static final Object[] spcValues = { "*ALL/*ALL" };
	/**
	 * Label value for subsystem field
	 */
	public static final String LBL_LIB_SBS = rbh.getText("lib_object");
	/**
	 * Label name for object
	 */
	public static final String LBL_OBJECT = rbh.getText("object_name");
	/**
	 * LIBL value to represent find first library
	 */
	public static final String LIBL = "*LIBL";
	// //////////////////////////////////////////////////////////////
	// Private
	// //////////////////////////////////////////////////////////////
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private TitledBorder titledBorder1;
	private FinderButton btnPrompt = new FinderButton();
	private RestrictedInputComboBox fldLibObj = new RestrictedInputComboBox(
			spcValues);
	// ///////////////////////////////////////////////
	private String objLibrary = "";
	private String objName = "";
	/**
	 * Picks what getObjectLibrary returns when the field holds no library part: *LIBL when true,
	 * an empty string when false.
	 */
	private boolean useLIBLAsDefaultLibrary = true;
	JLabel lblField = new JLabel(LBL_LIB_SBS);
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * <p>
	 * Creates a new SubsystemChooser instance.
	 * </p>
	 */
	public SubsystemChooser() {
		this(true);
	}

	/**
	 * <p>
	 * Instantiates a new SubsystemChooser passing in the default library to use:
	 * either *LIBL or ""
	 * </p>
	 * 
	 * @param useLIBLAsDefaultLibrary
	 *            Should *LIBL be used as default library.
	 */
	public SubsystemChooser(boolean useLIBLAsDefaultLibrary) {
		this.useLIBLAsDefaultLibrary = useLIBLAsDefaultLibrary;
		this.jbInit();
	}

	/**
	 * <p>
	 * Return the spawn prompt button
	 * </p>
	 * 
	 * @return JButton
	 */
	public JButton getButton() {
		return btnPrompt;
	}

	/**
	 * <p>
	 * Initialize components
	 * </p>
	 */
	private void jbInit() {
		this.titledBorder1 = new TitledBorder(LBL_OBJECT);
		this.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(gridBagLayout1);
		titledBorder1.setBorder(BorderFactory.createEtchedBorder());
		fldLibObj.setEditable(true);
		fldLibObj.setMinimumSize(new Dimension(4, 21));
		fldLibObj.setPreferredSize(new Dimension(4, 21));
		// Input is limited to 21 upper-case characters, enough for a 10-character library, a slash
		// and a 10-character name.
		fldLibObj.setup(21, false, RestrictedInputTextField.FORCE_UPPERCASE);
		this.add(jPanel1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(lblField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 0, 4, 0), 0, 0));
		jPanel1.add(fldLibObj, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 2, 4, 2), 0, 0));
		jPanel1.add(btnPrompt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 2, 4, 4), 0, 0));
	}

	/**
	 * @param title
	 *            Border title
	 */
	public void setBorderTitle(String title) {
		// An empty title removes the whole border. A null title throws a NullPointerException
		// here.
		if (title.equals("")) {
			jPanel1.setBorder(null);
		} else {
			titledBorder1.setTitle(title);
		}
	}

	/**
	 * <p>
	 * Update the label.
	 * </p>
	 * 
	 * @param text
	 *            Field label
	 */
	public void setLabelText(String text) {
		lblField.setText(text);
	}

	/**
	 * <p>
	 * Return the text from the sub system text field
	 * </p>
	 * 
	 * @return String
	 */
	public String getTxtObjectNameText() {
		String text = "";
		String selectedItem = (String) fldLibObj.getSelectedItem();
		if (selectedItem != null) {
			text = selectedItem.toUpperCase().trim();
		}
		return text;
	}

	/**
	 * <p>
	 * Update the text to contain object name and library
	 * </p>
	 */
	public void setTxtObjectNameText() {
		// Builds the field text from the stored library and name. For example, library QSYS and
		// name QBATCH give "QSYS/QBATCH"; with no library only the name is shown.
		if (objLibrary.equals("") && objName.equals("")) {
			fldLibObj.setSelectedItem("");
		} else if (objLibrary.equals("")) {
			fldLibObj.setSelectedItem(objName);
		} else {
			fldLibObj.setSelectedItem(objLibrary + "/" + objName);
		}
	}

	/**
	 * <p>
	 * Return the subsystem name, The subsystem name is parsed from the text.
	 * </p>
	 * 
	 * @return String
	 */
	public String getObjectName() {
		// Everything after the first slash is the name. For example, "LIB/SBS" gives "SBS". A null
		// selection throws a NullPointerException here, unlike getTxtObjectNameText. This also
		// overwrites the stored name.
		String selectedItem = (String) fldLibObj.getSelectedItem();
		if (selectedItem.indexOf("/") >= 0) {
			objName = selectedItem.substring(selectedItem.indexOf("/") + 1);
		} else {
			objName = selectedItem.trim();
		}
		return objName.trim();
	}

	/**
	 * <p>
	 * Set the subsystem name
	 * </p>
	 * 
	 * @param name
	 */
	public void setObjectName(String name) {
		if (name == null || name.length() < 1) {
			objName = "";
		} else {
			objName = name.trim();
		}
		// Normalize the stored library.
		setObjectLibrary(objLibrary);
		/** Now update the field */
		setTxtObjectNameText();
	}

	/**
	 * <p>
	 * Return the subsystem library. The library is parsed from the field.
	 * </p>
	 * 
	 * @return String
	 */
	public String getObjectLibrary() {
		// Text before the first slash is the library. For example, "LIB/SBS" gives "LIB". Text
		// with no slash, or an empty field, yields the default library. This also overwrites the
		// stored library.
		String selectedItem = (String) fldLibObj.getSelectedItem();
		if (selectedItem == null || selectedItem.length() < 1) {
			objLibrary = getDefaultLibrary();
		} else {
			if (selectedItem.indexOf("/") >= 0) {
				objLibrary = selectedItem.substring(0, selectedItem
						.indexOf("/"));
			} else {
				objLibrary = getDefaultLibrary();
			}
		}
		return objLibrary.trim();
	}

	/**
	 * <p>
	 * Return the default library to use
	 * </p>
	 * 
	 * @return String
	 */
	private String getDefaultLibrary() {
		if (useLIBLAsDefaultLibrary) {
			return LIBL;
		}
		return "";
	}

	/**
	 * <p>
	 * Set the subsystem library
	 * </p>
	 * 
	 * @param library
	 */
	public void setObjectLibrary(String library) {
		if (library == null || library.length() < 1) {
			objLibrary = "";
		} else {
			objLibrary = library.trim();
		}
	}

	/**
	 * @param enabled
	 */
	public void setEnabledAll(boolean enabled) {
		fldLibObj.setEnabled(enabled);
		btnPrompt.setEnabled(enabled);
	}

	/**
	 * <p>
	 * Should *LIBL be used as the default library
	 * </p>
	 * 
	 * @param useLIBLAsDefaultLibrary
	 */
	public void setUseLIBLAsDefaultLibrary(boolean useLIBLAsDefaultLibrary) {
		this.useLIBLAsDefaultLibrary = useLIBLAsDefaultLibrary;
	}

	/**
	 * Is *LIBL used as the default library
	 * 
	 * @return true if *LIBL is the default library
	 */
	public boolean isUseLIBLAsDefaultLibrary() {
		return useLIBLAsDefaultLibrary;
	}
}
