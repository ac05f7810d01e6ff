/*
 * Receives reply types that no waiting thread claimed and drops them, writing a trace entry at
 * most. listCommands names every response class this processor takes, so replies of those types
 * end here and are never answered.
 */
package com.elratia.common.tl.processor.impl;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import org.apache.log4j.Logger;

/**
 * Takes the replies nobody waits for (fire-and-forget sends, late replies) and drops them;
 * answering a reply would start an endless reply loop.
 */
public class ResponseProcessor extends Processor
{
	private static final Logger logger = Logger.getLogger(ResponseProcessor.class);

	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception
	{
		// The guard keeps the message string from being built when trace logging is off.
		if (logger.isTraceEnabled())
		{
			logger.trace("Dropping unclaimed reply " + env.getPayloadClassname() + " from " + env.getSource());
		}
	}

	public String[] listCommands()
	{
		// The console, schedule and reports responses are given as class-name strings, so this
		// class does not refer to those types directly. A new unclaimed reply type must be added
		// here to be dropped.
		return new String[] {CommandResponse.class.getName(), BooleanCommandResponse.class.getName(),
				IntegerCommandResponse.class.getName(), StringCommandResponse.class.getName(),
				ThrowableCommandResponse.class.getName(), NoEnvelopeProcessorResponse.class.getName(),
				PingResponse.class.getName(), PeerDisconnectResponse.class.getName(),
				DownloadModuleJarResponse.class.getName(),
				"com.elratia.common.tl.console.ConsoleMergeResponse",
				"com.elratia.common.tl.console.CrossSystemRedirectionResponse",
				"com.elratia.common.tl.console.CrossSystemUpdateResponse",
				"com.elratia.common.tl.console.ReplyHistoryResponse",
				"com.elratia.common.tl.schedule.ScheduleMergeResponse",
				"com.elratia.common.tl.schedule.CrossSystemReactivityResponse",
				"com.elratia.common.tl.reports.ReportsMergeResponse"};
	}
}
