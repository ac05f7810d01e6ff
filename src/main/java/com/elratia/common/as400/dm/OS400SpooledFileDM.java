/*
 * Declares a manager that lists, reads, saves and deletes spooled files, and reads their line
 * data. It also extends the sortable and filterable data-set producer contracts. getDataFilters,
 * getFilterFields and getSortFields expose the available options, and getList takes a DataFilter
 * and a SortField and returns a DataSet. A spooled file is addressed either by an
 * OS400SpooledFileProxy or by name, number, user, id and job.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400SpooledFile;
import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.as400.ex.JobException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NotAuthorizedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.FilterableDataSetProducer;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.SortField;

public interface OS400SpooledFileDM extends IAbstractManager, SortableDataSetProducer, FilterableDataSetProducer {

	public static final String NAME = "COMMON.OS400SpooledFileDM";

	public final static int DEFAULT_FILTER = 0;

	public void delete(UserIdentity uIntf, OS400SpooledFileProxy sf) throws ResourceUnavailableException;

	public DataSet getList(UserIdentity uIntf, DataFilter filter, SortField sortField) throws ResourceUnavailableException, JobException;

	/**
	 * Identifies the file by its separate parts instead of a proxy, and unlike the proxy overload
	 * it does not declare NotAuthorizedException.
	 */
	public OS400SpooledFile getSpooledFile(UserIdentity userIntf, String name, int number, String userName, String id, String job) throws ResourceUnavailableException;

	public OS400SpooledFile getSpooledFile(UserIdentity uIntf, OS400SpooledFileProxy sf) throws ResourceUnavailableException, NotAuthorizedException;

	public DataSet getSpooledFileLineData(UserIdentity uIntf, OS400SpooledFileProxy sf) throws ResourceUnavailableException, IllegalArgumentException, NotAuthorizedException;

	public void save(UserIdentity uIntf, OS400SpooledFile sf) throws ResourceUnavailableException;

	public DataFilter[] getDataFilters();

	public FilterField[] getFilterFields();

	public SortField[] getSortFields();

	/**
	 * Declares no checked exception, so an implementation cannot throw
	 * ResourceUnavailableException here the way the lookups above can.
	 */
	public int getFirstLineNumberOfPage(int lineNumber, OS400SpooledFileProxy sfProxy);
}
