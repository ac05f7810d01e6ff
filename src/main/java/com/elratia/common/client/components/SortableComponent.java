package com.elratia.common.client.components;

import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * A component that shows data from a producer and can be reloaded with new sort fields and an
 * optional filter.
 */
public interface SortableComponent
{

	/**
	 * Cause the component to reload it's data. This method assumes
	 * that all needed settings (i.e. sort fields, filters, posistion on
	 * the SortableComponenet) have alreafy been set up. This method simply
	 * does the reload.
	 *
	 */
	public abstract void reload();

	/**
	 * This method is used to display a new set of data to the table. At a minimum
	 * the sort field list will need to be set via the <code>setSortFields()</code>
	 * method. The optional parameter specifies a sort field to position on.
	 *
	 * @param positionTo The sort field to position the table on.
	 */
	public abstract void reload(SortField positionTo);

	public abstract void setProducer(DataSetProducer producer);

	public abstract void setSortFields(SortField[] sortFields);

	/**
	 * This method allows an external caller to set a filter on the table. Note
	 * the filter will not be activated until the <code>reload</code> method is
	 * called.
	 *
	 * @param dataFilter an OPTIONAL data filter to apply to the data.
	 */
	public abstract void setDataFilter(DataFilter dataFilter);

}
