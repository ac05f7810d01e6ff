/*
 * Declares how to load the single AlertSystemDefaults object, either on the manager's own
 * resources or on a JDBC connection the caller supplies.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.SortableDataSetProducer;

import java.sql.Connection;

public interface AlertSystemDefaultsDM extends IAbstractManager, SortableDataSetProducer {

	/**
	 * Name string that identifies this manager.
	 */
	public static final String MANAGER_NAME = "COMMON.AlertSystemDefaultsDM";

	public AlertSystemDefaults get() throws ResourceUnavailableException, DataException;

	public AlertSystemDefaults get(Connection con) throws ResourceUnavailableException, DataException;

}
