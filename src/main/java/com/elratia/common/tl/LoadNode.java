/*
 * Drives load against a peer network from a single process. main picks an open port from 3000
 * upward, logs to a per-port file, starts this peer, connects it to its host, registers an echo
 * manager and then runs makeTraffic forever. makeTraffic sends an ever-growing number to the echo
 * manager of a randomly chosen ProductIID and exits with status 2 if the reply differs. Targets
 * that fail are skipped for DEAD_INTERVAL ms. A daemon timer redraws a console status line from
 * myNumber and failureCount, which the traffic loop updates.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.access.TLManagerRegistryPlugin;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerStartupException;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LoadNode extends HeavyweightPeer
{
    /**
     * The peer name given to the superclass is this prefix plus the port, e.g. "BlahLib3002" for
     * port 3002.
     */
    static String FAKE_LIBRARY = "BlahLib";

    /**
     * Ten symbols, one for each second of a ten-second cycle, indexed by getSpinChar.
     */
    private static final String[] SPINNER = {"|", "/", "-", "\\", "|", "/", "-", "\\", ".", ":"};

    /**
     * Counter sent in each echo; main seeds it with port * 10,000,000 so each node counts in its
     * own range, e.g. port 3001 starts at 30,010,000,000, which needs a long.
     */
    private long myNumber;
    private long failureCount;
    private Random random = new Random();
    /**
     * Maps a target ProductIID to the time in ms when a call to it last failed; an entry is
     * removed when it is next looked up after DEAD_INTERVAL has passed.
     */
    private HashMap<ProductIID, Long> deadNodeMap = new HashMap<ProductIID, Long>();
    /**
     * Milliseconds a failed target is skipped, and also the pause after a reconnect attempt
     * throws.
     */
    private static final long DEAD_INTERVAL = 30000;

    private static final Logger logger = Logger.getLogger(LoadNode.class);

    public LoadNode(PeerDescriptor pd) throws PeerStartupException
    {
        super(pd, FAKE_LIBRARY + pd.getPort(), new HeavyweightPeerConfig());

        // A daemon timer does not keep the JVM running; it fires at once and then every 250 ms.
        Timer t = new Timer(true);
        t.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                updateDisplay();
            }
        }, 0, 250);
    }

    private void updateDisplay()
    {
        // Prints only while the routing table holds a host; the leading "\r" rewrites the same
        // console line each time.
        if (getHostsFromRoutingTable().length > 0)
            System.out.print("\r" + getSpinChar() + " " + myNumber + ", failures = " + failureCount);
    }

    @Override
    protected void checkCredentials(ConnectRequest cr) throws InvalidCredentialsException
    {
        // Accepts every connect request: it only logs and never throws.
        logger.info("Accepting connect from " + cr.getPeerID());
    }

    public static void main(String[] args) throws Exception
    {
        // First, find an open port number.
        int port = LoadHost.findOpenPort(3000);

        // Root level WARN drops messages below WARN, including this class's info lines, unless
        // some logger is set lower.
        Logger rootLogger = Logger.getRootLogger();
        rootLogger.setLevel(Level.WARN);
        // Named by the port's offset from 3000, e.g. port 3003 gives "n3.log"; the false argument
        // overwrites the file instead of appending.
        String logName = "n" + (port - 3000) + ".log";
        rootLogger.addAppender(new FileAppender(new PatternLayout("<%-5p %d{ISO8601} %t> %m\n"), logName, false));

        PeerDescriptor pd = PeerDescriptor.createLocalPeerDescriptor(port, 2);
        LoadNode blah = null;
        try
        {
            blah = new LoadNode(pd);
            // Seeded before startup, so the display and the first echo already use this node's
            // range.
            blah.myNumber = (port * 10000000L);
            blah.startup();
            blah.connectToHost();
            blah.loadManagers();
        }
        catch (Throwable t)
        {
            // Any Throwable during setup ends the process with status -1.
            LoadNode.logger.error("Unable to start the node.", t);
            System.exit(-1);
        }

        try
        {
            blah.makeTraffic();
            blah.shutdown();
            System.exit(0);
        }
        catch (Throwable t)
        {
            // A Throwable escaping the traffic loop ends the process with status -1.
            LoadNode.logger.error("Node is exiting", t);
            System.exit(-1);
        }

    }

    private void connectToHost()
    {
        // The host's port number is 1000 less than the remote peer port.
        int hostPort = getRemotePeerID().getPeerDescriptor().getPort() - 1000;
        // For a remote peer on port 4001 this descriptor targets localhost:3001.
        PeerDescriptor hostPD = new PeerDescriptor();
        hostPD.addAddress("localhost");
        hostPD.setPort(hostPort);
        hostPD.setType(1);

        try
        {
            this.connectToPeer(hostPD, "me");
            System.out.println("Connected to host " + hostPort);
        }
        catch (Exception e)
        {
            // Failures are logged and swallowed; callers learn the outcome only by checking the
            // routing table again.
            LoadNode.logger.warn("Unable to connect to peer " + hostPD, e);
        }
    }

    private void makeTraffic()
    {
        while (true)
        {
            ProductIID ziif = null;
            int nodeBase = 0;

            // If we have no connections, then we have a problem. Reconnect.
            boolean noConnections = getHostsFromRoutingTable().length == 0;
            // noConnections stays true after the attempt, so this pass sends nothing; the next
            // pass rechecks the routing table.
            if (noConnections)
            {
                // Try to reconnect, then check the connections again.
                System.out.println("\nWaiting for our host....");
                try
                {
                    connectToHost();
                }
                catch (Exception e)
                {
                    try
                    {
                        Thread.sleep(DEAD_INTERVAL);
                    }
                    catch (InterruptedException e1)
                    {
                        // Do nothing
                    }
                }
            }

            if (!noConnections)
            {
                // Loop until we find a ZIIF that can be used.
                while (ziif == null)
                {
                    // nextInt(5) yields 0 to 4, so nodeBase falls in 3000 to 3004.
                    nodeBase = random.nextInt(5) + 3000;
                    if (nodeBase > 3004)
                        nodeBase = 3000;

                    // We want to generate a ProductIID based on the context of
                    // the nodes we are communicating with.
                    ziif = new ProductIID(nodeBase);

                    Long deadTime = deadNodeMap.get(ziif);
                    if (deadTime != null)
                    {
                        // A target that failed at t = 10,000 ms is skipped while now < 40,000 and
                        // retried from then on; if all five are dead this loop keeps drawing
                        // without sleeping until one expires.
                        if (deadTime.longValue() + DEAD_INTERVAL > System.currentTimeMillis())
                        {
                            // Dead node. Clear the ZIIF so we'll get another.
                            ziif = null;
                        }
                        else
                        {
                            // Out of dead node stasis, remove from dead map so
                            // we can try again.
                            deadNodeMap.remove(ziif);
                        }
                    }
                }

                try
                {
                    // Get the manager for that ZIIF and send it our number.
                    // Then see if we got the same back.
                    LoadDM mgr = (LoadDM) ManagerRegistry.getManagerStartsWith(ziif, "BLAH.LoadDM");
                    // Incremented before sending, so every echo carries a new value.
                    myNumber++;
                    Long number = new Long(myNumber);
                    logger.info("Sending up number " + myNumber + " to node " + ziif);
                    Long numberBack = (Long) mgr.echo(number);
                    // A null reply also fails here: numberBack.longValue() then throws, and the
                    // catch below counts it as a failure instead of exiting.
                    if (!number.equals(numberBack))
                    {
                        logger.fatal("!!!! Mismatched response !!!!\nSent: " + number.longValue() + "\nGot:  "
                                + numberBack.longValue());
                        System.exit(2);
                    }
                }
                catch (Exception e)
                {
                    // Any failure (lookup, cast or echo) is counted, marks the target dead for
                    // DEAD_INTERVAL and pauses this loop for 5 s.
                    failureCount++;
                    logger.warn("Could not reach peer piid " + nodeBase, e);
                    // Add this node to the dead zone so we don't waste time
                    // reaching out to it again.
                    deadNodeMap.put(ziif, new Long(System.currentTimeMillis()));

                    // Wait a bit before we try reaching out to another node.
                    try
                    {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ie)
                    {
                        // Do nothing.
                    }
                }
            }
        }
    }

    private void loadManagers()
    {
        // The plugin is set before the manager is registered.
        ManagerRegistry.setPlugin(new TLManagerRegistryPlugin(this));
        ManagerRegistry.registerManager(new MyLoadDM());
    }

    /**
     * Echo manager that returns its argument unchanged; an interrupt during the optional wait ends
     * the wait early and the argument is still returned.
     */
    public class MyLoadDM extends AbstractManager implements LoadDM
    {
        public MyLoadDM()
        {
            super();
            this.setName("BLAH.LoadDM");
        }

        @Override
        public Object echo(Object tweetle)
        {
            return echo(tweetle, 0);
        }

        @Override
        public Object echo(Object tweetle, int waitInMillis)
        {
            LoadNode.logger.info("Echoing " + tweetle);
            if (waitInMillis > 0)
            {
                try
                {
                    Thread.sleep(waitInMillis);
                }
                catch (InterruptedException e)
                {
                }
            }
            return tweetle;
        }
    }

    static String getSpinChar()
    {
        // Seconds modulo 10 pick the symbol, e.g. 12,345,678 ms gives 12,345 s, index 5, which is
        // "/".
        int i = (int) ((System.currentTimeMillis() / 1000) % 10);
        return SPINNER[i];
    }
}
