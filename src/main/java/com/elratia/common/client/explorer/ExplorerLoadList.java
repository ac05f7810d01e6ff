/*
 * Registry that maps integer load indexes to ExplorerNodeLoaders. buildNodeList uses it to build a
 * tree node's children, picking the loader by the load index held in the node's ExplorerNode user
 * object.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerLoadList {
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerLoadList.class);
	/**
	 * Same value as ExplorerNode's default load index, so a node whose index was never set has no
	 * loader.
	 */
	public static final int NONE = -1;
	private HashMap<Integer, ExplorerNodeLoader> loaderList = new HashMap<Integer, ExplorerNodeLoader>();

	public ExplorerLoadList() {
		super();
	}

	public void addLoader(int index, ExplorerNodeLoader loader) {
		ValidationHelper.checkForNull(rbh.getText("loader"), loader);
		// Negative indexes are rejected, so NONE can never be registered. Reusing an index
		// replaces the earlier loader.
		if (index < 0) {
			throw new IllegalArgumentException(rbh.getText("invalid_load_id"));
		}

		loaderList.put(new Integer(index), loader);
	}

	public ExplorerNodeLoader getLoader(int index) {
		// NONE yields null, but any other index without a loader throws.
		if (index == NONE) {
			return null;
		}

		ExplorerNodeLoader ex = loaderList.get(new Integer(index));

		if (ex == null) {
			throw new RuntimeException(rbh.getText("loader_not_found"));
		}

		return ex;
	}

	public ExplorerNodeHolder buildNodeList(DefaultMutableTreeNode node) {
        ValidationHelper.checkForNull(rbh.getText("parent_tree_node"), node);
		// The user object must be an ExplorerNode. For example, a load index of -1 returns null
		// here, and buildNodeList returns null before any loader runs.
		ExplorerNodeLoader loader = getLoader(((ExplorerNode) node.getUserObject()).getLoadIndex());

		if (loader == null) {
			return null;
		}

		return loader.buildList(node);
	}
}
