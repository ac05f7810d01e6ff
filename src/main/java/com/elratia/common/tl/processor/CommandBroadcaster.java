/*
 * Thread that sends one command to every peer in the local peer's routing table, except peers
 * listed as already notified. Each recipient gets its own Envelope with the same command payload
 * and the same remaining hop count. Build it with the constructor, then start it.
 */
package com.elratia.common.tl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class CommandBroadcaster extends Thread
{
    private Peer localPeer;
    private Command command;
    private PeerID[] recipientArray;
    private PeerID localPeerID;
    private int hopCount;
    private List<PeerID> alreadyNotifiedList;

    private static final Logger logger = Logger.getLogger(CommandBroadcaster.class);

    /**
     * The routing table is read here, once, so peers added after construction are not reached by
     * this broadcast.
     */
    public CommandBroadcaster(Peer peer, Command command, int hopCount, PeerID[] alreadyNotified)
    {
        this.localPeer = peer;
        this.command = command;
        this.localPeerID = peer.getRemotePeerID();
        this.recipientArray = peer.getPeersFromRoutingTable();
        this.hopCount = hopCount;
        this.alreadyNotifiedList = new ArrayList<PeerID>();
        // The local ID is seeded first, so an entry for the local peer in the routing table is
        // skipped. For example, with local L, table [L, A, B, C] and alreadyNotified [B], only A
        // and C are sent to.
        this.alreadyNotifiedList.add(localPeerID);

        if (alreadyNotified != null && alreadyNotified.length > 0)
        {
            this.alreadyNotifiedList.addAll(Arrays.asList(alreadyNotified));
        }
    }

    @Override
    public void run()
    {
        this.setName("Broadcasting command " + command);

        for (int i=0; i < recipientArray.length; i++)
        {
            PeerID peerID = recipientArray[i];

            // List.contains compares with equals, scanning the whole list for each recipient.
            if (alreadyNotifiedList.contains(peerID))
            {
                // Skip peers that have already been notified.
                continue;
            }

            try
            {
                Envelope envelope = new Envelope();
                envelope.setSource(localPeerID);
                envelope.setDestination(peerID);
                envelope.setPayload(command);
                envelope.setRemainingHops(hopCount);

                localPeer.sendEnvelope(envelope);
            }
            catch (Exception e)
            {
                logger.trace("Unable to broadcast command" + command + " to peer " + peerID, e);
            }
        }
    }

}
