package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * This is just a little object to send to a server to ensure that it
 * is still running.
 */
public class AreYouThereRequest extends CommonVersionedObject {

	/**
	 * Declares no fields of its own; the type itself is the whole message.
	 */
	private static final long serialVersionUID = 3909206376972841034L;
}
