/*
 * Contract for handling packet elements. processElement takes an element with its record data and
 * returns an array of strings, and translateEntry turns a format, data and job name into a string.
 * Both methods can fail with data, resource or action errors.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface LegacyPacketDistributor {

	public final static String NAME = "LegacyPacketDistributor";

	public String[] processElement(PacketElement element, String recordData)
			throws DataException, ResourceUnavailableException,
			ActionFailedException;

	public String translateEntry(String format, String data, String jobname)
			throws DataException, ResourceUnavailableException,
			ActionFailedException;

}
