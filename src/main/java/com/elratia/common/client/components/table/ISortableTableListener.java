package com.elratia.common.client.components.table;

import java.util.EventListener;

/**
 * @see SortableTableEvent for a description of the expected behavior.
 */
public interface ISortableTableListener extends EventListener
{
    /**
     * Fired when the reload is started. It can be used to provide interactive feedback to a user.
     */
    public void reloadStarted(SortableTableEvent e);

    /**
     * Fired when the reload is finished - either by a successful completion or a failure. It can be
     * used to revert the interactive messages given when the reload started.
     */
    public void reloadFinished(SortableTableEvent e);
}
