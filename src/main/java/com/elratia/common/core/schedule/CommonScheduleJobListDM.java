/*
 * Declares the manager that returns the schedule job list as a DataSet, narrowed by a DataFilter
 * and ordered by a SortField, and that also acts as a sortable data set producer. Failures surface
 * as ResourceUnavailableException.
 */
package com.elratia.common.core.schedule;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

public interface CommonScheduleJobListDM extends IAbstractManager, SortableDataSetProducer {

    public static final String MANAGER_NAME = "COMMON.CommonScheduleJobListDM";
    
    public abstract DataSet getJobList(DataFilter filter, SortField sortField)
      throws ResourceUnavailableException;
}
