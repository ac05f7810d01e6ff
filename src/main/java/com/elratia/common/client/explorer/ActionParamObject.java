/*
 * Carries the selection context to a GUI action: routing identifier, selected proxy, source frame,
 * an arbitrary location object and the originating action. It also carries the window to refresh
 * afterwards. The refresh window is the only value required and is fixed at construction; all the
 * others may be null and can be set later. refreshWindow() hands this object back to that window,
 * so the window can read refreshChildren and the other values to decide what to reload.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSJFrame;
import com.elratia.common.client.components.RefreshableWindow;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import javax.swing.Action;

/**
 * Object that is passed in to GUI Actions that require information about the currently selected data.
 */
public class ActionParamObject {

	private BasicIdentifier routingID;
	private Proxy proxy;
	private HSJFrame sourceFrame;
	private Object locationObject;

	private RefreshableWindow refreshWindow = null;
	/**
	 * False by default; only read back through getRefreshChildren, typically by the window during
	 * refresh.
	 */
	private boolean refreshChildren = false;

	// Action that originated the call for this action param object.
	private Action action = null;

	public ActionParamObject(final RefreshableWindow refreshWindow) {
		// ValidationHelper checks this value under the label "Refresh Window"; refreshWindow()
		// dereferences it, so it must not be null.
		ValidationHelper.checkForNull("Refresh Window", refreshWindow);
		this.refreshWindow = refreshWindow;
	}

	public ActionParamObject(final RefreshableWindow refreshWindow, final BasicIdentifier routingID, final Proxy selectedProxy, final HSJFrame sourceFrame, final Object locationObject) {
		// Chaining runs the null check before the other values are stored.
		this(refreshWindow);
		this.routingID = routingID;
		this.proxy = selectedProxy;
		this.sourceFrame = sourceFrame;
		this.locationObject = locationObject;
	}

	public void setRoutingID(final BasicIdentifier routingID) {
		this.routingID = routingID;
	}

	public void setProxy(final Proxy selectedProxy) {
		this.proxy = selectedProxy;
	}

	public void setSourceFrame(final HSJFrame sourceFrame) {
		this.sourceFrame = sourceFrame;
	}

	public void setLocationObject(final Object locationObj) {
		this.locationObject = locationObj;
	}

	public BasicIdentifier getRoutingID() {
		return routingID;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public HSJFrame getSourceFrame() {
		return sourceFrame;
	}

	public Object getLocationObject() {
		return locationObject;
	}

	public void refreshWindow() {
		// Passes this object, so the window sees the current selection and flags at refresh time.
		this.refreshWindow.refreshWindow(this);
	}

	public void setRefreshChildren(final boolean refreshChildren) {
		this.refreshChildren = refreshChildren;
	}

	public void setAction(final Action action) {
		this.action = action;
	}

	public boolean getRefreshChildren() {
		return this.refreshChildren;
	}

	public Action getAction() {
		return this.action;
	}
}
