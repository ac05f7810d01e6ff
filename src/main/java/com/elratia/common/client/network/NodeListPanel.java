/*
 * A destination list panel for nodes that only changes its prompt text. Both constructors hand
 * their arguments to the superclass and then show the single-selection prompt. Changing the list's
 * selection mode switches the prompt between the singular and plural text.
 */
package com.elratia.common.client.network;

import com.elratia.common.client.guide.GuideDialog;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Map;

import javax.swing.ListSelectionModel;

public class NodeListPanel extends AbstractDestinationListPanel {

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(NodeListPanel.class.getName());

	public NodeListPanel(INetworkHostInfoManager infoManager, String socketManagerProtocol, GuideDialog parent, Map messageText) {
		super(infoManager, socketManagerProtocol, parent, messageText);
		label.setText(rbh.getText("selection"));
	}

	public NodeListPanel(INetworkHostInfoManager infoManager, String socketManagerName, String socketManagerProtocol, GuideDialog parent, Map messageText) {
		super(infoManager, socketManagerName, socketManagerProtocol, parent, messageText);
		label.setText(rbh.getText("selection"));
	}

	public void setListSelectionMode(int selectionMode) {
		// The mode is set on the inherited list first, so the checks below see the new value.
		list.getSelectionModel().setSelectionMode(selectionMode);
		// If the reported mode is SINGLE_INTERVAL_SELECTION, neither test matches and the label
		// keeps its previous text.
		if (getListSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			label.setText(rbh.getText("selection"));
		if (getListSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
			label.setText(rbh.getText("selections"));

	}
}
