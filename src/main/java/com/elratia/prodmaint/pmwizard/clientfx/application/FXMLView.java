package com.elratia.prodmaint.pmwizard.clientfx.application;

/**
 * Base of the wizard views: afterburner.fx loads <name>.fxml, the <package>.<name> bundle and
 * <name>.css by convention and creates the presenter through the Injector. getView() returns the
 * same Parent on every call.
 */
public abstract class FXMLView extends com.airhacks.afterburner.views.FXMLView {

	public FXMLView() {
		// Adds nothing to the afterburner base; views subclass this to keep the convention.
		super();
	}
}
