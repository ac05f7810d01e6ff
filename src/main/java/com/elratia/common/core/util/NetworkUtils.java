package com.elratia.common.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class NetworkUtils {

    private static Logger logger = Logger.getLogger(NetworkUtils.class);

    // Utility class
    private NetworkUtils() {
    }

    /**
     * Tries every resolved address in order and returns the first that accepts a connection on the
     * port.
     */
    public static InetAddress resolveAndConnect(String hostname, int port) throws java.net.UnknownHostException,
            java.io.IOException {
        ValidationHelper.checkForNullAndBlank("Hostname", hostname);

        InetAddress addr[] = InetAddress.getAllByName(hostname);

        IOException savedException = null;

        // An empty resolution result throws UnknownHostException from getAllByName, so the loop
        // runs at least once before savedException is thrown.
        for (int i = 0; i < addr.length; i++) {
            try {
                NetworkUtils.connect(addr[i], port);

                logger.debug("Resolved to ip address " + addr[i].getHostAddress());

                // If it works, return
                return addr[i];
            } catch (java.io.IOException e) {
                // Try again; remember the exception for later
                if (savedException == null)
                    savedException = e;
            }
        }

        // Throw the saved exception - there was a problem connecting
        throw savedException;
    }

    /**
     * Opens and closes a socket to test reachability; failure to connect comes back as an
     * IOException.
     */
    public static void connect(InetAddress address, int port) throws java.net.UnknownHostException, java.io.IOException {
        ValidationHelper.checkForNull("Internet Address", address);

        Socket s = null;

        try {
            // Opening the socket only checks whether the port responds.
            s = new Socket(address.getHostAddress(), port);
        } finally {
            // If the server doesn't respond, it will throw an IOException which
            // will propagate to the caller.
            if (s != null) {
                s.close();
            }
        }
    }
}
