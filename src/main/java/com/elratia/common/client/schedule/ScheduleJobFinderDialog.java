/*
 * Opens a finder over schedule jobs. It pairs the job list table model with the job list data
 * manager for the caller's identifier, starts sorted on field id 10101, the same id the table
 * model uses for its name column, and casts the chosen row to CommonScheduleJobProxy.
 */
package com.elratia.common.client.schedule;

import com.elratia.common.client.components.ProxyFinder;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.schedule.CommonScheduleJobListDM;
import com.elratia.common.core.schedule.CommonScheduleJobProxy;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Window;

public abstract class ScheduleJobFinderDialog {

	private static final ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(ScheduleJobFinderDialog.class);

	public static CommonScheduleJobProxy findScheduleJob(Window parent, BasicIdentifier ui) {
		ScheduleJobListTableModel model = new ScheduleJobListTableModel();
		CommonScheduleJobListDM dm = CommonMRHelper.getScheduleJobListDM(ui);
		GenericSortField field = new GenericSortField(10101, 0);

		return (CommonScheduleJobProxy) ProxyFinder.createFinder(parent, rbh.getText("title"), dm, model,
				field).showFinder();

	}

}
