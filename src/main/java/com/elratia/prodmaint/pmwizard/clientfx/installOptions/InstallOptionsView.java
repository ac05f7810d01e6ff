/*
 * An FXMLView that stores its owning MainPresenter; the install-options presenter calls
 * getParent().setScreen to navigate, so setParent must run before its buttons are used.
 */
package com.elratia.prodmaint.pmwizard.clientfx.installOptions;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainPresenter;

public class InstallOptionsView extends FXMLView {

	private MainPresenter parent;

	public void setParent(MainPresenter parent) {
		this.parent = parent;
	}

	public MainPresenter getParent() {
		return parent;
	}
}
