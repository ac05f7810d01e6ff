package com.elratia.common.client.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a custom-tailored DefaultMutableTreeNode that will have some extra information about a node's state - such as
 * if it is loaded.  A node that is not loaded is never reported as a leaf, so the tree shows an expansion button for it
 * before its children are known.
 */
@SuppressWarnings( { "serial", "unchecked" })
public class ExplorerTreeNode extends DefaultMutableTreeNode
{

	private boolean loaded = false;

	public ExplorerTreeNode()
	{
		super();
	}

	public ExplorerTreeNode(Object object)
	{
		super(object, true);
	}

	public ExplorerTreeNode(Object object, boolean allowChildren)
	{
		super(object, allowChildren);
	}

	public void setLoaded(boolean b)
	{
		loaded = b;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	@Override
	public boolean isLeaf()
	{
		// Unloaded nodes report children possible, keeping the expand control until loading
		// decides.
		if (!loaded)
		{
			return false;
		}
		return super.isLeaf();
	}
}
