/*
 * Maps an index to a component built by the subclass's createQuickView on every call, with NONE
 * giving null without calling it.
 */
package com.elratia.common.client.explorer;

import javax.swing.JComponent;

public abstract class AbstractQuickViewList {
	public static final int NONE = -1;

	public AbstractQuickViewList() {
	}

	/**
	 * The argument is ignored; this constructor behaves like the no-argument one.
	 */
	@SuppressWarnings("unused")
	public AbstractQuickViewList(int num) {
	}

	public JComponent getQuickView(int num) {
		if (num == NONE) {
			return null;
		}

		return createQuickView(num);
	}

	protected abstract JComponent createQuickView(int num);
}
