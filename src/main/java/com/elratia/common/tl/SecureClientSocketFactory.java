/*
 * RMI client socket factory that opens SSL sockets. Each call builds a fresh SSL context through
 * the shared lookup in SecureServerSocketFactory and initialises it with no key managers and a
 * DummyTrustManager. It then connects, turns linger off and applies the configured read timeout.
 * Any non-IO setup failure is wrapped in an IOException that keeps the cause.
 */
package com.elratia.common.tl;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

public class SecureClientSocketFactory implements RMIClientSocketFactory, Serializable {
	private static final long serialVersionUID = 1049083835785393150L;
	private static final Logger logger = Logger.getLogger(SecureClientSocketFactory.class);

	/**
	 * Read timeout in milliseconds. The default 0 makes reads wait indefinitely. The value is
	 * serialized along with the factory.
	 */
	private int soTimeout;

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = null;

		SSLContext context = SecureServerSocketFactory.findSSLContext();

		SSLSocketFactory factory;
		try {
			context.init(null, new TrustManager[] {new DummyTrustManager()}, null);
			factory = context.getSocketFactory();
		} catch (Exception ex) {
			if (ex instanceof IOException) {
				throw (IOException) ex;
			}

			IOException ioex = new IOException("Unable to create a Client Socket Factory.");
			ioex.initCause(ex);

			throw ioex;
		}

		socket = factory.createSocket(host, port);
		socket.setSoLinger(false, 0);


		socket.setSoTimeout(soTimeout);

		logger.trace("Got a socket to " + host + ":" + port);

		return socket;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}
}
