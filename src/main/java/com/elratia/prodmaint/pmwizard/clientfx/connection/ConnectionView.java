package com.elratia.prodmaint.pmwizard.clientfx.connection;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainPresenter;

/**
 * Connection settings screen; holds the presenter that switches screens.
 */
public class ConnectionView extends FXMLView {

	/**
	 * Null until setParent is called. ConnectionPresenter uses it to switch screens.
	 */
	private MainPresenter parent;

	public void setParent(MainPresenter parent) {
		this.parent = parent;
	}

	public MainPresenter getParent() {
		return parent;
	}
}
