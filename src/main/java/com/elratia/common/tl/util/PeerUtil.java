/*
 * Tells whether a peer answers by looking up a registry manager whose name starts with the
 * peer-info prefix; lookup failures yield false.
 */
package com.elratia.common.tl.util;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;

import org.apache.log4j.Logger;

public class PeerUtil {
	private static final Logger	logger	= Logger.getLogger(PeerUtil.class);

	public static boolean pingPeer(BasicIdentifier bi) {
		ValidationHelper.checkForNull("Basic Identifier", bi);

		boolean result = false;

		try {
			// A non-null manager means reachable; a missing remote manager leaves false silently,
			// other errors are logged only at trace level.
			result = ManagerRegistry.getManagerStartsWith(bi, "PEER.PeerInfoManager") != null;
		}
		catch (RemoteManagerNotFoundException rmnfe) {
			// Do nothing.
		}
		catch (Exception ex) {
			result = false;

			logger.trace("Unexpected error occurred while attempting to ping.", ex);
		}

		return result;
	}
}
