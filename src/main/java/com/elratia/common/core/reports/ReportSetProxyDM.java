/*
 * Manager interface that adds, to the inherited manager and sortable data set contracts, a lookup
 * of a single ReportSetProxy by name that may fail with DataException or
 * ResourceUnavailableException.
 */
package com.elratia.common.core.reports;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;

public interface ReportSetProxyDM
    extends IAbstractManager, SortableDataSetProducer
{
    final static public String NAME = "COMMON.ReportSetProxyDM";

    public ReportSetProxy get(String name) throws DataException, ResourceUnavailableException;

}
