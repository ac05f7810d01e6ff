/*
 * Looks up report set proxies through the generic data-set machinery of
 * AbstractHelpingDatabaseManager, using a fresh ReportSetProxy as the template for each query. get
 * narrows the search to one name and allows at most one match, while getDataSet passes the
 * caller's filter and order straight through. The filter and sort field lists are built by the SQL
 * helper from the same template.
 */
package com.elratia.common.access.reports;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.reports.ReportSetProxy;
import com.elratia.common.core.reports.ReportSetProxyDM;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public class ReportSetProxyDMJdbc extends AbstractHelpingDatabaseManager implements ReportSetProxyDM {

	/**
	 * Supplies the text of the error that get raises when a name matches more than one record.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ReportSetProxyDMJdbc.class.getName());

	/**
	 * The given set name names this manager; it is set after the superclass has stored the URL,
	 * library and helper.
	 */
	public ReportSetProxyDMJdbc(final String databaseUrl, final String library, final String setName, final SQLManagerHelper helper) {
		super(databaseUrl, library, helper);
		setName(setName);
	}

	public ReportSetProxy get(String name) throws DataException, ResourceUnavailableException {
		ValidationHelper.checkForNullAndBlank("Name", name);

		DataFilter filter = new DataFilter();
		filter.setConjunction(0);
		// The name is upper-cased before matching, so get("sales") searches for "SALES"; the
		// criterion targets the getName property.
		filter.addCriteria(new FilterCriteria("getName", name.toUpperCase(), 0));

		DataSet ds;
		int size;
		try {
			ds = super.getDataSet(new ReportSetProxy(), filter, null);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("unable to obtain a data set for the search.", ex);
		}

		try {
			size = ds.size();
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to get the DataSet size.", ex);
		}

		// Zero matches give null rather than an exception and exactly one gives that proxy; any
		// other count falls through to the BadDataException below, with the count and then the
		// name as the message arguments.
		if (size == 0) {
			return null;
		} else if (size == 1) {
			try {
				return (ReportSetProxy) ds.get(0, 1)[0];
			} catch (Exception ex) {
				throw new ResourceUnavailableException("Unable to get the element from the DataSet", ex);
			}
		}

		throw new BadDataException(rbh.getMsg("found_records", String.valueOf(size), name), null);
	}

	/**
	 * The identity is ignored; any failure from the superclass, whatever its type, reaches the
	 * caller as ResourceUnavailableException.
	 */
	public DataSet getDataSet(UserIdentity ignored, DataFilter filter, SortField order) throws DataSetException, ResourceUnavailableException {
		try {
			return super.getDataSet(new ReportSetProxy(), filter, order);
		} catch (Exception ex) {
			throw new ResourceUnavailableException("Unable to obtain a DataSet.", ex);
		}
	}

	public FilterField[] getFilterFields() {
		return sqlHelper.buildGenericFilterFields(new ReportSetProxy());
	}

	public SortField[] getSortFields() {
		return sqlHelper.buildGenericSortFields(new ReportSetProxy());
	}
}
