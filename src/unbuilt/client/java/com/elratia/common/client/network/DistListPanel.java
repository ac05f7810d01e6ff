/*
 * Treats each selected entry as a distribution name and returns the products reached through it
 * instead of the list's own proxies. getSelectedDest asks the host-info manager for each selected
 * name's nodes, then for each node's products matching productCode. It keeps products that pass
 * minimumRelease and sets belowMinimumReleaseNodes when any fail. A failed lookup shows an error
 * dialog and the method carries on with what it gathered, so callers may get a partial or empty
 * array.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.guide.GuideDialog;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ListSelectionModel;

public class DistListPanel extends AbstractDestinationListPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DistListPanel.class.getName());

	public DistListPanel(INetworkHostInfoManager manager, String productCode, GuideDialog mainFrame, Map destMap) {
		this(manager, productCode, null, mainFrame, destMap);
	}

	public DistListPanel(INetworkHostInfoManager manager, String productCode, String minimumRelease,
			GuideDialog mainFrame, Map destMap) {
		super(manager, productCode, minimumRelease, mainFrame, destMap);
		label.setText(rbh.getText("selection"));
	}

	@Override
	public ProductProxy[] getSelectedDest() {
		// Null here means nothing is selected, unlike the empty array that can be returned at the
		// end.
		if (list.isSelectionEmpty()) {
			return null;
		}

		int[] indices = list.getSelectedIndices();
		String[] names = new String[indices.length];
		for (int i = 0; i < indices.length; i++) {
			names[i] = destNames[indices[i]];
		}

		// The HashSet merges node entries that ProductProxy equality treats as the same, so such a
		// node is queried once.
		Set nodes = new HashSet();
		Object systemIIDs = null;
		try {
			for (int i = 0; i < names.length; i++) {
				nodes.addAll(Arrays.asList(infoManager.listNodes(names[i])));
			}
		} catch (DataException e) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), e.getMessage(), e);
		} catch (ResourceUnavailableException e) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), e.getMessage(), e);
		}

		Set returnedProducts = new HashSet();
		// Reset on each call so the flag reflects only this selection; read
		// isBelowMinimumReleaseNodes after calling this method.
		this.setBelowMinimumReleaseNodes(false);
		try {
			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				ProductProxy element = (ProductProxy) iter.next();
				ProductProxy[] productList = infoManager.listProducts(new SystemIID(element.getSystemIID()),
						productCode);
				for (int i = 0; i < productList.length; i++) {
					// without a minimum release every product qualifies
					if (minimumRelease == null || productList[i].getRelmod().compareTo(minimumRelease) >= 0) {
						returnedProducts.add(productList[i]);
					} else {
						this.setBelowMinimumReleaseNodes(true);
					}
				}
			}
		} catch (DataException e) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), e.getMessage(), e);
		} catch (ResourceUnavailableException e) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), e.getMessage(), e);
		}

		// Gives an empty array, not null, when nothing qualified or a lookup failed; the order
		// follows HashSet iteration, not list order.
		return (ProductProxy[]) returnedProducts.toArray(new ProductProxy[0]);
	}

	/**
	 * Same heading switch as HostListPanel, using this class's bundle; other modes leave the label
	 * unchanged.
	 */
	public void setListSelectionMode(int listMode) {
		list.getSelectionModel().setSelectionMode(listMode);
		if (this.getListSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			label.setText(rbh.getText("selection"));
		}
		if (this.getListSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			label.setText(rbh.getText("selections"));
		}
	}
}
