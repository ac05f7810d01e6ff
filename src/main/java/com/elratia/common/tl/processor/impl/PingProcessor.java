package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

/**
 * Answers a keep-alive ping, so the pinging side sees traffic on the connection too.
 */
public class PingProcessor extends Processor
{
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		// The reply repeats the ping's sequence number so the pinging side can match it to its
		// ping.
		PingResponse reply = new PingResponse(((PingCommand) object).getSequence());
		// The reply names this peer as its source.
		reply.setSource(localPeer.getRemotePeerID());
		sendReplyEnvelope(localPeer, env, reply);
	}

	public String[] listCommands()
	{
		return new String[] {PingCommand.class.getName()};
	}
}
