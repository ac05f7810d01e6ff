/*
 * Contract for a manager that returns a Server describing the host for a given user identity.
 * Failures surface as IOException, ResourceUnavailableException or BadDataException.
 */
package com.elratia.common.server.dm;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.Server;

import java.io.IOException;

public interface ServerInfoDM extends IAbstractManager {

   public static final String NAME = "COMMON.ServerInfoDM";

   public Server getServerInfo(UserIdentity userIdentity) throws IOException,
      ResourceUnavailableException, BadDataException;

}
