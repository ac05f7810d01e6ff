package com.elratia.prodmaint.pmwizard.clientfx.logs;

import com.elratia.prodmaint.pmwizard.clientfx.application.FXMLView;
import com.elratia.prodmaint.pmwizard.clientfx.main.MainPresenter;

/**
 * This view displays the FTP log, the install log and the job logs. It is dismissed with the
 * Close button.
 */
public class LogsView extends FXMLView
{
    /**
     * Presenter this view was opened from, kept so callers can reach it through getParent.
     */
    private MainPresenter parent;

    public LogsView()
    {
        super();
    }

    public void setParent(MainPresenter parent)
    {
        this.parent = parent;
    }

    public MainPresenter getParent()
    {
        return parent;
    }

}
