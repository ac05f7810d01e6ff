/*
 * Frame whose refresh does nothing, used as the parent window by BroadcastListPropertiesPanel's
 * test main.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.RefreshableWindow;

class MyFrame extends HSJFrame implements RefreshableWindow{

	@Override
	public void refreshWindow(Object refreshObject) {
	}
}
