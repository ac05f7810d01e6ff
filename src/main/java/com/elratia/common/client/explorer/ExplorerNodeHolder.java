package com.elratia.common.client.explorer;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ExplorerNodeHolder is responsible for keeping track of the parent node of the
 * nodes that are being added to the tree. ExplorerNodeHolder maintains the parent
 * node, so the ExplorerNode doesn't have to. ExplorerNodeHolder is only for building up
 * the list before the nodes are added to the tree. 
 */  
public class ExplorerNodeHolder {
	/**
	 * Resolves the "parent_node" label used in the null-check message of the three-argument
	 * constructor.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerNodeHolder.class);
	
	/** The node is a bottom tree node. */
	private boolean bottomTreeNode = false;
	
	/** The node is an empty list node. */
	private boolean emptyList = false;
	
	/** The parent node of the list of explorer nodes to be added to the tree.*/
	private DefaultMutableTreeNode parent = null;
	
	/** The array of explorer node objects that make up this node holder. */
	private ArrayList<ExplorerNode> nodes = null;
	
	/**
	 * Constructor for ExlorerNodeHolder. It creates the internal array of
	 * explorer nodes. 
	 */
	public ExplorerNodeHolder() {
		// The list is created here so that every constructor, including the chained one, starts
		// with an empty, non-null node list.
		super();
		nodes = new ArrayList<ExplorerNode>();
	}
	
	/**
	 * @param bottomTreeNode The node will be added as a bottom level tree node.
	 * @param emptyList The node will be added as an empty list node.
	 */
	public ExplorerNodeHolder(DefaultMutableTreeNode parent, boolean bottomTreeNode, boolean emptyList) {
		// Chaining to the no-argument constructor first guarantees the node list exists before the
		// fields below are set.
		this();
		// A null parent is rejected here, but the no-argument constructor and setParent leave
		// parent able to be null.
		ValidationHelper.checkForNull(rbh.getText("parent_node"), parent);

		// The flags only record how the list should be added; this class never adds anything to
		// the tree itself.
		this.parent = parent;
		this.bottomTreeNode = bottomTreeNode;
		this.emptyList = emptyList;
	}
	
	/**
	 * @return Returns the number of explorer nodes in the list being created.
	 */
	public int getCount() {
		// Zero means no nodes were added, which is separate from the emptyList flag that is set by
		// the caller.
		return this.nodes.size();
	}
	
	/**
	 * @param index The index for which the node is returned.
	 * @return Returns the ExplorerNode at the specified <code>index</code>.
	 */
	public ExplorerNode getNode(int index) {
		// Indexes run from 0 to getCount() minus one; anything outside that makes the list throw
		// IndexOutOfBoundsException.
		return this.nodes.get(index);
	}
	
	/**
	 * @param node
	 * 
	 * <p>The new explorer node is added to the internal array of explorer nodes.
	 */
	public void addExplorerNode(ExplorerNode node) {
		// Nodes keep insertion order and duplicates are not checked, so adding the same node twice
		// puts it in the list twice.
		this.nodes.add(node);
	}
	
	/**
	 * @return Returns true if the list should be created as a bottom tree node,
	 * otherwise false is returned. 
	 */
	public boolean isBottomTreeNode() {
		return this.bottomTreeNode;
	}
	
	/**
	 * @param bottomTreeNode sets the flag for identifying whether or not this is a
	 * bottom level tree node.
	 */
	public void setBottomTreeNode(boolean bottomTreeNode) {
		this.bottomTreeNode = bottomTreeNode;
	}

	/**
	 * @param emptyList The emptyList to set.
	 */
	public void setEmptyList(boolean emptyList) {
		this.emptyList = emptyList;
	}

	/**
	 * @return The emptyList to get.
	 */
	public boolean isEmptyList() {
		return this.emptyList;
	}

	/**
	 * @return The parent to be returned.
	 */
	public DefaultMutableTreeNode getParent() {
		return this.parent;
	}

	/**
	 * @param parent The parent to set.
	 */
	public void setParent(DefaultMutableTreeNode parent) {
		// Unlike the constructor, this setter does not check for null.
		this.parent = parent;
	}

}
