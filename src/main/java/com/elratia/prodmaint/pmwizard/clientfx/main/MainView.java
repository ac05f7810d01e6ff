/*
 * FXML-backed view for the main window that adds nothing to FXMLView.
 */
package com.elratia.prodmaint.pmwizard.clientfx.main;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;

public class MainView extends FXMLView {

    public MainView() {
        super();
    }

}
