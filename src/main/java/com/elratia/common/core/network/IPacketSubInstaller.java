/*
 * Contract for installing and removing one element of a packet and for fetching its before image.
 * Both arguments are plain Objects, so each implementation checks and casts them itself.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface IPacketSubInstaller {

	public void install(Object element, Object packetObj)
			throws ResourceUnavailableException, DataException;

	public void remove(Object element, Object packetObj)
			throws ResourceUnavailableException, DataException;

	public Object getBeforeImage(Object element, Object packetObj)
			throws ResourceUnavailableException, DataException;

}
