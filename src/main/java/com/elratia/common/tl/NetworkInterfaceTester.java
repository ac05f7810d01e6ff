/*
 * Finds which local addresses can be bound. Each call to test starts one low-priority daemon
 * thread for an address not seen before. That thread tries to open a ServerSocket on that address
 * and records VALID or INVALID in its own state. getValidAddresses polls every runner once a
 * second until none is still testing or the timeout passes, then returns the addresses marked
 * valid. addressMap is shared by callers of test and getValidAddresses and guarded by locking on
 * itself. Ports handed out start at 63317 plus 100 per peer type and advance by one per address.
 */
package com.elratia.common.tl;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

class NetworkInterfaceTester
{
    private static final Logger logger = Logger.getLogger(NetworkInterfaceTester.class);

    /**
     * Keyed by host address string, so each address is tested at most once per tester; entries are
     * never removed.
     */
    private HashMap<String, TestRunner> addressMap;
    /**
     * Wall-clock limit for getValidAddresses, changed through setTimeout.
     */
    private int timeoutInSeconds = 30;
    private int portNumber = DEFAULT_PORT_NUMBER;
    private static final int DEFAULT_PORT_NUMBER = 63317;

    NetworkInterfaceTester(PeerDescriptor pd)
    {
        this.addressMap = new HashMap<String, TestRunner>();

        // Each peer type starts at its own offset of 100 ports per type
        // from the base port number.
        portNumber += pd.getType() * 100;

        // For type 2 the start becomes 63317 + 200 = 63517; an AGENT drops the offset and takes a
        // random port.
        if (pd.getType() == PeerDescriptor.AGENT)
        {
            portNumber = randomPortNumber();
        }
    }

    private static int randomPortNumber()
    {
        // Math.random is below 1, so the result lies between 1024 and 63023.
        return ((int) (Math.random() * 62000.0)) + 1024;
    }

    void test(InetAddress inetAddr)
    {
        String addr = inetAddr.getHostAddress();
        synchronized (addressMap)
        {
            if (addressMap.get(addr) != null)
            {
                return;
            }
            TestRunner tr = new TestRunner(inetAddr, portNumber);
            // The current port goes to this runner before advancing; after 65535 is handed out,
            // the next address gets 63317 again.
            if (portNumber >= 65535)
            {
                portNumber = DEFAULT_PORT_NUMBER;
            }
            else
            {
                portNumber += 1;
            }

            addressMap.put(addr, tr);

            // The daemon thread never blocks JVM exit; the runner does not take the addressMap
            // lock, so starting it while holding the lock cannot deadlock.
            Thread t = new Thread(tr);
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        }
    }

    void setTimeout(int sec)
    {
        this.timeoutInSeconds = sec;
    }

    InetAddress[] getValidAddresses()
    {
        ArrayList<InetAddress> temp = new ArrayList<InetAddress>();
        boolean stillTesting;
        long start = System.currentTimeMillis();

        while (true)
        {
            temp.clear();
            stillTesting = false;
            synchronized (addressMap)
            {
                for (TestRunner tr : addressMap.values())
                {
                    // A runner reads as TESTING until its thread sets a result, because state
                    // starts at 0.
                    if (tr.getState() == TestRunner.TESTING)
                    {
                        stillTesting = true;
                    }
                    if (tr.getState() == TestRunner.VALID)
                    {
                        temp.add(tr.getInetAddress());
                    }
                }
            }
            long now = System.currentTimeMillis();
            // With the default 30 s the loop stops once more than 30,000 ms have passed; runners
            // still testing are left out of the result.
            if (start + (timeoutInSeconds * 1000) < now)
            {
                logger.trace("Timeout testing Network Interfaces!");
                break;
            }
            if (!stillTesting)
            {
                break;
            }
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {
                ;
            }
        }

        InetAddress[] ret = new InetAddress[temp.size()];
        temp.toArray(ret);

        return ret;
    }

    class TestRunner
            implements Runnable
    {
        InetAddress inetAddress;
        /**
         * Starts at 0, i.e. TESTING, until run sets VALID or INVALID.
         */
        int state;
        static final int TESTING = 0;
        static final int VALID = 1;
        static final int INVALID = -1;
        int localPortNumber;

        TestRunner(InetAddress ina, int localPortNumber)
        {
            this.inetAddress = ina;
            this.localPortNumber = localPortNumber;
        }

        int getState()
        {
            return state;
        }

        InetAddress getInetAddress()
        {
            return inetAddress;
        }

        @Override
        public void run()
        {
            Socket sock2 = null;
            Thread.currentThread().setName("Testing interface " + inetAddress.getHostAddress());
            ServerSocket ss = null;
            // retries starts at 5 and the runner gives up when it reaches -1, so up to six bind
            // attempts are made.
            int retries = 5;
            while (true)
            {
                try
                {
                    ss = new ServerSocket(localPortNumber, 0, inetAddress);
                    break;
                }
                catch (BindException e)
                {
                    // Try again with another port number
                    localPortNumber += 53;
                    // Each retry moves 53 ports up, e.g. 65500 becomes 65553, which is out of
                    // range and is replaced by a random port.
                    if (localPortNumber > 65535)
                        localPortNumber = NetworkInterfaceTester.randomPortNumber();
                    retries--;
                    if (retries == -1)
                    {
                        if (logger.isTraceEnabled())
                        {
                            logger.trace("After several tests, Network Interface " + inetAddress.getHostAddress()
                                    + " does not appear to be usable", e);
                        }

                        state = INVALID;
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Errors other than a bind conflict mark the address INVALID at once, without
                    // retrying.
                    if (logger.isTraceEnabled())
                    {
                        logger.trace("Could not bind socket, Network Interface " + inetAddress.getHostAddress()
                                + " does not appear to be usable.", e);
                    }

                    state = INVALID;
                    return;
                }
                catch (Throwable t)
                {
                    logger.debug("Error testing Network Interface " + inetAddress.getHostAddress(), t);

                    state = INVALID;
                    return;
                }
            }

            try
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("Testing Network Interface " + inetAddress.getHostAddress() + " using port number "
                            + localPortNumber);
                }

                // Only on OS/400 does a client connect to the bound port; elsewhere a successful
                // bind is enough for VALID.
                if ("OS/400".equals(System.getProperty("os.name")))
                {
                    // On OS/400 a client socket is connected to the server
                    // socket so that an unusable interface fails here.
                    sock2 = new Socket(inetAddress, localPortNumber);
                }

                if (logger.isTraceEnabled())
                {
                    logger.trace("Network Interface " + inetAddress.getHostAddress() + " appears to be usable.");
                }
                state = VALID;
            }
            catch (Exception e)
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("Network Interface " + inetAddress.getHostAddress() + " does not appear to be usable.",
                            e);
                }

                state = INVALID;
                return;
            }
            finally
            {
                try
                {
                    // ss is non-null here because the bind loop left only through break; sock2
                    // stays null except on OS/400, and the exception from closing it is swallowed
                    // by the catch.
                    ss.close();
                }
                catch (Exception e)
                {
                    ;
                }

                try
                {
                    sock2.close();
                }
                catch (Exception e)
                {
                    ;
                }
            }
        }
    }
}
