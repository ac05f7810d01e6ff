package com.elratia.common.client.components;

import com.elratia.common.client.util.AboutInfoList;
import com.elratia.common.client.util.CommonHelpManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Modal About dialog with tabs for the product image, an info table and release notes, plus one
 * Close button.
 */
public class AboutDialog extends HSJDialog {

	/** Resource Bundle handler */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AboutDialog.class.getName());

	private String prodName;
	private String imagePath;
	private JPanel contentPane;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	private JButton closeButton = new JButton();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private AboutInfoList info;

	/**
	 * Constructor for the AboutDialog...
	 * 
	 * @param prodName
	 *            The Text name of the product. Ex: Robot/AUTOMATE
	 * @param imagePath
	 *            The classpath location of the image resource.
	 * @param infoList
	 *            An AboutInfoList that will be displayed in the AboutInfoPanel. Each title pair is listed in it's own row within the
	 *            table.
	 * @param frame
	 *            The frame that takes ownership of this dialog.
	 */
	public AboutDialog(String prodName, String imagePath, AboutInfoList infoList, Frame frame) {
		// The second argument asks the base dialog to be modal; jbInit sets modal again as well.
		super(frame, true);
		this.info = infoList;
		this.prodName = prodName;
		this.imagePath = imagePath;
		jbInit();
	}

	/**
	 * Constructor for the AboutDialog...
	 * 
	 * @param prodName
	 *            The Text name of the product. Ex: Robot/AUTOMATE
	 * @param imagePath
	 *            The classpath location of the image resource.
	 * @param infoList
	 *            An AboutInfoList that will be displayed in the AboutInfoPanel. Each title pair is listed in it's own row within the
	 *            table.
	 * @param dialog
	 *            The dialog that owns this dialog.
	 */
	public AboutDialog(String prodName, String imagePath, AboutInfoList infoList, Dialog dialog) {
		super(dialog, true);
		this.info = infoList;
		this.prodName = prodName;
		this.imagePath = imagePath;
		jbInit();
	}

	/**
	 * Builds the dialog and shows it centered over its owner. Since the dialog is modal, this
	 * blocks until it closes.
	 */
	public static void showAboutDialog(Dialog parent, String prodName, String imagePath, AboutInfoList infoList) {
		AboutDialog d = new AboutDialog(prodName, imagePath, infoList, parent);
		d.showCentered();
	}

	public static void showAboutDialog(Frame parent, String prodName, String imagePath, AboutInfoList infoList) {
		AboutDialog d = new AboutDialog(prodName, imagePath, infoList, parent);
		d.showCentered();
	}

	/**
	 * Initializes this class...
	 */
	private void jbInit() {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(gridBagLayout1);
		this.setModal(true);
		this.setResizable(true);
		this.setTitle(rbh.getMsg("About_Title", this.prodName));

		// The Close button serves as both cancel and default button, so Escape and Enter both
		// close the dialog.
		this.setCancelButton(closeButton);
		this.setDefaultButton(closeButton);

		closeButton.setText(rbh.getText("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed();
			}
		});

		AboutImagePanel imagePanel = new AboutImagePanel(imagePath);
		jTabbedPane1.addTab(prodName, imagePanel);
		jTabbedPane1.addTab(rbh.getText("Info"), new AboutInfoPanel(info));
		// Release notes come from a path relative to the working directory, not from the
		// classpath.
		jTabbedPane1.addTab(rbh.getText("release_notes"), new AboutReleaseNotesPanel("./ReleaseNotes.html"));

		// The tabbed pane takes all extra space, while the Close button keeps its size in the
		// bottom-right corner.
		contentPane.add(jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
		contentPane.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
				6, 6, 6, 6), 0, 0));

		// The tab area is sized from the image plus room for the tab headers, with at least 200 by
		// 200 pixels. For example, a 300 by 150 image gives 305 by 200.
		int width = (int) imagePanel.getPreferredSize().getWidth() + 5;
		if (width < 200) width = 200;

		int height = (int) imagePanel.getPreferredSize().getHeight() + 35;
		if (height < 200) height = 200;

		jTabbedPane1.setPreferredSize(new Dimension(width, height));

		setupHelp();
	}

	/**
	 * Closes the dialog.
	 */
	void jButton1_actionPerformed() {
		// Closes the dialog through the same path as the cancel action.
		this.cancelButtonAction();
	}

	/**
	 * Support for Help.
	 */
	private void setupHelp() {
		this.setDefaultHelp(CommonHelpManager.ID_ABOUT);
	}
}
