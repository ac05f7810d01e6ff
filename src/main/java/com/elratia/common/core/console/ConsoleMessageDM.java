/*
 * Declares a data manager named CONSOLE.ConsoleMessage that reads, saves and deletes
 * ConsoleMessage records.
 */
package com.elratia.common.core.console;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface ConsoleMessageDM extends IAbstractManager {

	public static final String MANAGER_NAME = "CONSOLE.ConsoleMessage";

	/**
	 * A message is found by its client id plus the raw byte key that ConsoleMessage stores;
	 * BadDataException is declared besides the missing-data and unavailable cases.
	 */
	public ConsoleMessage get(String client_id, byte[] key) throws BadDataException, NoDataException, ResourceUnavailableException;
	public void save(ConsoleMessage cm) throws ResourceUnavailableException, DataException;
	public void delete(ConsoleMessage cm) throws ResourceUnavailableException, DataException;
}
