/*
 * Manager interface that opens a tunnel endpoint socket toward a given remote port.
 */
package com.elratia.common.tl.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.tl.busobj.TunnelEndpointSocket;

public interface TCPTunnelAM extends IAbstractManager {
   public static final String NAME = "PEER.TCPTunnelAM";

   /**
    * Reports a failure to open as ActionFailedException rather than an I/O error.
    */
   public TunnelEndpointSocket open(int remotePort) throws ActionFailedException;
}
