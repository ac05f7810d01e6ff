package com.elratia.common.as400.dataset;

import com.elratia.common.as400.access.OS400JobDMAS400;
import com.elratia.common.as400.access.WrappedAS400;
import com.elratia.common.as400.busobj.OS400ActiveJobProxy;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;

import java.util.Vector;

/**
 * Data set over an IBM JobList that loads and snapshots the jobs once at construction; get and
 * size then read only that snapshot.
 */
@SuppressWarnings({"JavaDoc", "FieldCanBeLocal", "unused"})
public class JobListDataSet implements DataSet {

    public static final int DEFAULT_THRESHOLD = 200;

    private WrappedAS400 as400;
    private JobList jobList;

    private boolean isClosed = false;
    private OS400JobDMAS400 mgr;
    // Never assigned; size() reads the array lengths instead.
    int numberOfFilteredJobs;

    String subsystemFilter = null;
    String userFilter = null;

    Job[] filteredList = null;
    Job[] unfilteredList = null;

    private JobListDataSet(WrappedAS400 as400, JobList jobList, OS400JobDMAS400 mgr, DataFilter filter) throws DataSetException {
        super();

        if (as400 == null) {
            throw new NullPointerException("The AS400 object passed in is null.");
        }
        this.as400 = as400;

        if (jobList == null) {
            throw new NullPointerException("The job list passed in is null.");
        }
        if (mgr == null) {
            throw new NullPointerException("The OS400JobDM passed in is null.");
        }
        this.mgr = mgr;

        this.jobList = jobList;

        // Only the "subsystem" and "jobuser" criteria are recognised, by case-insensitive field
        // name; any other criterion is ignored, and a repeated one keeps its last value.
        if (filter != null) {
            FilterCriteria[] criteria = filter.getCriteria();

            if (criteria != null && criteria.length > 0) {
                for (int i = 0; i < criteria.length; i++) {
                    if (criteria[i].getFieldName().equalsIgnoreCase("subsystem")) {
                        subsystemFilter = (String) criteria[i].getValue();
                    }
                    if (criteria[i].getFieldName().equalsIgnoreCase("jobuser")) {
                        userFilter = (String) criteria[i].getValue();
                    }
                }
            }
        }

        try {
            jobList.load();
        } catch (Exception ex) {
            throw new DataSetException("There was a problem loading the job list.", ex);
        }

        // Either filter selects the filtered path, and a job is kept if it matches either one, so
        // the two filters combine as OR, not AND.
        if (subsystemFilter != null || userFilter != null) {
            Job[] jobs = null;
            try {
                // If reading the jobs fails, filteredList stays null and size or get will throw
                // NullPointerException.
                jobs = jobList.getJobs(0, jobList.getLength());
            } catch (Exception ex) {
                //
                // Do Nothing
                //
            }
            if (jobs != null) {
                Vector<Job> v = new Vector<>();
                for (int i = 0; i < jobs.length; i++) {
                    Job job = jobs[i];
                    try {
                        job.resetStatistics();

                        // Subsystem matches by substring and is case-sensitive; user matches the
                        // whole name ignoring case.
                        if (((subsystemFilter != null && job.getSubsystem().contains(subsystemFilter)) || (userFilter != null && job.getUser().equalsIgnoreCase(userFilter)))) {
                            v.add(job);
                        }
                    } catch (Exception ex) {
                        // Jobs that cannot be reset or read are skipped.
                    }
                }

                // The array is sized from the vector, so jobs skipped by the filter or by an
                // exception leave no null gaps.
                filteredList = new Job[v.size()];
                if (v.size() > 0) {
                    v.toArray(filteredList);
                }
            }
        }
        else {

            Job[] jobs = null;
            try {

                jobs = jobList.getJobs(0, jobList.getLength());
            } catch (Exception ex) {
                // Do Nothing
            }
            if (jobs != null) {
                Vector<Job> v = new Vector<>();
                for (int i = 0; i < jobs.length; i++) {
                    Job job = jobs[i];
                    try {
                        job.resetStatistics();

                        v.add(job);
                    } catch (Exception ex) {
                        // Jobs that cannot be reset are skipped.
                    }
                }

                // unfilteredList stays null only when reading the jobs fails.
                unfilteredList = new Job[v.size()];
                if (v.size() > 0) {
                    v.toArray(unfilteredList);
                }
            }
        }

        //
        // Give the statistics reset a moment before the data is read.
        //
        try {
            // Every construction waits 750 ms, so creating this data set always takes at least
            // that long.
            Thread.sleep(750);
        } catch (InterruptedException ex) {
            // Do nothing.
        }
    }

    /**
     * Creates a data set and performs Threshold checking
     * @param as400 WrappedAS400
     * @param jobList JobList
     * @param mgr OS400JobDMAS400
     * @param filter DataFilter
     * @return DataSet
     */
    @SuppressWarnings("CollectionAddAllCanBeReplacedWithConstructor")
    public static DataSet createDataSet(WrappedAS400 as400, JobList jobList, OS400JobDMAS400 mgr, DataFilter filter) throws DataSetException {
        // This overload uses a threshold of 100, not DEFAULT_THRESHOLD.
        return createDataSet(as400, jobList, mgr, 100, filter);
    }

