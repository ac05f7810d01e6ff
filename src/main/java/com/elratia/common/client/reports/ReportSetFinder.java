/*
 * Opens finder dialogs for choosing a report set. Both methods hand ProxyFinder the same pieces: a
 * three-column report set table model, a report set data manager obtained for the caller's
 * identifier, and a default sort on field id 10101. The ReportSetProxy comes from casting the
 * result of showFinder. The second variant wraps the data manager so every fetch uses a fixed
 * processing-code filter.
 */
package com.elratia.common.client.reports;

import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.reports.ReportSetProxy;
import com.elratia.common.core.reports.ReportSetProxyDM;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

/**
 * This class displays a standard finder dialog for report set objects.
 */
public abstract class ReportSetFinder {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ReportSetFinder.class);

	/**
	 * The default sort id 10101 is the same id the table model looks up for its name column, so
	 * the list opens on that column's sort.
	 */
	public static ReportSetProxy findReportSet(Window parent, BasicIdentifier ui) {
		ReportSetProxyTableModel model = new ReportSetProxyTableModel();
		ReportSetProxyDM dm = CommonMRHelper.getReportSetProxyDM(ui);
		GenericSortField field = new GenericSortField(10101, 0);

		return (ReportSetProxy) ProxyFinder.createFinder(parent, rbh.getText("title"), dm, model,
				field).showFinder();

	}

	/**
	 * Shows a finder listing only the report sets whose processing code is 'ROBOT'.
	 */
	public static ReportSetProxy findRobotReportsReportSet(Window parent, BasicIdentifier ui) {
		ReportSetProxyTableModel model = new ReportSetProxyTableModel();
		final ReportSetProxyDM dm = CommonMRHelper.getReportSetProxyDM(ui);
		DataFilter tempFilter = new DataFilter();
		GenericSortField field = new GenericSortField(10101, 0);
		// The criteria compares the value of getProcessingCode with ROBOT. The filter is built
		// once and captured by the producer below, so it must stay effectively final.
		tempFilter.addCriteria(new FilterCriteria("getProcessingCode", "ROBOT", 0));

		DataSetProducer customList = new DataSetProducer() {

			@Override
			public DataSet getDataSet(UserIdentity ui, DataFilter filter, SortField sort)
					throws DataSetException, ResourceUnavailableException {

				// The filter the finder supplies is discarded and the fixed ROBOT filter is used
				// in its place. The sort is still forwarded, and the ui here is the producer's own
				// parameter, not the method's.
				return dm.getDataSet(ui, tempFilter, sort);

			}

		};

		return (ReportSetProxy) ProxyFinder.createFinder(parent, rbh.getText("title"), customList,
				model, field).showFinder();

	}

}
