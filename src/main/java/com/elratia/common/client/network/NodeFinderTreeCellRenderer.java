/*
 * Draws every tree cell in the default way, then gives it one fixed icon loaded from the classpath
 * and a tooltip equal to the cell's text.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.util.ImageHandling;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeFinderTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The superclass call sets the text and selection colours first, so the icon set
		// afterwards in setupNode replaces the default leaf or folder icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		setupNode(value);

		return this;
	}

	private void setupNode(Object value) {
		// The cast assumes every value is a DefaultMutableTreeNode, which holds for the trees
		// NodeFinderPanel builds.
		String nodeText = ((DefaultMutableTreeNode) value).toString();
		setIcon(ImageHandling
				.getIconFromClasspath("com/elratia/common/client/images/system_16.png"));

		setToolTipText(nodeText);
	}

}
