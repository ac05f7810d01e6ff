/*
 * Tree node that always reports itself as a leaf, yet keeps added children in its own list rather
 * than the superclass's child storage. getInvisibleChildCount reports how many are held.
 * removeAllChildren clears the list and calls setLoaded(false).
 */
package com.elratia.common.client.explorer;

import java.util.ArrayList;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class BottomTreeNode extends ExplorerTreeNode {

	private ArrayList<MutableTreeNode> children = new ArrayList<MutableTreeNode>();

	public BottomTreeNode() {
		super();
	}

	public BottomTreeNode(final Object userObject) {
		super(userObject);
	}

	public BottomTreeNode(final Object userObject, final boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	@Override
	public void add(final MutableTreeNode newChild) {
		children.add(newChild);
	}

	@Override
	public TreeNode getChildAt(final int childIndex) {
		return children.get(childIndex);
	}

	@Override
	public TreeNode getFirstChild() {
		// Throws IndexOutOfBoundsException when no child has been added.
		return children.get(0);
	}

	public int getInvisibleChildCount() {
		return children.size();
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public void removeAllChildren() {
		setLoaded(false);
		children.clear();
	}
}
