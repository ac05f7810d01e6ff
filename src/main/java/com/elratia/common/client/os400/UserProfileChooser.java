package com.elratia.common.client.os400;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This custom component is used to allow the user to browse for a user profile
 * name.
 * 
 *  
 */

public class UserProfileChooser extends JPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(UserProfileChooser.class.getName());

	public JPanel jPanel1 = new JPanel();
	public TitledBorder titledBorder1;
	public GridBagLayout gbMain = new GridBagLayout();
	public JButton btnPrompt = new JButton();
	public JTextField fldUser = new JTextField();
	public JLabel lblUserName = new JLabel();
	public GridBagLayout gbFields = new GridBagLayout();
	private String UserName = "";
	private boolean editable = true;
	/**
	 * Keeps the field's original border so setEditable can put it back after switching to the
	 * empty read-only border.
	 */
	Border borderEdit = fldUser.getBorder();
	Border borderReadonly = BorderFactory.createEmptyBorder();

	/**
	 * Creates a new UserProfileChooser instance.
	 */
	public UserProfileChooser() {
		this.jbInit();
	}

	/**
	 * Initialize the component.
	 */
	private void jbInit() {
		this.titledBorder1 = new TitledBorder(rbh.getText("user_name"));
		this.setLayout(gbFields);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(gbMain);
		titledBorder1.setBorder(BorderFactory.createEtchedBorder());
		btnPrompt.setMaximumSize(new Dimension(43, 20));
		btnPrompt.setMinimumSize(new Dimension(43, 20));
		btnPrompt.setPreferredSize(new Dimension(43, 20));
		btnPrompt.setText("...");
		lblUserName.setText(rbh.getText("user_name") + ":");
		fldUser.setMinimumSize(new Dimension(4, 21));
		fldUser.setPreferredSize(new Dimension(4, 21));
		fldUser.setEditable(editable);
		// The field always starts editable. This branch only matters if the default value of
		// editable is changed.
		if (!editable) {
			fldUser.setBorder(borderReadonly);
		} else {
			fldUser.setBorder(borderEdit);
		}
		this.add(jPanel1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Grid columns, not the order of add calls, place the parts left to right: label in column
		// 0, field in column 1, button in column 2.
		jPanel1.add(btnPrompt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(fldUser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(lblUserName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
	}

	/**
	 * @param title
	 *            Border title
	 */
	public void setBorderTitle(String title) {
		// A null or empty title removes the whole border instead of showing a blank title.
		if ((title != null) && !title.equals("")) {
			titledBorder1.setTitle(title);
		} else {
			jPanel1.setBorder(null);
		}
	}

	/**
	 * Determine if the field is write able or read only
	 * 
	 * @return editable
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets whether the text box is editable and sets the border accordingly.
	 * 
	 * @param editable
	 *            Determines if the field is editable
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		fldUser.setEditable(editable);
		if (editable) {
			fldUser.setBorder(borderEdit);
		} else {
			fldUser.setBorder(borderReadonly);
		}
	}

	/**
	 * Sets the text for the lblUserName label.
	 * 
	 * @param label
	 *            String defining the new text for the lblUserName label.
	 */
	public void setLabel(String label) {
		String text = label;

		if (text == null) {
			text = "";
		}

		lblUserName.setText(text);
	}

	/**
	 * Return the text in the fldUser field.
	 * 
	 * @return String
	 */
	public String getUserText() {
		return fldUser.getText().trim();
	}

	/**
	 * Update the text field with the contents of the last save
	 * 
	 */
	public void setUser() {
		// Copies the last saved name into the field. getUser does the reverse; despite its name it
		// stores the field text and returns nothing.
		fldUser.setText(UserName);
	}

	/**
	 * Save the contents of the text field
	 */
	public void getUser() {
		UserName = fldUser.getText().trim();
	}

	/**
	 * Return the text in the user name field
	 * 
	 * @return String
	 */
	public String getUserName() {
		return UserName.trim();
	}

	/**
	 * Change the contents of the field
	 * 
	 * @param userName
	 *            The new value
	 */
	public void setUserName(String userName) {
		// A null name throws a NullPointerException here. The trimmed value is also written into
		// the field.
		UserName = userName.trim();
		this.setUser();
	}

	/**
	 * Sets the enabled state of all components in the panel.
	 * 
	 * @param enabled
	 *            Enabled state of the component.
	 */
	public void setEnabledAll(boolean enabled) {
		// A read-only field is left in its current enabled state; only the button follows the
		// argument.
		if (this.editable) {
			fldUser.setEnabled(enabled);
		}

		btnPrompt.setEnabled(enabled);
	}
	// End class
}
