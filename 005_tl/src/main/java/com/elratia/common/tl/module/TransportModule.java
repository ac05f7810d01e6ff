package com.elratia.common.tl.module;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.dm.PeerInfoManager;

/**
 * Init class of the transport module (Module-Init-Class of transport-module.jar): registers the
 * peer's PEER.PeerInfoManager. The module's processors handle the core commands.
 */
public class TransportModule implements ModuleLifecycle
{
    private PeerInfoManager peerInfoManager;

    public void startup(HeavyweightPeer peer, ModuleDescriptor desc) throws ModuleException
    {
        peerInfoManager = new PeerInfoManager(peer);
        ManagerRegistry.registerManager(peerInfoManager);
    }

    public void shutdown() throws ModuleException
    {
        if (peerInfoManager != null && ManagerRegistry.getManager(IPeerInfoManager.NAME) == peerInfoManager)
        {
            ManagerRegistry.removeManager(IPeerInfoManager.NAME);
        }
        peerInfoManager = null;
    }
}
