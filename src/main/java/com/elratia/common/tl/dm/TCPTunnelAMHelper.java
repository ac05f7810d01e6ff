package com.elratia.common.tl.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.busobj.TunnelEndpointSocket;
import com.elratia.common.tl.busobj.TunnelEndpointSocketImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class TCPTunnelAMHelper {
   private static final int STARTING_PORT = 10986;
   /**
    * Shared cursor for the next port to try; it is only advanced inside the synchronized
    * findASocket.
    */
   private static int portNumber = STARTING_PORT;

   /**
    * Binds a local server socket and cross-attaches it with tes in both directions, returning the
    * bound port for the caller to connect to.
    */
   public static int createTunnel(TunnelEndpointSocket tes) throws ActionFailedException, IOException {
      // try to bind to a free port
      // if we find a free port create a tesi and use it to attach both connections.
      ServerSocket socket = findASocket();
      TunnelEndpointSocketImpl tesi = new TunnelEndpointSocketImpl(socket);
      tes.attach(tesi);
      tesi.attach(tes);
      return socket.getLocalPort();
   }

   /**
    * Synchronized so concurrent callers do not race on portNumber. It loops until a port binds,
    * wrapping back to STARTING_PORT after 65535.
    */
   public static synchronized ServerSocket findASocket() throws IOException {
      InetAddress restrictToAddr = InetAddress.getByName("localhost");
      ServerSocket ss = null;

      // If every port keeps failing this loop never ends. An IOException from the ServerSocket
      // constructor escapes instead of moving on to the next port.
      while (ss == null) {
         int openPort;
         try {
            if (portNumber > 65535) {
               portNumber = STARTING_PORT;
            }
            openPort = Peer.testOpenSocket(portNumber);
         } catch (Exception e) {
            // port not usable, try the next one
            continue;
         } finally {
            // Runs on both success and failure, so the next call starts after the last port tried.
            // For example, a bind on 10986 leaves portNumber at 10987.
            portNumber += 1;
         }
         // The backlog is 1 and the socket binds to localhost only, so it accepts connections from
         // this machine alone.
         ss = new ServerSocket(openPort, 1, restrictToAddr);
      }

      return ss;
   }
}
