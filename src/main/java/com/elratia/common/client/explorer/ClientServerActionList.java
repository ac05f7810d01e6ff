/*
 * Adds four named actions and toggles them as a set: when connected, disconnect and refresh are
 * enabled while connect and system chooser are disabled, and the reverse when disconnected.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSAction;

public abstract class ClientServerActionList extends AbstractActionList {
	public abstract HSAction getConnectAction();

	public abstract HSAction getDisconnectAction();

	public abstract HSAction getRefreshAction();

	public abstract HSAction getSystemChooserAction();

	public void setToolbarConnectionState(final boolean connected) {
		getDisconnectAction().setEnabled(connected);
		getRefreshAction().setEnabled(connected);

		getConnectAction().setEnabled(!connected);
		getSystemChooserAction().setEnabled(!connected);
	}
}
