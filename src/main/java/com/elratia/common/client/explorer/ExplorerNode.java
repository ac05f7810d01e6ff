/*
 * Proxy subclass describing one explorer tree node. Besides a name and description, it holds
 * integer indexes that select its image, popup menus, quick view, table model and loader, plus the
 * keys passed to the quick view and loader. It may wrap a business Proxy; the copying constructor
 * takes the indexes from a template node and the name, description and keys from that proxy. Like
 * ExplorerAction it carries security objects and a lock flag, plus an optional check run before
 * expansion. Sorting goes through the wrapped proxies' comparator.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class ExplorerNode extends Proxy implements Cloneable, SecureableExplorerItem {

	/**
	 * Orders nodes by their wrapped proxies, putting null nodes and then null proxies first.
	 */
	private class ExplorerNodeComparator implements Comparator<ExplorerNode> {
		private Comparator<Proxy> m_comparator = null;

		ExplorerNodeComparator(SortField f) {
			super();
			// The inner class is non-static, so this reads the enclosing node's proxy;
			// getComparator only builds it when that proxy is non-null. The comparator obtained
			// here may still be null.
			m_comparator = proxy.getComparator(f);
		}

		public int compare(ExplorerNode o1, ExplorerNode o2) {
			// Without a comparator every pair compares equal, so a stable sort leaves the order
			// unchanged.
			if (m_comparator == null) {
				return 0;
			}

			if (o1 == null && o2 == null) {
				return 0;
			}

			// For example, compare(null, node) gives -1, placing nulls first.
			if (o1 == null && o2 != null) {
				return -1;
			}

			if (o1 != null && o2 == null) {
				return 1;
			}

			Proxy p1 = o1.getProxy();
			Proxy p2 = o2.getProxy();

			if (p1 == null && p2 == null) {
				return 0;
			}

			if (p1 == null && p2 != null) {
				return -1;
			}

			if (p1 != null && p2 == null) {
				return 1;
			}

			return m_comparator.compare(p1, p2);
		}
	}

	private static Logger logger = Logger.getLogger(ExplorerNode.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerNode.class.getName());

	public final static int BOTTOM_DEFAULT = 0;
	public final static int BOTTOM_TRUE = 1;
	public final static int BOTTOM_FALSE = 2;
	public final static int BOTTOM_DATA_SET = 3;

	/**
	 * A loadIndex of -1 equals ExplorerLoadList.NONE, so such a node has no loader.
	 */
	private int imageIndex = -1;
	private int popupIndex = -1;
	private int emptyPopupIndex = -1;
	private int quickViewIndex = -1;
	/**
	 * Unlike the other indexes, the table-model index defaults to 0.
	 */
	private int tableModelIndex = 0;
	private int loadIndex = -1;

	private Object quickViewKey;
	private Object loadKey;

	private DefaultMutableTreeNode refresh = null;
	private int bottomTreeNode = BOTTOM_DEFAULT;

	private Proxy proxy = null;

	// May be null
	private Object[] securityObjects = null;
	private boolean locked = false;

	private ExplorerNodeExpandPreCheck preCheck = null;

	/**
	 * Read from the bundle for each node at construction; setUnauthorizedMessage replaces it.
	 */
	private String authorizationMsg = rbh.getMsg("not_authorized");

	/**
	 * Defaults to true until setLoadedOnSelect changes it.
	 */
	private boolean loadedOnSelect = true;


	public ExplorerNode(String name, String description, int imageIndex) {
		super();
		setName(name);
		setDescription(description);
		this.imageIndex = imageIndex;
	}

	public ExplorerNode(Proxy proxy, ExplorerNode nodeToClone, DefaultMutableTreeNode refreshNode) {
		// The proxy's key becomes both the quick-view key and the load key. Both proxy and
		// template must be non-null. Security objects, lock, pre-check, bottom mode and
		// loadedOnSelect are not copied from the template.
		this(proxy.getName(), proxy.getDescription(), nodeToClone.getImageIndex(), nodeToClone.getPopupIndex(), proxy.getKey(), nodeToClone.getQuickViewIndex(),
			proxy.getKey(), nodeToClone.getLoadIndex(), refreshNode);
		this.proxy = proxy;
		setTableModelIndex(nodeToClone.getTableModelIndex());
		setEmptyPopupIndex(nodeToClone.getEmptyTablePopupIndex());
	}

	public ExplorerNode(String name, String description, int imageIndex, int popupIndex, Object quickViewKey, int quickViewIndex, Object loadKey, int loadIndex) {
		this(name, description, imageIndex, popupIndex, quickViewKey, quickViewIndex, loadKey, loadIndex, null);
	}

	public ExplorerNode(String name, String description, int imageIndex, int popupIndex, Object quickViewKey, int quickViewIndex, Object loadKey, int loadIndex,
		DefaultMutableTreeNode refreshTreeNode) {
		super();
		setName(name);
		setDescription(description);
		this.imageIndex = imageIndex;
		this.popupIndex = popupIndex;
		this.quickViewIndex = quickViewIndex;
		this.quickViewKey = quickViewKey;
		this.loadIndex = loadIndex;
		this.loadKey = loadKey;
		this.refresh = refreshTreeNode;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		return super.clone();
	}

	public Comparator getComparator(SortField sortField) {
		if (proxy == null) {
			// With no wrapped proxy, ordering falls back to Proxy's own comparator.
			return super.getComparator(sortField);
		}

		return new ExplorerNodeComparator(sortField);
	}

	/**
	 * @return Returns the imageIndex.
	 */
	public int getImageIndex() {
		return imageIndex;
	}

	public void setImageIndex(int i) {
		imageIndex = i;
	}

	public int getPopupIndex() {
		return popupIndex;
	}

	public int getEmptyTablePopupIndex() {
		return emptyPopupIndex;
	}

	public String toString() {
		return getName();
	}

	public void setLoadIndex(int loadIndex) {
		this.loadIndex = loadIndex;
	}

	/**
	 * @return Returns the loadIndex.
	 */
	public int getLoadIndex() {
		return loadIndex;
	}

	/**
	 * @return Returns the loadKey.
	 */
	public Object getLoadKey() {
		return loadKey;
	}

	/**
	 * @return Returns the quickViewIndex.
	 */
	public int getQuickViewIndex() {
		return quickViewIndex;
	}

	/**
	 * @return Returns the quickViewKey.
	 */
	public Object getQuickViewKey() {
		return quickViewKey;
	}

	/**
	 * @return Returns the refresh.
	 */
	public DefaultMutableTreeNode getRefreshNode() {
		return refresh;
	}

	public void setRefreshNode(DefaultMutableTreeNode val) {
		refresh = val;

	}

	/**
	 * @return Returns the bottomTreeNode.
	 */
	public int getBottomTreeNode() {
		return bottomTreeNode;
	}

	public void setBottomTreeNode(int val) {
		bottomTreeNode = val;

	}

	public void setPopupIndex(int val) {
		popupIndex = val;
	}

	public void setEmptyPopupIndex(int val) {
		emptyPopupIndex = val;
	}

	/**
	 * @return Returns the tableModelIndex.
	 */
	public int getTableModelIndex() {
		return tableModelIndex;
	}

	/**
	 * @param tableModelIndex
	 *            The tableModelIndex to set.
	 */
	public void setTableModelIndex(int tableModelIndex) {
		this.tableModelIndex = tableModelIndex;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public boolean equals(Object o) {
		// Requires the exact same class, so a subclass instance never equals a plain ExplorerNode.
		// Only the identifier, name, description and three indexes are compared; the proxy, keys
		// and security data are ignored.
		if (o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		else {
			ExplorerNode cn = (ExplorerNode) o;

			return (Equal.isEqual(cn.getIdentifier(), getIdentifier()) && Equal.isEqual(cn.getName(), getName()) && Equal.isEqual(cn.getDescription(),
				getDescription()) && loadIndex == cn.loadIndex && quickViewIndex == cn.quickViewIndex && popupIndex == cn.popupIndex);
		}
	}

	public int hashCode() {
		// Built only from fields that equals compares; the keys are left out.
		return 31 * (getIdentifier() == null ? 0 : getIdentifier().hashCode()) + (getName() == null ? 0 : getName().hashCode());
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public Object getSecurityObject() {
		// Same rule as in ExplorerAction: first object, null for a null array, the array itself
		// when empty.
		if (securityObjects != null && securityObjects.length > 0) {
			if (securityObjects.length > 1) {
				logger.warn("Multiple secured objects are getting ignored.");
			}

			return securityObjects[0];
		}
		else {
			return securityObjects;
		}
	}

	public Object[] getSecurityObjects() {
		return securityObjects;
	}

	public ExplorerNodeExpandPreCheck getPreCheck() {
		return preCheck;
	}

	public void setSecurityObject(Object securityObject) {

		if (securityObject == null) {
			setSecurityObjects(null);
		}
		else {
			setSecurityObjects(new Object[] { securityObject });
		}
	}

	public void setSecurityObjects(Object[] securityObject) {
		securityObjects = securityObject;
	}

	public void setPreCheck(ExplorerNodeExpandPreCheck preCheck) {
		this.preCheck = preCheck;
	}

	public boolean isSecured() {
		return (securityObjects != null);
	}

	public String getUnauthorizedMessage() {
		return authorizationMsg;
	}

	public void setUnauthorizedMessage(String msg) {
		authorizationMsg = msg;
	}

	/**
	 * Nodes never demand change or add authority, whatever their security objects.
	 */
	public boolean requiresChangeAuthority() {
		return false;
	}

	public boolean requiresAddAuthority() {
		return false;
	}

	/**
	 * @param proxy
	 *            The proxy to set.
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public boolean preCheckNodeExpand(AbstractExplorerFrame exFrame) {
		// With no pre-check set, expansion always proceeds.
		if (preCheck == null) {
			return true;
		}

		return preCheck.preCheckExpansion(exFrame, this);
	}

	/**
	 * @return Returns the loadedOnSelect.
	 */
	public boolean isLoadedOnSelect() {
		return loadedOnSelect;
	}

	/**
	 * @param loaded
	 *            The loadedOnSelect to set.
	 */
	public void setLoadedOnSelect(boolean loaded) {
		loadedOnSelect = loaded;
	}
}
