package com.elratia.common.client.os400;

import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.as400.dm.OS400MessageDM;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.Date;

/**
 * Supplies either the job log or the QHST entries for one job. Which one is fixed at construction.
 */
class JobDataSetProducer implements DataSetProducer {

    private static ResourceBundleHandler rbh;

    static {
        rbh = ResourceBundleHandler.getHandler(JobDataSetProducer.class.getName());
    }

    private String jobName;
    private String jobUser;
    private String jobNumber;

    private BasicIdentifier routingID;

    private int what2fetch;

    static final int FETCH_LOG = 1;
    static final int FETCH_QHST = 2;

    private Date startTime;
    private Date endTime;

    /**
     * A data set stored here in advance is returned by the next getDataSet call instead of a fresh
     * fetch, and only once.
     */
    DataSet ds;

    /**
     * Construct a new data set producer that fetches the job log or the QHST
     * entries of a job.
     * @param what2Fetch FETCH_LOG or FETCH_QHST.
     */
    JobDataSetProducer(String jobName, String jobUser, String jobNumber, BasicIdentifier routingID, int what2Fetch) {
        this(jobName, jobUser, jobNumber, routingID, what2Fetch, null, null);
    }

    /**
     * Construct a new data set producer that fetches the job log or the QHST
     * entries of a job. QHST entries are limited to the given time range when
     * both times are set.
     * @param what2Fetch FETCH_LOG or FETCH_QHST.
     */
    JobDataSetProducer(String jobName, String jobUser, String jobNumber, BasicIdentifier routingID, int what2Fetch,
            Date startTime, Date endTime) {
        this.jobName = jobName;
        this.jobUser = jobUser;
        this.jobNumber = jobNumber;

        this.routingID = routingID;

        this.startTime = startTime;
        this.endTime = endTime;

        // Any value other than FETCH_LOG or FETCH_QHST is rejected here, so buildDataSet's last
        // branch cannot be reached.
        switch (what2Fetch) {
        case FETCH_LOG:
        case FETCH_QHST:
            this.what2fetch = what2Fetch;
            break;
        default:
            throw new IllegalArgumentException("The fetch parameter is invalid.");
        }

    }

    DataSet buildDataSet() throws DataSetException, ResourceUnavailableException {

        OS400MessageDM os400MessageDM = AS400MRHelper.getOS400MessageDM(routingID);

        if (what2fetch == FETCH_QHST) {
            // The time range is applied only when both ends are set. If either one is null, the
            // unbounded QHST call is used.
            if (startTime == null || endTime == null) {
                return os400MessageDM.getQHST(CurrentUser.getInstance().getIdentity(), jobName, jobUser, jobNumber);
            }

            return os400MessageDM.getQHST(CurrentUser.getInstance().getIdentity(), startTime, endTime, jobName,
                    jobUser, jobNumber);
        } else if (what2fetch == FETCH_LOG) {
            try {
                return os400MessageDM.getFromJobLog(CurrentUser.getInstance().getIdentity(), jobName, jobUser,
                        jobNumber);
            } catch (DataException e) {
                // Any DataException reading the job log is reported as the "job_ended" message and
                // rethrown as ResourceUnavailableException, with the cause kept.
                throw new ResourceUnavailableException(rbh.getMsg("job_ended"), e);
            }
        } else {
            // This should never happen
            throw new IllegalStateException("The fetch parameter in the constructor was invalid.");
        }

    }

    @Override
    public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField originalSort)
            throws DataSetException, ResourceUnavailableException {

        // Once the preset set has been handed out, the field is cleared, so a second call (for
        // example a refresh) rebuilds the data.
        if (ds != null) { // a data set built in advance is handed out once
            DataSet theDs = ds;
            ds = null;
            return theDs;
        }

        return buildDataSet();
    }

}
