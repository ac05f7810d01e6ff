package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.processor.CommandBroadcaster;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

/**
 * A peer (the command's source) has gone: threads waiting for its replies are released. A gateway
 * hands the notice on to its other peers when it was raised locally.
 */
public class PeerDisconnectProcessor extends Processor
{
	/**
	 * listCommands registers this processor for PeerDisconnectCommand only, and that is the type
	 * the object is cast to.
	 */
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		PeerDisconnectCommand command = (PeerDisconnectCommand) object;
		PeerID gone = command.getSource();
		// A notice without a source names no peer, so there are no waiting threads to release and
		// nothing to forward.
		if (gone == null)
		{
			return;
		}

		// Waiting threads are released before any forwarding, so local callers are not held up by
		// the broadcast.
		localPeer.checkWaitingThreads(gone);

		// Forwarding happens only when the envelope came from this peer's own ID, meaning the
		// notice was raised here. A notice received from another peer is not sent on again.
		if (localPeer.isGateway() && localPeer.getRemotePeerID().equals(env.getSource()))
		{
			new CommandBroadcaster(localPeer, command, 1, new PeerID[] {gone}).start();
		}
	}

	public String[] listCommands()
	{
		return new String[] {PeerDisconnectCommand.class.getName()};
	}
}
