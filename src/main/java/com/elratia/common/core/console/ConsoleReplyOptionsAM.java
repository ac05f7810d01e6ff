package com.elratia.common.core.console;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.LegacyDQEntry;

/**
 * Abstract Manager that looks up canned reply options for a data queue entry and returns them as
 * XML.
 */
public interface ConsoleReplyOptionsAM extends IAbstractManager
{
	/** The constant name assigned to this Abstract Manager. */
	String MANAGER_NAME = "CONSOLE.ConsoleReplyOptions";

	/**
	 * This method will retrieve a list of canned reply options for the specified {@link LegacyDQEntry}
	 * 
	 * @param dqe
	 * @return String containing the XML representation of the reply options, an empty String if no reply options exist
	 * @throws ResourceUnavailableException
     * @throws ActionFailedException
	 */
	public String getReplyOptions(LegacyDQEntry dqe) throws ResourceUnavailableException, ActionFailedException;
}
