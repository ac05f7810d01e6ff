/*
 * Relays bytes between one socket and a partner endpoint, starting from either a listening
 * ServerSocket or an already connected Socket. attach stores the partner and starts a thread on
 * run. For a listener, run accepts one connection, closes the listener and flushes the bytes that
 * write buffered meanwhile. It then reads blocks of up to 10000 bytes and passes each to the
 * partner's write, until end of stream, an error or the partner goes away, and ends by calling
 * close.
 */
package com.elratia.common.tl.busobj;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.server.file.FileBlock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class TunnelEndpointSocketImpl implements TunnelEndpointSocket, Runnable {

	private static final Logger logger = Logger.getLogger(TunnelEndpointSocket.class);

	private Socket socket;
	private ServerSocket serverSocket;

	// Holds data written before the listening socket has accepted a connection.
	private byte[] receiveBuffer;
	/**
	 * Guards receiveBuffer: write appends to it, and run flushes and nulls it, so every byte
	 * buffered before the flush is sent.
	 */
	private Object writeLock = new Object();

	private InputStream in;
	private OutputStream out;
	private TunnelEndpointSocket remoteEndpoint;

	private TunnelEndpointSocketImpl() {
	}

	public TunnelEndpointSocketImpl(ServerSocket ss) throws IOException {
		this();
		this.serverSocket = ss;
		// A non-null buffer means no connection has been accepted yet, so write buffers instead of
		// touching out, which is still null.
		this.receiveBuffer = new byte[0];
	}

	public TunnelEndpointSocketImpl(Socket s) throws IOException {
		this();
		socket = s;
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	public int getListenPort() {
		if (serverSocket != null)
			return serverSocket.getLocalPort();

		// Also -1 once run has accepted a connection, because run nulls serverSocket.
		return -1;
	}

	@Override
	public void close() {
		localClose();

		if (remoteEndpoint != null)
			remoteEndpoint.remoteEndpointClosed();
	}

	private void localClose() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// We are going to ignore this, for now anyways.
			}
		}

		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// We are going to ignore this, for now anyways.
			}
		}
	}

	@Override
	public void remoteEndpointClosed() {
		localClose();
		// With remoteEndpoint null, run stops on its next block and a later close notifies no one.
		remoteEndpoint = null;
	}

	@Override
	public void attach(TunnelEndpointSocket endpoint) throws ActionFailedException {
		checkIfClosed();

		if (remoteEndpoint != null)
			throw new ActionFailedException("Remote endpoint is already set.");

		remoteEndpoint = endpoint;

		// Tell this instance to start reading and writing to the sockets
		new Thread(this).start();
	}

	private void checkIfClosed() throws ActionFailedException {
		// An endpoint still listening counts as open; after the accept only the connected socket
		// is checked.
		if (serverSocket != null)
			return;

		if (socket.isClosed())
			throw new ActionFailedException("Socket is closed.");
		return;
	}

	public FileBlock read(int count) throws ActionFailedException {
		checkIfClosed();

		try {
			byte[] blockOut = new byte[count];

			// Blocks until data arrives and returns at most count bytes; size is -1 at end of
			// stream, which run treats as the end.
			int size = in.read(blockOut);

			FileBlock block = new FileBlock(blockOut, size);

			return block;
		} catch (Exception e) {
			throw new ActionFailedException("Unable to read from socket.", e);
		}
	}

	@Override
	public void write(FileBlock fileBlock) throws ActionFailedException {
		checkIfClosed();

		synchronized (writeLock) {
			if (receiveBuffer != null) {
				byte[] buffer = fileBlock.getBytes();
				int bytesRead = fileBlock.getLength();
				// Example: 5 bytes already buffered plus a block of length 3 gives an 8-byte
				// array, the old 5 followed by the new 3.
				byte[] tempBuffer = new byte[receiveBuffer.length + bytesRead];

				System.arraycopy(receiveBuffer, 0, tempBuffer, 0, receiveBuffer.length);
				System.arraycopy(buffer, 0, tempBuffer, receiveBuffer.length, bytesRead);

				receiveBuffer = tempBuffer;

				return;
			}
		}

		try {
			// A null receiveBuffer means run has already set out.
			out.write(fileBlock.getBytes(), 0, fileBlock.getLength());
		} catch (Exception e) {
			throw new ActionFailedException("Unable to write to socket.", e);
		}
	}

	@Override
	public void run() {
		try {
			if (serverSocket != null) {

				// Takes one client only; the listener is closed right after.
				socket = serverSocket.accept();

				serverSocket.close();
				serverSocket = null;

				in = socket.getInputStream();
				out = socket.getOutputStream();

				synchronized (writeLock) {
					// Sends the buffered bytes under the lock; nulling the buffer makes later
					// writes go straight to out.
					out.write(receiveBuffer);
					receiveBuffer = null;
				}
			}

			while (!socket.isClosed()) {
				FileBlock b = read(10000);

				if (b == null) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						// Can't interrupt us.
					}

					continue;
				}

				// If the remote endpoint has gone away, then we need to just
				// close up and exit.
				if (remoteEndpoint == null) {
					logger.debug("Remote Endpoint no longer available.");
					remoteEndpointClosed();

					return;
				}

				// End of stream means the connected peer has closed its side.
				if (b.getLength() < 0)
					break;

				remoteEndpoint.write(b);
			}

		} catch (Exception e) {
			logger.debug("Endpoint error", e);
		} finally {
			// Closes the local sockets and tells the partner, which closes its own sockets too.
			close();
		}
	}
}
