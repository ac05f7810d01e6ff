/*
 * An FXMLView that holds the MainPresenter given to setParent and returns it from getParent; it is
 * null until setParent is called.
 */
package com.elratia.prodmaint.pmwizard.clientfx.install;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainPresenter;

public class InstallView extends FXMLView {

	private MainPresenter parent;
	
	public void setParent(MainPresenter parent) {
		this.parent = parent;
	}
	
	public MainPresenter getParent() {
		return parent;
	}
}
