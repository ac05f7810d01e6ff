/*
 * Abstract base for handlers of envelope payloads: subclasses implement processObject and
 * listCommands. Both protected helpers build a fresh Envelope addressed to the inbound envelope's
 * source and tagged with its arbitrary ID. They then send it through the local peer. The suffix is
 * a plain property with no logic here.
 */
package com.elratia.common.tl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import org.apache.log4j.Logger;

/**
 * Base class for envelope processors.  
 */
public abstract class Processor
{
	private static Logger logger = Logger.getLogger(Processor.class);
    private String suffix;

	public abstract void processObject(HeavyweightPeer localPeer, Envelope env, Processable object) throws Exception;
	public abstract String[] listCommands();
	public String getSuffix() { return suffix; }

	/**
	 * The caller builds the reply, and this sets no source on it. Compare sendReplyException,
	 * which stamps the source.
	 */
	protected void sendReplyEnvelope(HeavyweightPeer localPeer, Envelope inboundEnv, Processable reply) throws EnvelopeException
	{
		Envelope outboundEnv = new Envelope();
		outboundEnv.setPayload(reply);
        outboundEnv.setDestination(inboundEnv.getSource());
        // Set the Arbitrary ID to the Arbitrary ID of the received to help the Peer to properly route the response.
        outboundEnv.setResponseToEnvelopeID(inboundEnv.getArbitraryID());
        localPeer.sendEnvelope(outboundEnv);
	}

    /**
     * The exception is wrapped in a ThrowableCommandResponse. That response takes the local peer's
     * remote peer ID as its source and is linked to the command that failed. Any EnvelopeException
     * from sending propagates to the caller.
     */
    protected void sendReplyException(HeavyweightPeer localPeer, Envelope inboundEnv, Command command, Exception exceptionToSend) throws EnvelopeException
    {
    	logger.debug("Preparing to send return an exception command", exceptionToSend);
    	ThrowableCommandResponse commReplyException = new ThrowableCommandResponse(exceptionToSend);
        commReplyException.setSource(localPeer.getRemotePeerID());
        commReplyException.setCommand(command);

        Envelope outboundEnv = new Envelope();
        outboundEnv.setPayload(commReplyException);
        outboundEnv.setDestination(inboundEnv.getSource());
        outboundEnv.setResponseToEnvelopeID(inboundEnv.getArbitraryID());
        localPeer.sendEnvelope(outboundEnv);
    }

    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }
}
