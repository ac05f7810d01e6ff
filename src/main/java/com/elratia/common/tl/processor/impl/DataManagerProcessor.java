package com.elratia.common.tl.processor.impl;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.dm.PeerInfoManager;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.dm.RemoteEventAMImpl;
import com.elratia.common.tl.processor.Processable;

/**
 * Runs a remote manager call: looks the manager up in the ManagerRegistry, invokes the method and
 * replies with a CommandResponse holding the result or the exception.
 */
public class DataManagerProcessor extends LingeringObjectProcessor
{
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		DataManagerCommand command = (DataManagerCommand) object;
		String name = command.getDataManagerName();

		IAbstractManager manager;
		if (IPeerInfoManager.NAME.equals(name))
		{
			// Answers for the peer that received the call (several peers may share one JVM).
			manager = new PeerInfoManager(localPeer);
		}
		else if (RemoteEventAM.NAME.equals(name))
		{
			// Likewise the receiving peer's own listeners.
			manager = RemoteEventAMImpl.forPeer(localPeer);
		}
		else
		{
			// The suffix-qualified manager is preferred, with the plain name as fallback.
			manager = ManagerRegistry.getManager(name, getSuffix());
			if (manager == null)
			{
				manager = ManagerRegistry.getManager(name);
			}
		}

		// This also covers a peer with no RemoteEventAM. The caller gets ManagerNotFoundException
		// in every case.
		if (manager == null)
		{
			sendReplyException(localPeer, env, command, new ManagerNotFoundException(name));
			return;
		}

		// The method is invoked on the manager directly, and the lingering object registry is not
		// consulted.
		invokeAndReply(localPeer, env, command, manager);
	}

	public String[] listCommands()
	{
		return new String[] {DataManagerCommand.class.getName()};
	}
}
