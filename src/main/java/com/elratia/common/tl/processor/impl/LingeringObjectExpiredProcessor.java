package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.access.LingeringObjectCache;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

/**
 * The owner's side of an expiry notice: marks the local stand-in of the remote object as expired.
 */
public class LingeringObjectExpiredProcessor extends Processor
{
	/**
	 * Only the object ID is used, and no reply is sent.
	 */
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		LingeringObjectCache.expired(((LingeringObjectExpiredCommand) object).getObjectID());
	}

	public String[] listCommands()
	{
		return new String[] {LingeringObjectExpiredCommand.class.getName()};
	}
}
