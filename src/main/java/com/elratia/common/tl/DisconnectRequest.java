package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * This is just a little object to signal the server that this client is
 * disconnecting.
 */
public class DisconnectRequest extends CommonVersionedObject {

	/**
	 * Declares no fields of its own; the type itself is the signal.
	 */
	private static final long serialVersionUID = -1860581287505005977L;

}
