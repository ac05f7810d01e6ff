/*
 * Contract that returns RelMod versions for the product, for the interface, or for given major and
 * minor strings; each lookup may throw NoDataException or ResourceUnavailableException.
 */
package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.RelMod;

public interface RelModDM extends IAbstractManager
{

	/**
	 * SHORT_NAME carries the leading dot itself, so NAME becomes "COMMON.RelModDM"; any prefix
	 * joined to it must not add a second dot.
	 */
	public final static String	SHORT_NAME	= ".RelModDM";
	public final static String	NAME		= "COMMON" + SHORT_NAME;

	public RelMod retrieveProductVersion() throws NoDataException, ResourceUnavailableException;

	public RelMod retrieveInterfaceVersion() throws NoDataException, ResourceUnavailableException;

	public RelMod retrieveVersion(String major, String minor) throws NoDataException, ResourceUnavailableException;
}
