package com.elratia.common.client.util;

import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

/**
 * An object (proxy) and the exception met while working on it, one row of an ErrorListPanel.
 */
public class ProxyExceptionPair {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyExceptionPair.class.getName());

	private final Object proxy;
	private final Throwable exception;
	private boolean includeObjectName = true;

	public ProxyExceptionPair(Object proxy, Throwable exception) {
		this.proxy = proxy;
		this.exception = exception;
	}

	public void setIncludeObjectName(boolean includeObjectName) {
		this.includeObjectName = includeObjectName;
	}

	/**
	 * Shows the exception in a ThrowableDialog, the row text as its extra line.
	 */
	public void showThrowableDialog(Component parent) {
		ThrowableDialog.showThrowable(parent, toString(), exception);
	}

	/**
	 * "(object) - message." when the object name is included, else the message alone.
	 */
	public String toString() {
		// A null exception gives an empty message. A null localized message falls back to the
		// class name, e.g. "java.lang.IllegalStateException".
		String msg = exception == null ? "" : exception.getLocalizedMessage();
		if (msg == null) {
			msg = exception.getClass().getName();
		}
		if (!includeObjectName) {
			return msg;
		}
		// A message already ending in a period takes the key that adds none.
		String key = msg.endsWith(".") ? "encountered_no_period" : "encountered";
		return rbh.getMsg(key, new Object[] {String.valueOf(proxy), msg});
	}
}
