/*
 * Runs a load-test host peer on the first free local port from 2000 upward, logging to a per-port
 * file and connecting to peers on ports 2000 through 2004. main builds the host, then calls
 * startup, loadManagers and connectToOtherHosts in that order, and finally hands its thread to
 * waitAndBreak, which loops forever. Every five to nine minutes the host disconnects from all
 * peers, refuses incoming connects for 20 seconds through the taking_a_break flag read in
 * checkCredentials, and then reconnects. Each forwarded envelope bumps forwardCount, which a
 * daemon timer prints to the console four times a second.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.processor.CommandResponse;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import java.io.IOException;
import java.net.Socket;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LoadHost extends HeavyweightPeer {

  private final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LoadHost.class);

  /**
   * Counts envelopes that super.forwardEnvelope handled without throwing; only updateDisplay reads
   * it.
   */
  private long forwardCount;
  /**
   * Set by waitAndBreak for the 20-second pause; while it is true, checkCredentials rejects every
   * connect request.
   */
  private boolean taking_a_break;

  /**
   * @param descriptor
   * @throws PeerStartupException
   */
  public LoadHost(PeerDescriptor descriptor) throws PeerStartupException {
    super(descriptor, LoadNode.FAKE_LIBRARY + descriptor.getPort(), new HeavyweightPeerConfig());

    // The timer is a daemon, so it does not keep the JVM alive; it runs once immediately and then
    // every 250 ms.
    new Timer(true).scheduleAtFixedRate(new TimerTask() {
      public void run() {
        updateDisplay();
      }
    }, 0, 250);

  }

  private void updateDisplay() {

    // Prints only once the routing table holds more than one peer; the leading carriage return
    // rewrites the same console line.
    if (getPeersFromRoutingTable().length > 1) {
      System.out.print("\r" + LoadNode.getSpinChar() + " " + forwardCount);
    }
  }


  @Override
  protected void checkCredentials(ConnectRequest request) throws InvalidCredentialsException {

    if (taking_a_break) {
      logger.info("REFUSING connect from " + request.getPeerID());
      throw new InvalidCredentialsException("Go away, I'm taking a break.");
    }

    logger.info("Accepting connect from " + request.getPeerID());

  }

  /**
   * @param port Port to start searching at
   * @return The next open port found
   */
  public static int findOpenPort(int port) {

    Socket s = null;

    // A port that accepts a connection is in use, so the probe moves on; the first IOException
    // means nothing is listening there, and that port is returned. If the very first attempt
    // fails, s is still null, and the exception from close in finally is swallowed.
    while (true) {
      try {
        s = new Socket("localhost", port);
        port++;
      } catch (IOException ioe) {
        break;
      } finally {
        try {
          s.close();
        } catch (Exception ex) {
          // ignore
        }
      }
    }

    return port;
  }

  public static void main(String[] args) throws Exception {

    int port = findOpenPort(2000);

    Logger rootLogger = Logger.getRootLogger();
    rootLogger.setLevel(Level.WARN);

    // The log name is the offset from 2000, so port 2003 gives h3.log; the appender overwrites the
    // file rather than appending to it.
    String fileName = "h" + (port - 2000) + ".log";
    rootLogger.addAppender(new FileAppender(new PatternLayout("<%-5p %d{ISO8601} %t> %m\n"), fileName, false));

    PeerDescriptor pd = PeerDescriptor.createLocalPeerDescriptor(port, 1);

    LoadHost theHost = null;

    try {
      theHost = new LoadHost(pd);
      theHost.startup();
      theHost.loadManagers();
      theHost.connectToOtherHosts();
    } catch (Exception pse) {
      logger.error("Can't start the host.", pse);
      System.exit(-1);
    }

    theHost.waitAndBreak();

  }

  /**
   * Wait for a random amount of minutes, then break the connections to the other hosts. Wait 20 seconds,
   * then reconnect.
   */
  private void waitAndBreak() {

    Random r = new Random();

    // Five to nine whole minutes in ms: if nextInt(5) returns 3, this gives 8 * 60000 = 480000.
    long waitTime = (5 + r.nextInt(5)) * 1000 * 60;

    while (true) {

      try {
        Thread.sleep(waitTime);
      } catch (InterruptedException ie) {
        // ignore
      }

      System.out.println("\nTaking a break...");

      // Raised before disconnecting, so peers that try to reconnect during the pause are refused.
      taking_a_break = true;

      disconnectAll();

      try {
        Thread.sleep(20000);
      } catch (InterruptedException ie) {
        // ignore
      }
      taking_a_break = false;

      connectToOtherHosts();

      waitTime = (5 + r.nextInt(5)) * 1000 * 60;

    }
  }

  private void connectToOtherHosts() {

    // Tries all five ports, which can include this host's own; each failure is logged and the loop
    // continues.
    for (int p = 2000; p < 2005; p++) {
      PeerDescriptor pd = new PeerDescriptor();
      pd.addAddress("localhost");
      pd.setPort(p);
      pd.setType(1);

      try {
        connectToPeer(pd, "me");
      } catch (Exception ex) {
        logger.warn("Unable to connect to peer " + pd, ex);
      }
    }
  }

  private void loadManagers() {
    ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(this));
    ManagerRegistry.registerManager(new LoadNetworkHostInfoDM(this));
  }

  @Override
  protected void forwardEnvelope(Envelope envelope) throws EnvelopeException {

    // If the payload can't be read, payload stays null and neither branch matches, but the
    // envelope is still forwarded.
    Processable payload = null;
    try {
      payload = envelope.getPayload();
    } catch (Exception ex) {
      // ignore
    }

    if (payload instanceof DataManagerCommand) {
      DataManagerCommand c = (DataManagerCommand) payload;
      Object[] p = c.getParameters();

      if (p != null && p.length > 0 && p[0] instanceof Long) {
        Long pl = (Long) p[0];

        logger.info("Forwarding command/number " + pl.longValue() + " to peer " + envelope.getDestination());
      }
    } else if (payload instanceof CommandResponse) {
      CommandResponse cr = (CommandResponse) payload;
      Object o = cr.getResponse();

      if (o instanceof Long) {
        Long l = (Long) o;
        logger.info("Forwarding response " + l + " to node " + envelope.getDestination());
      }
    }

    super.forwardEnvelope(envelope);

    // Reached only if forwarding did not throw.
    forwardCount++;

  }



}
