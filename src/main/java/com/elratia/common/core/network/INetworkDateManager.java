/*
 * Manager contract that returns a date system format string for the node name passed as rbnode;
 * NAME holds its lookup key.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface INetworkDateManager extends IAbstractManager {

	public final static String NAME = "COMMON.NetworkDateManager";

	public String getDateSystemFormat(String rbnode)
			throws ResourceUnavailableException;
}
