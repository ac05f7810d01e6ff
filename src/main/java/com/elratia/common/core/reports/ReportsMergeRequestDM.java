package com.elratia.common.core.reports;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.DataReplicationRequest;

public interface ReportsMergeRequestDM
    extends IAbstractManager
{
    /**
     * This is the name the manager is registered under; it must match wherever it is looked up.
     */
    static final String MANAGER_NAME = "REPORTS.MergeRequest";

    /**
     * Returns the data replication merge requests for reports.
     * 
     * @return The populated array of requests.
     * @throws ResourceUnavailableException
     */
    DataReplicationRequest[] getMergeRequests()
        throws ResourceUnavailableException;

    /**
    * Delete the merge data for a report set.
    * 
    * @param reportSetName The name of the report set whose merge data is to be deleted.
    */
    void deleteReportSetMergeData(String reportSetName);
}
