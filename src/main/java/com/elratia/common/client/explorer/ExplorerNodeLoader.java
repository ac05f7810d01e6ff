/*
 * Builds an ExplorerNodeHolder of child nodes for a given parent tree node.
 */
package com.elratia.common.client.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

public interface ExplorerNodeLoader {
	public abstract ExplorerNodeHolder buildList(DefaultMutableTreeNode parent);
}