    /**
     * Creates a data set and performs Threshold checking
     * @param as400 WrappedAS400
     * @param jobList JobList
     * @param mgr OS400JobDMAS400
     * @param threshold
     * @param filter DataFilter
     * @return DataSet
     * @throws DataSetException
     */
    @SuppressWarnings("CollectionAddAllCanBeReplacedWithConstructor")
    public static DataSet createDataSet(WrappedAS400 as400, JobList jobList, OS400JobDMAS400 mgr, int threshold, DataFilter filter) throws
            DataSetException {
        DataSet myDS = new JobListDataSet(as400, jobList, mgr, filter);

        return ArrayDataSet.checkThreshold(myDS, threshold);
    }

    /**
     * Creates a data set and performs Threshold checking
     * @param as400 WrappedAS400
     * @param jobList JobList
     * @param mgr OS400JobDMAS400
     * @param threshold
     * @return DataSet
     * @throws DataSetException
     */
    @SuppressWarnings("CollectionAddAllCanBeReplacedWithConstructor")
    public static DataSet createDataSet(WrappedAS400 as400, JobList jobList, OS400JobDMAS400 mgr, int threshold) throws
            DataSetException {
        DataSet myDS = new JobListDataSet(as400, jobList, mgr, null);

        return ArrayDataSet.checkThreshold(myDS, threshold);
    }

    /**
     * Foreground service method to return an array of active jobs
     * according to the data paging parameters specified by the client.
     * @param inOffset The first object in the DataSet to return.
     * @param inLength The number of objects to return.
     * @throws com.elratia.common.core.access.DataSetException  if a problem occurs getting access to the repository of data.
     * @return Object[] the result set 'slice'.
     */
    public Object[] get(int inOffset, int inLength) throws DataSetException, BadDataArrayException {

        int offset = inOffset;
        int length = inLength;

        if (isClosed) {
            throw new DataSetException("This DataSet has been closed.");
        }

        Object[] ourArray = null;
        ErrorTable errorTable = new ErrorTable();

        int i;
        int j = 0;
        int lastPos = 0;
        int lastLength = 0;

        // The subsystem and user branches do the same work on filteredList; the split only follows
        // which filter was set.
        if (subsystemFilter != null) {
            lastPos = inOffset + inLength;

            // The end is clamped to the list length; for example offset 190, length 20 on 200 jobs
            // gives 10 entries. An offset past the end gives a negative array size.
            if (lastPos > filteredList.length) {
                lastPos = filteredList.length;
            }

            ourArray = new OS400ActiveJobProxy[lastPos - inOffset];

            OS400ActiveJobProxy proxy;
            for (i = inOffset; i < lastPos; i++) {
                proxy = null;

                try {
                    proxy = mgr.copyToProxy(filteredList[i], null);

                    // A job that fails to convert leaves a null slot, and errorTable is never
                    // filled, so the BadDataArrayException below is never thrown.
                    ourArray[i - inOffset] = proxy;
                } catch (Exception ex) {
                    // Do nothing.
                }
            }
        }
        else if (userFilter != null) {
            lastPos = inOffset + inLength;

            if (lastPos > filteredList.length) {
                lastPos = filteredList.length;
            }

            ourArray = new OS400ActiveJobProxy[lastPos - inOffset];

            OS400ActiveJobProxy proxy;
            for (i = inOffset; i < lastPos; i++) {
                proxy = null;

                try {
                    proxy = mgr.copyToProxy(filteredList[i], null);

                    ourArray[i - inOffset] = proxy;
                } catch (Exception ex) {
                    // Do nothing.
                }
            }
        }
        else {
            lastPos = offset + length;

            if (lastPos > unfilteredList.length) {
                lastPos = unfilteredList.length;
            }

            ourArray = new OS400ActiveJobProxy[lastPos - offset];

            OS400ActiveJobProxy proxy;
            for (i = offset; i < lastPos; i++) {
                proxy = null;

                try {
                    proxy = mgr.copyToProxy(unfilteredList[i], null);

                    ourArray[i - offset] = proxy;
                } catch (Exception ex) {
                    //
                    // Do nothing.
                    //
                }
            }
        }

        if (errorTable.getBadObjectCount() > 0) {
            throw new BadDataArrayException("A data error occurred.", ourArray, errorTable);
        }

        return ourArray;
    }

    /**
     * Retrieves the length of the list of jobs
     * @return int Length of the list of jobs.
     */
    @SuppressWarnings("RedundantThrows")
    public int size() throws DataSetException {

        if (isClosed) {
            throw new DataSetException("This DataSet has been closed.");
        }

        // The same test as the constructor, so size counts whichever list was built.
        if (subsystemFilter == null && userFilter == null) {
            return unfilteredList.length;
        }

        return filteredList.length;
    }

    /**
     * Closes this data set.
     */
    public void close() throws DataSetException {
        if (isClosed) {
            return;
        }
        isClosed = true;

        try {
            // Closing the data set also closes the AS400 connection passed in, so the caller must
            // not reuse it.
            as400.close();
        } catch (Exception ex) {
            throw new DataSetException("Unable to close the AS400 connection.", ex);
        }
    }
}
