/*
 * Lazily supplies a tree node's children from a DataSet that a ProxyNodeLoader fetches, and also
 * exposes those children as a DataSet itself. setNodeLoader must be called before loadDataSet.
 * getChildAt and get then turn each row's Proxy into a fresh ExplorerTreeNode on demand. Failures
 * are logged at debug level and give null or zero instead of exceptions. close and
 * removeAllChildren close the fetched set and drop it, so the node reads as empty until the next
 * load.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class DataSetBottomTreeNode extends BottomTreeNode implements DataSet {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DataSetBottomTreeNode.class);
	private static final Logger logger = Logger.getLogger(DataSetBottomTreeNode.class);

	/**
	 * Null until loadDataSet succeeds; every accessor treats null as "no children".
	 */
	private DataSet children = null;
	private ProxyNodeLoader nodeLoader = null;

	public DataSetBottomTreeNode() {
		super();
	}

	public DataSetBottomTreeNode(Object relatedObject) {
		super(relatedObject);
	}

	public void loadDataSet(UserIdentity user, DataFilter filter, SortField field) {
		try {
			// With no loader set, the NullPointerException is caught and logged here, and any
			// earlier data set stays in place.
			children = nodeLoader.getDataSet(this, user, filter, field);
		}
		catch (Exception e) {
			logger.debug("Unable to obtain data set", e);
		}
		// Runs whether or not the fetch worked, so the node is reset to not loaded after every
		// attempt.
		setLoaded(false);
	}

	public void setNodeLoader(ProxyNodeLoader nodeLoader) {
		this.nodeLoader = nodeLoader;
	}

	@Override
	public void add(MutableTreeNode child) {
		// Children can come only from the data set, so direct insertion is refused.
		throw new RuntimeException(rbh.getText("cannot_add"));
	}

	@Override
	public TreeNode getChildAt(int index) {
		ExplorerTreeNode etn = null;
		if (children == null || nodeLoader == null) {
			return etn;
		}

		try {
			// Reads a single row at the index and casts its first element to Proxy. Each call
			// builds a new ExplorerTreeNode, so repeated calls for one index return different
			// objects.
			Proxy proxy = (Proxy) children.get(index, 1)[0];

			ExplorerNode explorerNode = nodeLoader.buildExplorerNode(this, proxy);

			etn = new ExplorerTreeNode(explorerNode);
		}
		catch (Exception e) {
			logger.debug("Unable to get tree node", e);
		}

		return etn;
	}

	@Override
	public TreeNode getFirstChild() {
		if (children == null || nodeLoader == null) {
			return null;
		}

		try {
			Proxy proxy = (Proxy) children.get(0, 1)[0];

			// Unlike getChildAt, this passes null rather than this node as the parent to the
			// loader.
			ExplorerNode node = nodeLoader.buildExplorerNode(null, proxy);
			return new ExplorerTreeNode(node);
		}
		catch (Exception e) {
			logger.debug("Unable to get first node", e);

			return null;
		}
	}

	@Override
	public int getInvisibleChildCount() {
		int count = 0;

		if (children != null) {
			try {
				count = children.size();
			}
			catch (Exception e) {
				logger.debug("unable to obtain size", e);
			}
		}
		return count;
	}

	@Override
	public void close() throws DataSetException {
		if (children != null) {
			children.close();
			children = null;
		}
	}

	@Override
	public Object[] get(int start, int count) throws DataSetException, BadDataArrayException {
		// Slots whose child could not be built stay null. For example, get(5, 3) reads children 5,
		// 6 and 7 into slots 0, 1 and 2.
		Object[] retVal = new Object[count];
		ExplorerTreeNode etn = null;

		int i = start;
		while (i < start + count) {
			etn = (ExplorerTreeNode) getChildAt(i);
			if (etn != null) {
				retVal[(i - start)] = etn.getUserObject();
			}
			i++;
		}
		return retVal;
	}

	@Override
	public int size() throws DataSetException {
		return getInvisibleChildCount();
	}

	/**
	 * Returns this node rather than the raw set, so callers receive the tree nodes' user objects
	 * through get.
	 */
	public DataSet getDataSet() {
		if (children != null) {
			return this;
		}
		return null;
	}

	@Override
	public void removeAllChildren() {
		try {
			if (children != null) {
				children.close();
			}
		}
		catch (Exception e) {
			logger.debug("Unable to remove tree nodes", e);
		}
		finally {
			// In the finally block, so the reset happens even when close throws.
			setLoaded(false);
			children = null;
		}
	}
}
