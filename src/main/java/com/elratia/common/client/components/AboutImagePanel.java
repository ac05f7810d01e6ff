/*
 * Shows one classpath image in a raised bevel panel sized to the image. AboutDialog sizes its tabs
 * from this panel's preferred size.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.util.ImageHandling;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutImagePanel extends JPanel {

	/** Layout manager for the panel. */
	BorderLayout borderLayout1 = new BorderLayout();
	String imagePath;

	public AboutImagePanel(String imagePath) {
		this.imagePath = imagePath;
		jbInit();
	}

	void jbInit() {
		this.setLayout(borderLayout1);
		ImageIcon icon = ImageHandling.getIconFromClasspath(imagePath);
		JLabel jLabel = new JLabel(icon);
		jLabel.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		this.add(jLabel, BorderLayout.CENTER);
		// The panel takes the label's size, which is the icon's width and height.
		this.setPreferredSize(jLabel.getPreferredSize());
	}
}
