/*
 * Declares the calendar data manager contract: a proxy list of calendars, a data set narrowed by a
 * DataFilter and ordered by a SortField for the given user, and a check of whether a named
 * calendar is in the database. Every method reports an unavailable resource through
 * ResourceUnavailableException.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

public interface CommonCalendarDM extends IAbstractManager, DataSetProducer {
    
    public static final String MANAGER_NAME = "COMMON.CommonCalendarDM";
    
    public abstract DataSet getProxyList() throws ResourceUnavailableException;
    public abstract DataSet getDataSet(UserIdentity currentUser, DataFilter dataFilters, SortField sortField) throws ResourceUnavailableException;
    
    public abstract boolean isInDatabase(String calendarName) throws ResourceUnavailableException;

}
