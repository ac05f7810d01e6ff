/*
 * Registers two managers for one peer when the module starts and takes them back out when it
 * stops. startup builds a PeerInfoManager and a RemoteEventAMImpl for the given peer and registers
 * both, and shutdown undoes this for whichever of them it still holds.
 */
package com.elratia.common.tl.module;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.dm.PeerInfoManager;
import com.elratia.common.tl.dm.RemoteEventAM;
import com.elratia.common.tl.dm.RemoteEventAMImpl;

/**
 * Init class of the transport module (Module-Init-Class of transport-module.jar): registers the
 * peer's PEER.PeerInfoManager and PEER.RemoteEventAM. The module's processors handle the core commands.
 */
public class TransportModule implements ModuleLifecycle
{
    private PeerInfoManager peerInfoManager;
    private RemoteEventAMImpl remoteEventAM;

    public void startup(HeavyweightPeer peer, ModuleDescriptor desc) throws ModuleException
    {
        // Both managers are tied to the peer passed in, so a second startup replaces the held
        // instances and re-registers under the same names.
        peerInfoManager = new PeerInfoManager(peer);
        ManagerRegistry.registerManager(peerInfoManager);
        remoteEventAM = new RemoteEventAMImpl(peer);
        ManagerRegistry.registerManager(remoteEventAM);
    }

    public void shutdown() throws ModuleException
    {
        // Unregisters only while the registry still maps the name to this instance, so a manager
        // registered later under the same name stays in place.
        if (peerInfoManager != null && ManagerRegistry.getManager(IPeerInfoManager.NAME) == peerInfoManager)
        {
            ManagerRegistry.removeManager(IPeerInfoManager.NAME);
        }
        peerInfoManager = null;
        if (remoteEventAM != null)
        {
            if (ManagerRegistry.getManager(RemoteEventAM.NAME) == remoteEventAM)
            {
                ManagerRegistry.removeManager(RemoteEventAM.NAME);
            }
            // Shut down even when the registry no longer holds it, because this module created it.
            remoteEventAM.shutdown();
            remoteEventAM = null;
        }
    }
}
