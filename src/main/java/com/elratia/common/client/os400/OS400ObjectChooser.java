package com.elratia.common.client.os400;

import com.elratia.common.client.components.FinderButton;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel for entering an object name, optionally qualified as LIBRARY/NAME. The library and name
 * are split out of the one text field on each read.
 */
public class OS400ObjectChooser extends JPanel {
	/** The Resource Bundle Handler. */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400ObjectChooser.class.getName());

	JPanel jPanel1 = new JPanel();
	TitledBorder titledBorder1;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	public FinderButton btnPrompt = new FinderButton();
	RestrictedInputTextField txtObjectName = new RestrictedInputTextField();
	String objectLibrary = "";
	String objectName = "";
	boolean useLiblAsDefaulLibrary = true;
	JLabel lblObjectName = new JLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	public OS400ObjectChooser() {

		this(true);

	}

	public OS400ObjectChooser(boolean useLiblAsDefaulLibrary) {

		this.useLiblAsDefaulLibrary = useLiblAsDefaulLibrary;
		jbInit();

	}

	private void jbInit() {
		titledBorder1 = new TitledBorder("");
		this.setLayout(gridBagLayout2);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setLayout(gridBagLayout1);
		titledBorder1.setTitle(rbh.getText(1));
		titledBorder1.setBorder(BorderFactory.createEtchedBorder());
		lblObjectName.setText(rbh.getText(3));
		txtObjectName.setMinimumSize(new Dimension(4, 21));
		// Entry is capped at 21 characters and forced to upper case, enough for a 10-character
		// library, the slash and a 10-character name.
		txtObjectName.setup(21, false, RestrictedInputTextField.FORCE_UPPERCASE);
		this.add(jPanel1, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(btnPrompt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(txtObjectName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		jPanel1.add(lblObjectName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
	}

	public void setBorderTitle(String title) {

		// An empty title removes the border entirely rather than showing an empty titled frame; a
		// null title throws here.
		if (title.equals("")) {
			jPanel1.setBorder(null);
		} else {
			titledBorder1.setTitle(title);
		}

	}

	public void setLblObjectNameText(String text) {

		this.lblObjectName.setText(text);

	}

	public String getTxtObjectNameText() {

		return (txtObjectName.getText().trim());

	}

	public void setTxtObjectNameText() {

		// Rebuilds the field from the stored parts: both empty gives "", no library gives the bare
		// name, otherwise "LIB/NAME".
		if ((objectLibrary.equals("")) && (objectName.equals(""))) {
			txtObjectName.setText("");
		} else {
			if (objectLibrary.equals("")) {
				txtObjectName.setText(objectName);
			} else {
				txtObjectName.setText(objectLibrary + "/" + objectName);
			}
		}

	}

	/**
	 * Extract the object name from the text field provided. Note that any library name information is discarded.
	 * 
	 * @return The object name part of the qualified object name provided in the text field.
	 */
	public String getObjectName() {

		// Everything after the first slash is the name, so "QGPL/MYFILE" gives "MYFILE"; a second
		// slash stays in the name.
		if (txtObjectName.getText().indexOf("/") >= 0) {
			objectName = txtObjectName.getText().substring(txtObjectName.getText().indexOf("/") + 1);
		} else {
			objectName = txtObjectName.getText().trim();
		}

		return (objectName.trim());

	}

	public void setObjectName(String name) {

		// A null name throws here. The stored library is kept and the field is redrawn from both
		// parts.
		objectName = name.trim();

		setObjectLibrary(objectLibrary);
		setTxtObjectNameText();

	}

	public void removeBorder() {

		jPanel1.setBorder(null);

	}

	/**
	 * Extract the library name from the text field provided.
	 * <p>
	 * If the text field holds no library qualification, the default library is reported instead (see getDefaultLibrary()).
	 * </p>
	 * 
	 * @return The library name part of the qualified object name provided in the text field.
	 */
	public String getObjectLibrary() {

		// Blank field and unqualified name both fall back to the default library, so "MYFILE"
		// gives "*LIBL" when that option is on, or "" otherwise.
		if (txtObjectName.getText().equals("")) {
			objectLibrary = this.getDefaultLibrary();
		} else if (txtObjectName.getText().indexOf("/") >= 0) {
			// Everything before the first slash is the library; "/MYFILE" yields an empty library,
			// not the default.
			objectLibrary = txtObjectName.getText().substring(0, txtObjectName.getText().indexOf("/"));
		} else {
			objectLibrary = this.getDefaultLibrary();
		}

		return (objectLibrary.trim());

	}

	/**
	 * Returns *LIBL when the library name is to default to *LIBL; otherwise an empty string.
	 * 
	 * @return The value that we will use for the default library name
	 */
	private String getDefaultLibrary() {

		if (useLiblAsDefaulLibrary) {

			return "*LIBL";

		}

		return "";

	}

	public void setObjectLibrary(String library) {

		objectLibrary = library.trim();

	}

	/**
	 * Passes the enabled state on to every child so the prompt button and text field cannot be
	 * used while the panel is disabled.
	 */
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		txtObjectName.setEnabled(enabled);
		btnPrompt.setEnabled(enabled);
		lblObjectName.setEnabled(enabled);

	}

	public boolean isUseLiblAsDefaulLibrary() {
		return useLiblAsDefaulLibrary;
	}

	/**
	 * Only affects later reads of getObjectLibrary; the text field is not changed.
	 */
	public void setUseLiblAsDefaulLibrary(boolean useLiblAsDefaulLibrary) {
		this.useLiblAsDefaulLibrary = useLiblAsDefaulLibrary;
	}
}
