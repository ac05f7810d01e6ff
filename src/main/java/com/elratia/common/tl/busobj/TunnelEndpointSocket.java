/*
 * Contract for one end of a socket tunnel: attach pairs it with another endpoint, write pushes
 * blocks to it, and close notifies that partner.
 */
package com.elratia.common.tl.busobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.server.file.FileBlock;

public interface TunnelEndpointSocket {

	public abstract void close();

	public abstract void remoteEndpointClosed();

	public abstract void attach(TunnelEndpointSocket endpoint) throws ActionFailedException;

	public abstract void write(FileBlock fileBlock) throws ActionFailedException;

}
