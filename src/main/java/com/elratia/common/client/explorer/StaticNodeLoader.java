/*
 * Supplies the same fixed set of nodes as children of any parent. Each call clones every non-null
 * entry and skips null ones, so different parents never share node instances.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.tree.DefaultMutableTreeNode;

public class StaticNodeLoader implements ExplorerNodeLoader
{

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(StaticNodeLoader.class);

	private boolean emptyList;

	private boolean bottomOfTree;

	private ExplorerNode[] nodes = null;

	public StaticNodeLoader(ExplorerNode[] nodes, boolean bottomOfTree, boolean emptyList)
	{
		ValidationHelper.checkForNull(rbh.getText("static_nodes"), nodes);

		this.nodes = nodes;
		this.bottomOfTree = bottomOfTree;
		this.emptyList = emptyList;
	}

	public ExplorerNodeHolder buildList(DefaultMutableTreeNode parentNode)
	{
		ValidationHelper.checkForNull(rbh.getText("parent_node"), parentNode);

		ExplorerNodeHolder enh = new ExplorerNodeHolder(parentNode, bottomOfTree, emptyList);

		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] != null)
			{
				ExplorerNode tempNode = (ExplorerNode) nodes[i].clone();

				// When this loader is not at the bottom of the tree, clones whose bottom-tree
				// value is 0 or 2 are given the parent as their refresh node.
				if (!bottomOfTree && (tempNode.getBottomTreeNode() == 2 || tempNode.getBottomTreeNode() == 0))
				{
					tempNode.setRefreshNode(parentNode);
				}

				enh.addExplorerNode(tempNode);
			}
		}

		return enh;
	}
}
