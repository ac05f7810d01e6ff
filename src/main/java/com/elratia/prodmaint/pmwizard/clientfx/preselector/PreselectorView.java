/*
 * Preselector view that also holds the MainPresenter its presenter uses to change screens; null
 * until MainPresenter.initialize sets it.
 */
package com.elratia.prodmaint.pmwizard.clientfx.preselector;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainPresenter;

public class PreselectorView extends FXMLView {

    private MainPresenter parent;

    public void setParent(MainPresenter parent) {
        this.parent = parent;
    }

    public MainPresenter getParent() {
        return parent;
    }

}
