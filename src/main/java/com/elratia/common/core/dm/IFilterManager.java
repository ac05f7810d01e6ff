package com.elratia.common.core.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;

/**
 * Stores data filters, grouped by group name.
 */
public interface IFilterManager extends IAbstractManager
{

	/**
	 * Registry name. CommonMRHelper looks the filter manager up by this prefix.
	 */
	static public final String NAME = "COMMON.FilterManager";

	/**
	 * Return the list of filters.
	 * 
	 * @return DataFilter[] object
	 */
	abstract public DataFilter[] listForGroup(String group) throws ResourceUnavailableException;

	/**
	 * Return the list of all filters.
	 * 
	 * @return DataFilter[] object
	 */
	abstract public DataFilter[] listAll() throws ResourceUnavailableException;

	/**
	 * Saves the given filter.
	 */
	abstract public void save(DataFilter filter) throws ResourceUnavailableException;

	/**
	 * <code>delete()</code> remove a Filter.
	 * 
	 * @param filterID
	 *            represents the ID of this filter.
	 */
	abstract public void delete(final String group, final String filterID) throws ResourceUnavailableException;

	/**
	 * Replace all the filters that are part of the given group with the passed in filter list. Passing in a null or zero-length array
	 * will remove all of the filters in the group.
	 */
	abstract public void updateGroup(final DataFilter[] filterList) throws BadDataException, ResourceUnavailableException;
}
