/*
 * Joins the user-list contract with a DataSetProducer of Proxy under its own registry name.
 */
package com.elratia.common.core.dm;

import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Proxy;

public interface IUserListManagerDSP extends IUserListManager, DataSetProducer<Proxy>
{

	static public final String NAME = "COMMON.UserListManagerDSP";
}
