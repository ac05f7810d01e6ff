/*
 * Shows the destination map's names as a selectable list under a bold heading whose text comes
 * from this class's resource bundle. Each constructor lets the base class build the list first and
 * then sets the heading, and changing the selection mode switches the heading between its singular
 * and plural text.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.guide.GuideDialog;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Map;

import javax.swing.ListSelectionModel;

public class HostListPanel extends AbstractDestinationListPanel {
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(HostListPanel.class.getName());

	public HostListPanel(INetworkHostInfoManager manager, String productCode, GuideDialog mainFrame, Map destMap) {
		super(manager, productCode, mainFrame, destMap);
		label.setText(rbh.getText("selection"));
	}

	public HostListPanel(INetworkHostInfoManager manager, String productCode, String minimumRelease,
			GuideDialog mainFrame, Map destMap) {
		super(manager, productCode, minimumRelease, mainFrame, destMap);
		label.setText(rbh.getText("selection"));
	}

	/**
	 * Only single and multiple-interval modes change the heading; single-interval mode keeps
	 * whatever text was last set.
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
