package com.elratia.common.tl.network;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.core.network.LegacyDQEntry;
import com.elratia.common.tl.processor.Command;

public interface ILegacyDQParser 
{
	/**
	 * Suffix appended to a name to form a parser's lookup name.
	 */
	public static final String NAME_SUFFIX="_DQParser";

	/**
	 * Sets the library name, which the implementor should keep for later use.
	 */
	public void setLibraryName(String libraryName);
	/**
	 * Returns the library name stored by setLibraryName.
	 */
	public String getLibraryName();

	/**
	 * Use the information in the LegacyDQEntry to create and return the proper Command
	 * for LegacyDQBridge to invoke on its node peer.
	 */
	public Command getCommand(LegacyDQEntry entry) throws BadDataException;
	
	/**
	 * Use the information in the LegacyDQEntry to create and return the proper
	 * DataReplicationRequests for LegacyDQBridge to use when it talks to the peer.
	 */
	public DataReplicationRequest[] getDataReplicationRequests(LegacyDQEntry entry, boolean isRetry) throws BadDataException;
	
	/**
	 * It will return the key value for the SpooledStatus object that will get
	 * inserted/update in the Database.
	 */
	public String getStatusKey(LegacyDQEntry entry) throws BadDataException;

	/**
	 * Determines whether a status reply is required for the entry. If not, then an
	 * empty reply will be sent.
	 */
	public boolean isStatusReplyRequired(LegacyDQEntry entry) throws BadDataException;

	/**
	 * Returns the value to reply with to the node that created the entry.
	 * 
	 * This method is only meaningful when <code>isStatusReplyRequired(LegacyDQEntry)</code>
	 * returns true.
	 */
	public String getReplyValue(LegacyDQEntry entry) throws BadDataException;
}
