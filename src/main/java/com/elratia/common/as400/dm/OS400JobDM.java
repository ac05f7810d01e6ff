package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400Job;
import com.elratia.common.as400.ex.JobNotFoundException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.SortField;

/**
 * Reads IBM i jobs: one job's attributes, and the list of active jobs as a data set of
 * OS400ActiveJobProxy.
 */
public interface OS400JobDM extends IAbstractManager, SortableDataSetProducer {

	/**
	 * Name under which the job data manager is registered and looked up.
	 */
	public static final String NAME = "COMMON.OS400JobDM";

	/**
	 * The job is named by name, user and number together; JobNotFoundException is declared for
	 * when it is missing.
	 */
	public OS400Job getOS400Job(UserIdentity identity, String jobName, String jobUser, String jobNumber) throws ResourceUnavailableException, JobNotFoundException;

	/**
	 * Reads the job's attributes again into the same object.
	 */
	public void reloadJob(UserIdentity identity, OS400Job job) throws ResourceUnavailableException, JobNotFoundException;

	/**
	 * The fields the active job data set can be sorted on.
	 */
	public SortField[] getSortFields();
}
