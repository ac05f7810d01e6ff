/*
 * Loads a native library when constructed, so a missing or unloadable library fails construction
 * with an IOException instead of failing later. getServerInfo returns a WindowsServer holding only
 * the shared default values.
 */
package com.elratia.common.server.access;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.server.busobj.Server;
import com.elratia.common.server.busobj.WindowsServer;
import com.elratia.common.server.dm.ServerInfoDM;

import java.io.IOException;

public class WindowsServerInfoDMImpl extends AbstractManager implements ServerInfoDM {

	public static final String LIBRARY_NAME = "hsWinInfo";

	public WindowsServerInfoDMImpl() throws IOException {

		// Throwable is caught because loadLibrary reports failures as errors such as
		// UnsatisfiedLinkError, not as exceptions.
		try {
			// Load the library...
			System.loadLibrary(LIBRARY_NAME);
		} catch (Throwable t) {
			IOException ioE = new IOException("Unable to load library: " + LIBRARY_NAME);
			// Keeps the original load failure as the cause of the IOException.
			ioE.initCause(t);
			throw ioE;
		}

		setName("COMMON.ServerInfoDM");
	}

	@Override
    public Server getServerInfo(UserIdentity requestingUser) throws IOException {
		// Create the server being filled with info.
		WindowsServer si = new WindowsServer();

		// fill defaults that apply to all Servers.
		ServerInfoDMImpl.fillDefaultValues(si);

		return si;
	}

}
