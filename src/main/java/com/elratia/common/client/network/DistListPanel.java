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

/**
 * Destination panel whose selected names are expanded into nodes, and each node's products for
 * productCode are returned, filtered by release.
 */
public class DistListPanel extends AbstractDestinationListPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DistListPanel.class.getName());

	private String nodeMinimumRelease;

	public DistListPanel(INetworkHostInfoManager infoManager, String productCode, GuideDialog mainFrame, Map destMap) {
		this(infoManager, productCode, (String) null, (String) null, mainFrame, destMap);
	}

	public DistListPanel(INetworkHostInfoManager infoManager, String productCode, String minimumRelease,
			GuideDialog mainFrame, Map destMap) {
		this(infoManager, productCode, minimumRelease, (String) null, mainFrame, destMap);
	}

	public DistListPanel(INetworkHostInfoManager infoManager, String productCode, String minimumRelease,
			String nodeMinimumRelease, GuideDialog mainFrame, Map destMap) {
		super(infoManager, productCode, minimumRelease, mainFrame, destMap);
		this.nodeMinimumRelease = nodeMinimumRelease;
		label.setText(rbh.getText("selection"));

	}

	@Override
	public ProductProxy[] getSelectedDest() {

		if (list.isSelectionEmpty()) {
			return null;
		}
		int[] selected = list.getSelectedIndices();
		// Collects the selected names, which are expanded into nodes below.
		String[] selectedDest = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			selectedDest[i] = destNames[selected[i]];
		}

		// A set is used so that a node reached through more than one selected destination is
		// queried only once.
		Set<ProductProxy> nodes = new HashSet<ProductProxy>();
		ProductProxy[] prodProxy;
		ProductProxy[] pp = null;
		// If a lookup fails the error is shown and the nodes gathered so far are still used, so
		// the result may be partial.
		try {
			for (int i = 0; i < selectedDest.length; i++) {
				pp = infoManager.listNodes(selectedDest[i]);
				nodes.addAll(Arrays.asList(pp));
			}
		} catch (DataException ex) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), ex.getMessage(), ex);
		} catch (ResourceUnavailableException ex) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), ex.getMessage(), ex);
		}

		Set<ProductProxy> prod = new HashSet<ProductProxy>();

		// The flag is reset on each call, so it only describes the latest selection.
		setBelowMinimumReleaseNodes(false); // initial condition.

		try {
			Iterator iter = nodes.iterator();
			while (iter.hasNext()) {
				ProductProxy nodeProxy = (ProductProxy) iter.next();
				prodProxy = infoManager.listProducts(new SystemIID(nodeProxy.getSystemIID()), productCode);
				// If a minimum release is provided and the product doesn't meet it then discard it.
				for (int i = 0; i < prodProxy.length; i++) {
					// Releases are compared as strings, so they are ordered lexically rather than
					// numerically.
					if (minimumRelease == null || prodProxy[i].getRelmod().compareTo(minimumRelease) >= 0) {
						// if node minimum release defined + node meets the required node min rel then add n/w product.
						// If node minimum release defined + node below the required node min rel then exclude
						// network product from set.
						if (nodeMinimumRelease != null) {
							if (nodeProxy.getRelmod().compareTo(nodeMinimumRelease) >= 0) {
								prod.add(prodProxy[i]);
							} else {
								// The product meets minimumRelease but its node is below
								// nodeMinimumRelease, so it is left out and flagged.
								setBelowMinimumReleaseNodes(true);
							}
						} else {
							// No node minumum release defined so just add the product
							prod.add(prodProxy[i]);
						}
					} else {
						// The product is below minimumRelease, so it is left out and the flag is
						// raised.
						setBelowMinimumReleaseNodes(true);
					}
				}

			}
		} catch (DataException ex) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), ex.getMessage(), ex);
		} catch (ResourceUnavailableException ex) {
			ThrowableDialog.showThrowable(getParent(), rbh.getText("error"), ex.getMessage(), ex);
		}

		// Returns an empty array, not null, when nothing qualifies or every lookup failed.
		return prod.toArray(new ProductProxy[0]);

	}

	/**
	 * Set the selection mode for the list of destinations displayed in the panel. The label above the list is
	 * updated to match.
	 * 
	 * @param mode
	 *            The mode. This should be: <br>
	 *            - ListSelectionModel.SINGLE_SELECTION <br>
	 *            or <br>
	 *            - ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
	 */
	public void setListSelectionMode(int mode) {
		list.getSelectionModel().setSelectionMode(mode);
		// Any mode other than these two leaves the label text unchanged.
		if (getListSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
			label.setText(rbh.getText("selection"));
		}
		if (getListSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			label.setText(rbh.getText("selections"));
		}

	}

}
