/*
 * Contract for a manager of stored connection definitions. Entries are looked up by alias or
 * numeric oid and listed with or without inactive ones. Oids are listed as strings, although
 * getByOid takes a long. Entries can be saved singly, deleted by alias, or saved all at once, and
 * every operation may throw ResourceUnavailableException.
 */
package com.elratia.common.client.dm;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface IConnectionInfoManager extends IAbstractManager {
	public static final String NAME = "COMMON.ConnectionInfoManager";

	public ConnectionInfo getByAlias(String alias) throws ResourceUnavailableException;

	public ConnectionInfo getByOid(long oid) throws ResourceUnavailableException;

	public String[] listAliases() throws ResourceUnavailableException;

	public String[] listOids(boolean listActiveOnly) throws ResourceUnavailableException;

	public ConnectionInfo[] listConnectionInfo(boolean listActiveOnly) throws ResourceUnavailableException;

	/**
	 * Lists the aliases, optionally only those marked as active.
	 */
	public String[] listAliases(boolean listActiveOnly) throws ResourceUnavailableException;

	public void save(ConnectionInfo conn) throws ResourceUnavailableException;

	public void delete(String alias) throws ResourceUnavailableException;

	public void save() throws ResourceUnavailableException;

}
