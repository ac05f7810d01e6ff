package com.elratia.common.tl;

import com.elratia.common.core.SkybotStackSize;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.event.EventQueue;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.core.util.DaemonThreadFactory;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.Log4jInit;
import com.elratia.common.core.util.NativeSz;
import com.elratia.common.core.util.RelMod;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.StreamCopier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerConnectEvent;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.event.ServerSocketClosedEvent;
import com.elratia.common.tl.ex.EnvelopeException;
import com.elratia.common.tl.ex.ForwardingFailureException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.NotConnectedException;
import com.elratia.common.tl.ex.NotUniqueException;
import com.elratia.common.tl.ex.PeerConnectException;
import com.elratia.common.tl.ex.PeerInitialConnectException;
import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.ex.SocketInUseException;
import com.elratia.common.tl.ex.SocketStartupException;
import com.elratia.common.tl.ex.UndeliverableEnvelopeException;
import com.elratia.common.tl.ex.UnknownPeerException;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.impl.PeerDisconnectCommand;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;
import javax.swing.SwingUtilities;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Base class for Transport Layer needs.
 *
 */
public abstract class Peer
{
  public static final int SOCKET_READ_TIMEOUT = 5 * 60000; // Byte reads from socket will block (max) for this much time
                                                           // before throwing InterruptedIOException
  public static final int NO_SERVER_SOCKET = -1234; // Create this Peer without a server socket
  public static final int ANY_SERVER_SOCKET = -1235; // Create this Peer with any available server socket.
  public static boolean USE_LOCAL_IP_ONLY = false;
  public static final String DIAGNOSTICS_URL = "/cp/HS_diagnostics.html";

  private static final int INITIAL_CONNECT_TIMEOUT = 3 * 60000; // 3 minutes.

  private static final Logger logger = Logger.getLogger(Peer.class);

  private static final boolean PLAINTEXT_CONNECTIONS;

  private static final ResourceBundleHandler rbh;

  protected static final String[] ALL_SECTIONS;

  /**
   * Runs once at class load. When log4j has no configuration yet, a console appender at TRACE is
   * attached so that output is not lost. Plaintext mode is taken from the HSSocketMode system
   * property first, then from the environment. It cannot change afterwards.
   */
  static
  {
    if (!Log4jInit.isInitialized())
    {
      Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("<%-5p %d{ISO8601} [%c] %t> %m\n"), "System.out"));
      Logger.getRootLogger().setLevel(Level.TRACE);
    }

    boolean plainText = false;
    if ("plaintext".equals(System.getProperty("HSSocketMode")))
    {
      plainText = true;
    }
    else if ("plaintext".equals(System.getenv().get("HSSocketMode")))
    {
      plainText = true;
    }
    PLAINTEXT_CONNECTIONS = plainText;

    rbh = ResourceBundleHandler.getHandler(Peer.class);

    // The order here is the order of sections in the "/x/all" response. Names that getHtmlSection
    // does not handle yield null unless a subclass overrides it.
    ALL_SECTIONS = new String[] { "general", "config", "managers", "listeners", "log", "modules", "properties",
        "remoteObjects", "routingTable", "services", "threads" };
  }

  private RMIClientSocketFactory csf;
  private RMIServerSocketFactory ssf;

  private Date whenStarted;

  private ServerSocket ss;
  private boolean shutdownStarted;

  private PeerDescriptor localPeerDescriptor;
  private PeerDescriptor remotePeerDescriptor;

  /**
   * Keyed by PeerID. It holds the loopback runner under ourRemotePeerID from startup until
   * shutdown. Compound updates synchronize on the table itself.
   */
  private Hashtable<PeerID, IPeer> routingTable;
  private EventQueue eventQueue;
  private PeerID ourLocalPeerID;
  private PeerID ourRemotePeerID;

  private boolean bypassSwingTest;

  private LingeringObjectRegistry remoteObjectRegistry;

  /**
   * Maps a destination to the gateway that last forwarded an envelope to it successfully. It is
   * guarded by its own monitor, not the routing table's.
   */
  private HashMap<PeerID, PeerID> forwardingCache;

  /**
   * Set by WebBrowserRunner for the length of one HTTP request, so makeBasicLink can see which
   * local address the browser reached.
   */
  private ThreadLocal<Socket> currentHttpSocket;

  private boolean allowDiagnosticRequests = true;

  /**
   * Create a new <code>Peer</code>. This constructor will fail if the value of the serverSocketPort specified by the
   * caller is not a valid TCP/IP port number.
   *
   * @param descriptor a fully filled-out PeerDescriptor describing this peer. The port number for this Peer is specified here.
   * @param credentials information necessary to identify and authenticate this Peer to other Peers. The format and
   *          content of this Object is not important to the Transport Layer.
   */
  public Peer(PeerDescriptor descriptor, Serializable credentials) throws PeerStartupException
  {
    internalInit(descriptor, credentials);
  }

  public void addEvent(GenericEvent event)
  {
    addEvent(event, false);
  }

  public void addEvent(GenericEvent genEvent, boolean allowDuplicates)
  {
    eventQueue.addEvent(genEvent, allowDuplicates);
  }

  public void addListener(SimpleEventListener listener)
  {
    eventQueue.addListener(listener);
  }

  /**
   * Replaces any existing entry for the same PeerID, except a loopback runner, which makes this
   * throw IllegalStateException. The connect event is queued inside the lock. The replaced runner
   * is closed after the lock is released, and no disconnect event is raised for it.
   */
  void addPeerToRoutingTable(IPeer peer)
  {
    ValidationHelper.checkForNull("Peer", peer);

    PeerID peerID = peer.getPeerID();
    ValidationHelper.checkForNull("Peer ID", peerID);

    PeerDescriptor pd = peerID.getPeerDescriptor();
    ValidationHelper.checkForNull("PeerDescriptor", pd);
    if (!pd.isValid())
    {
      throw new IllegalArgumentException("Invalid peer descriptor: " + pd);
    }

    // The socket's remote address is added to the descriptor in numeric and host-name form, so
    // address searches match either spelling.
    if (peer instanceof PeerProtocolRunner)
    {
      InetAddress inetAddr = ((PeerProtocolRunner)peer).getInetAddress();
      if (inetAddr != null)
      {
        pd.addAddress(inetAddr.getHostAddress());
        pd.addAddress(inetAddr.getHostName());
      }
    }

    IPeer replaced = null;

    synchronized (routingTable)
    {
      replaced = routingTable.get(peerID);

      // Make sure nothing overwrites the developer-specified loopback peer runner.
      if (replaced instanceof LoopbackPeerRunner)
      {
        throw new IllegalStateException("Cannot replace existing loopback entry.");
      }

      // Clean up the entry for the same PeerDescriptor
      routingTable.remove(peerID);

      // Add this peer to the hashtable.
      routingTable.put(peerID, peer);

      logger.trace("Peer added to routing table: " + pd);

      addEvent(new PeerConnectEvent(peerID, ourRemotePeerID));
    }

    // Shutdown the previous PeerRunner so it doesn't sit around and wait forever
    // for application data.
    if (replaced != null)
    {
      replaced.close();
    }
  }

  protected abstract void checkCredentials(ConnectRequest request) throws PeerConnectException,
      InvalidCredentialsException;

  /**
   * Attempt to connect to the Peer described by the specified PeerDescriptor.
   *
   * @param serverDescriptor identifer for the Peer that hosts the server socket to which we are attempting a connect
   * @return the PeerID of the connected Peer
   */
  public PeerID connectToPeer(PeerDescriptor serverDescriptor, Serializable credentials) throws PeerConnectException,
      InvalidCredentialsException
  {
    ValidationHelper.checkForNull("Credentials", credentials);

    SocketProtocol sockProt = retrieveRemotePeerReference(serverDescriptor);

    PeerProtocolRunner runner = startPeerRunner(sockProt, credentials);

    // Wait for the connection to finish authenticating.
    return runner.waitForConnection(INITIAL_CONNECT_TIMEOUT);
  }

  public static int getPID() throws ActionFailedException
  {
    // The runtime name may have the form "pid@host".
    String marker = ManagementFactory.getRuntimeMXBean().getName();

    // For "1234@host" this returns 1234. An "@" at index 0 skips this step. A name made only of
    // digits is parsed whole by the fallback below. Anything else ends in ActionFailedException.
    int period = marker.indexOf("@");
    if (period > 0)
    {
      try
      {
        return Integer.parseInt(marker.substring(0, period));
      }
      catch (Exception e)
      {
        // Not in this format. Fall through to the unparsed version.
      }
    }

    try
    {
      return Integer.parseInt(marker);
    }
    catch (Exception e)
    {
    }

    throw new ActionFailedException("Unable to parse PID: " + marker);
  }

  protected String getHtmlRootPage()
  {
    return DIAGNOSTICS_URL;
  }

  protected Socket getCurrentHttpSocket()
  {
    return this.currentHttpSocket.get();
  }

  /**
   * Returns null for a null, empty or unknown section; a single-section request turns null into a
   * 404.
   */
  protected String getHtmlSection(String section)
  {
    if (section == null || section.length() == 0)
    {
      return null;
    }
    else if ("routingTable".equals(section))
    {
      return getRoutingTableHTML();
    }
    else if ("general".equals(section))
    {
      return getGeneralHTML();
    }
    else if ("remoteObjects".equals(section))
    {
      return getRemoteObjectsHTML();
    }
    else if ("threads".equals(section))
    {
      return getThreadHTML();
    }
    else if ("listeners".equals(section))
    {
      return getListenerHTML();
    }
    else if ("managers".equals(section))
    {
      return getManagerListingHTML();
    }
    else if ("properties".equals(section))
    {
      return getPropertiesHTML();
    }
    else
    {
      return null;
    }
  }

  private String getGeneralHTML()
  {
    StringBuffer buff = new StringBuffer();

    buff.append("<h2>Overview:</h2>\n");
    buff.append("<table border=0>\n");
    buff.append("<tr><td><b>Peer type:</b></td><td>\n");
    buff.append(localPeerDescriptor.getTypeAsString());
    buff.append("\n</td></tr>\n");
    buff.append("<tr><td><b>Peer name:</b></td><td>\n");
    buff.append(localPeerDescriptor.getPeerName());
    buff.append("\n</td></tr>\n");
    buff.append("<tr><td><b>Process ID:</b></td><td>\n");

    try
    {
      buff.append(getPID());
    }
    catch (Exception e)
    {
      buff.append("Unknown");
    }
    buff.append("\n</td></tr>\n");
    buff.append("<tr><td><b>Started:</b></td><td>\n");
    buff.append(whenStarted);
    buff.append("\n</td></tr>\n");

    Runtime rt = Runtime.getRuntime();
    // Bytes are converted to megabytes, e.g. 268435456 bytes gives 256.0. "Memory used" is
    // allocated minus free and leaves out heap not yet allocated up to the maximum.
    float free = (float)(rt.freeMemory() / 1024.0 / 1024.0);
    float max = (float)(rt.maxMemory() / 1024.0 / 1024.0);
    float allocated = (float)(rt.totalMemory() / 1024.0 / 1024.0);

    NumberFormat nf = new DecimalFormat();
    nf.setMaximumFractionDigits(2);

    buff.append("<tr><td><b>Allocated memory:</b></td><td>\n");
    buff.append(nf.format(allocated));
    buff.append(" MB\n</td></tr>\n");
    buff.append("<tr><td><b>Memory used:</b></td><td>\n");
    buff.append(nf.format(allocated - free));
    buff.append(" MB\n</td></tr>\n");
    buff.append("<tr><td><b>Maximum memory:</b></td><td>\n");
    buff.append(nf.format(max));
    buff.append(" MB\n</td></tr>\n");

    if (isShutdownStarted())
    {
      buff.append("<tr><td><b><font color=\"red\">This process/peer is shutting down.</b></b></td><td>\n");
    }

    buff.append("</table>\n");

    return buff.toString();
  }

  private String getRoutingTableHTML()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("<h2>Routing table entries:</h2>\n");

    PeerID peerIDs[] = getPeersFromRoutingTable();
    if (peerIDs.length == 0)
    {
      buff.append("No connections.<br>\n");
    }
    else
    {
      buff.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");
      buff.append("<tr><td><b>Address</b></td>\n");
      buff.append("<td><b>Port</b></td>\n");
      buff.append("<td><b>Type</b></td>\n");
      buff.append("<td><b>OS</b></td>\n");
      buff.append("<td><b>Connect time</b></td>\n");
      buff.append("<td><b># RX</b></td>\n");
      buff.append("<td><b>Last RX</b></td>\n");
      buff.append("<td><b># TX</b></td>\n");
      buff.append("<td><b>Last TX</b></td>\n");
      buff.append("<td><b>Backlog</b></td>\n");
      buff.append("<td><b>Routing<br>Identifier</b></td></tr>\n");

      for (int i = 0; i < peerIDs.length; i++)
      {
        PeerID peerID = peerIDs[i];

        PeerDescriptor pd = peerID.getPeerDescriptor();

        int port = pd.getPort();

        PeerStats stats = null;
        IPeer ipr = getPeerFromRoutingTable(peerID);

        // The routing table lock is not held across the snapshot and this lookup, so an entry can
        // disappear in between.
        if (ipr == null)
        {
          // We should just ignore this entry, which was just removed from the routing table.
          continue;
        }

        stats = ipr.getStats();

        buff.append("<tr><td>");
        if (ipr instanceof ForwardingPeerRunner || ipr instanceof LoopbackPeerRunner
            || port == Peer.NO_SERVER_SOCKET)
        {
          // Don't support connecting to custom peers or the loopback peer.
          String computerName = pd.getComputerName();
          if (computerName == null || computerName.length() == 0)
          {
            computerName = pd.findPrintableAddress().replaceAll("\\.", ". ");
          }
          buff.append(computerName);
        }
        else
        {
          buff.append(makeBasicLink(pd));
        }
        buff.append("</td>\n");

        String portStr = null;

        if (port == Peer.NO_SERVER_SOCKET)
        {
          portStr = "None";
        }
        else
        {
          portStr = Integer.toString(port);
        }

        buff.append("<td>" + portStr + "</td>\n");
        buff.append("<td>" + pd.getTypeAsString() + "</td>\n");
        buff.append("<td>" + pd.getOSName() + "</td>\n");
        buff.append("<td>" + PeerStatsHelper.getWhenConnectionEstablished(stats) + "</td>\n");
        buff.append("<td>" + PeerStatsHelper.getEnvelopeRXCount(stats) + "</td>\n");
        buff.append("<td>" + nullToBlank(PeerStatsHelper.getWhenLastEnvelopeRX(stats)) + "</td>\n");
        buff.append("<td>" + PeerStatsHelper.getEnvelopeTXCount(stats) + "</td>\n");
        buff.append("<td>" + nullToBlank(PeerStatsHelper.getWhenLastEnvelopeTX(stats)) + "</td>\n");
        buff.append("<td>" + ipr.getBacklog() + "</td>\n");
        String hwUid = peerID.getHardwareKey();
        // Keys starting with "I-" are always shown in full, as are keys of 20 characters or fewer.
        if (!hwUid.startsWith("I-") && hwUid.length() > 20)
        {
          // Long hardware keys are displayed as their hash instead.
          hwUid = peerID.getHardwareHash();
        }
        String combinedUid = peerID.getInstanceIdentifier() + "<br>" + hwUid;
        buff.append("<td>" + combinedUid + "</td></tr>\n");
      }

      buff.append("</table>\n");
    }

    return buff.toString();
  }

  private String getRemoteObjectsHTML()
  {
    StringBuffer buff = new StringBuffer();

    buff.append("<h2>Remote Object Registry:</h2>\n");
    buff.append(remoteObjectRegistry.getInfoHTML());

    return buff.toString();
  }

  private String getThreadHTML()
  {
    StringBuffer buff = new StringBuffer();

    // Walks up to the root group so that every thread in the JVM is enumerated, not only this
    // group's.
    ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
    while (rootGroup.getParent() != null)
    {
      rootGroup = rootGroup.getParent();
    }

    // enumerate drops threads beyond the 5000 slots. Empty slots stay null, and the comparator
    // sorts them last so the loop below can skip them.
    Thread allThreads[] = new Thread[5000];
    rootGroup.enumerate(allThreads, true);

    Arrays.sort(allThreads, new Comparator<Thread>()
    {

      public int compare(Thread t1, Thread t2)
      {
        if (t1 == null && t2 == null)
        {
          return 0;
        }
        else if (t1 == null)
        {
          return 1;
        }
        else if (t2 == null)
        {
          return -1;
        }

        return t1.getName().compareTo(t2.getName());
      }
    });

    Map<Thread, StackTraceElement[]> threadStacks = getThreadStacks();

    buff.append("<h2>Threads:</h2>\n");

    for (int i = 0; i < allThreads.length; i++)
    {
      Thread t = allThreads[i];
      if (t == null)
      {
        continue;
      }

      buff.append("<b>");
      buff.append(t.getName());
      buff.append("</b>");
      buff.append(" [");
      // Keeps only the last dotted component of the class name, e.g. "java.lang.Thread" gives
      // "Thread".
      String[] components = t.getClass().getName().replace('.', ' ').split(" ");
      buff.append(components[components.length - 1]);
      buff.append("]");
      if (t.isDaemon())
      {
        buff.append(" [Daemon]");
      }
      else
      {
        buff.append(" [Non-Daemon]");
      }

      buff.append("<br>\n");

      if (threadStacks != null)
      {
        StackTraceElement[] stackElements = threadStacks.get(t);
        if (stackElements != null)
        {
          buff.append("<pre>");
          for (int k = 0; k < stackElements.length; k++)
          {
            buff.append("   ");
            buff.append(stackElements[k]);
            buff.append("<br>");
          }
          buff.append("</pre><br>");
        }
      }
    }

    return buff.toString();
  }

  private String getListenerHTML()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("<h2>Peer Event Listeners:</h2>\n");
    buff.append(eventQueue.getInfoHTML());

    return buff.toString();
  }

  private String getManagerListingHTML()
  {
    StringBuffer buff = new StringBuffer();

    DataManagerEntry[] managers;

    try
    {
      // Any failure, including a missing manager, turns into "Not currently available." instead of
      // failing the whole page.
      IPeerInfoManager pim = (IPeerInfoManager)ManagerRegistry.getManager("PEER.PeerInfoManager");
      managers = pim.listManagers();
      buff.append("<h2>Data Managers:</h2>\n");

      if (managers.length == 0)
      {
        buff.append("None.<br>\n");
      }
      else
      {
        buff.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");
        buff.append("<tr><td><b>DM Name</b></td><td><b>Interface</b></td>");
        buff.append("<td><b>Implementation Class</b></td><td><b>DM Version</b></td>");
        buff.append("<td><b>Interface Version</b></td></tr>\n");

        for (int i = 0; i < managers.length; i++)
        {
          DataManagerEntry dme = managers[i];

          buff.append("<tr><td>");
          buff.append(dme.getName());

          buff.append("</td><td>");
          buff.append(dme.getInterfaceName());

          buff.append("</td><td>");
          buff.append(dme.getClassName());

          buff.append("</td><td>");
          RelMod rm = dme.getManagerVersion();
          if (rm == null)
          {
            buff.append("-");
          }
          else
          {
            buff.append(rm.toString());
          }

          buff.append("</td><td>");
          RelMod im = dme.getInterfaceVersion();
          if (im == null)
          {
            buff.append("-");
          }
          else
          {
            buff.append(im.toString());
          }
          buff.append("</td></tr>");
        }

        buff.append("</table>\n");
      }
    }
    catch (Exception e2)
    {
      logger.debug("Unable to get a listing of DMs for the diagnostic page.", e2);
      buff.append("Not currently available.<br>");
    }

    return buff.toString();
  }

  private String getPropertiesHTML()
  {
    StringBuffer buff = new StringBuffer();

    buff.append("<h2>Java Properties:</h2>\n");
    Properties sysProps = System.getProperties();
    TreeMap<Object, Object> sortedProps = new TreeMap<Object, Object>(sysProps);
    Iterator<Object> iter = sortedProps.keySet().iterator();

    while (iter.hasNext())
    {
      Object key = iter.next();
      Object val = sortedProps.get(key);

      buff.append("<b>" + key + ":</b> " + val + "<br>\n");
    }

    buff.append("<hr><h2>System Environment:</h2>\n");
    Map<String, String> sysEnv = System.getenv();
    TreeMap<Object, Object> sortedEnv = new TreeMap<Object, Object>(sysEnv);
    iter = sortedEnv.keySet().iterator();

    while (iter.hasNext())
    {
      Object key = iter.next();
      Object val = sortedEnv.get(key);

      buff.append("<b>" + key + ":</b> " + val + "<br>\n");
    }

    return buff.toString();
  }

  /**
   * Prefers the descriptor's preferred address. When that is a loopback address, the local address
   * of the socket the browser used is linked instead, so the link also works from another machine.
   * The computer name line is only shown when the address differs from the title.
   */
  protected String makeBasicLink(PeerDescriptor pd)
  {
    String ipAddr = null;
    String title = null;

    InetAddress preferred = pd.getPreferredInetAddress();
    if (preferred != null)
    {
      ipAddr = preferred.getHostAddress();
      title = preferred.getHostName();

      if (PeerDescriptor.isLoopbackAddress(preferred.getHostAddress()))
      {
        // The remote peer descriptor contains a loopback address. Look at the socket the HTTP
        // request came in on to see if that is a routable address that must be used.
        Socket httpSocket = getCurrentHttpSocket();
        if (httpSocket != null)
        {
          ipAddr = httpSocket.getLocalAddress().getHostAddress();
        }
      }
    }
    else
    {
      ipAddr = pd.findIPAddress();
      title = pd.findPrintableAddress();
    }

    String computerName = pd.getComputerName();
    if (computerName == null || computerName.length() == 0)
    {
      computerName = title;
    }

    StringBuilder rv = new StringBuilder();
    if (!ipAddr.equals(title))
    {
      rv.append(computerName);
      rv.append("<br>");
    }

    rv.append("<a href=\"https://");
    rv.append(ipAddr);
    rv.append(":");
    rv.append(pd.getPort());
    rv.append(DIAGNOSTICS_URL);
    rv.append("\">");
    rv.append(ipAddr);
    rv.append("</a>");

    return rv.toString();
  }

  protected String makeLink(PeerDescriptor descriptor)
  {
    String address = descriptor.findIPAddress();
    InetAddress preferredAddress = descriptor.getPreferredInetAddress();
    if (preferredAddress != null)
    {
      address = preferredAddress.getHostAddress();
    }

    return makeLink(address, descriptor.getPort(), descriptor.toString());
  }

  protected String makeLink(String address, int port, String label)
  {
    return makeLink(address, Integer.toString(port), label);
  }

  protected String makeLink(String address, String port, String label)
  {
    StringBuilder rv = new StringBuilder();

    rv.append("<a href=\"https://");
    rv.append(address);
    rv.append(":");
    rv.append(port);
    rv.append(DIAGNOSTICS_URL);
    rv.append("\">");
    rv.append(label);
    rv.append("</a>");

    return rv.toString();
  }

  /**
   * Returns "&nbsp;" for null or blank values so that empty table cells still render.
   */
  protected String nullToBlank(Object param)
  {
    if (param == null)
    {
      return "&nbsp;";
    }
    else
    {
      String str = param.toString();
      if (str == null || str.trim().length() == 0)
      {
        return "&nbsp;";
      }
      else
      {
        return str;
      }
    }
  }

  protected Processable deserializeEnvelope(Envelope e) throws ClassNotFoundException, IOException
  {
    // The payload is deserialized along with the Envelope; subclasses may handle it differently.
    return e.getPayload();
  }

  public void disconnectAll()
  {
    disconnectAll(false);
  }

  /**
   * The table is snapshotted and cleared under the lock, and the loopback entry is put back unless
   * destroyAllConnections is true. Runners are closed and notified outside the lock. The loopback
   * runner is never closed, not even on shutdown.
   */
  private void disconnectAll(boolean destroyAllConnections)
  {
    IPeer[] allPeers = null;

    synchronized (routingTable)
    {
      allPeers = getPeerReferences();

      // Save the reference to the loopback connection
      IPeer loopbackRef = routingTable.get(ourRemotePeerID);
      routingTable.clear();
      if (!destroyAllConnections)
      {
        // Put the loopback connection back into the peer hashtable
        routingTable.put(ourRemotePeerID, loopbackRef);
      }
    }

    for (IPeer ipr : allPeers)
    {
      if (ipr instanceof LoopbackPeerRunner)
      {
        // Never need to close the loopback connection.
        continue;
      }

      closeAndSendNotification(ipr);
    }
  }

  public void disconnectFromPeer(PeerID remoteID)
  {
    removePeerFromRoutingTable(remoteID);
  }

  /**
   * Perform a very simple search for a peer. This method calls {@link #findPeer(PeerDescriptor, PeerID[])} with a
   * null/empty list of PeerIDs to skip.
   *
   * @param matchDescriptor
   * @return PeerID of closest match.
   * @throws NotConnectedException
   * @throws NotUniqueException
   * @throws NullPointerException if matchDescriptor is null.
   */
  public PeerID findPeer(PeerDescriptor matchDescriptor) throws NotConnectedException, NotUniqueException
  {
    return findPeer(matchDescriptor, null);
  }

  /**
   * Perform a search for a peer matching the given PeerDescriptor.
   *
   * @param matchDescriptor
   * @param peersToSkip
   * @return PeerID of closest peer to match
   * @throws NullPointerException if matchDescriptor is null
   * @throws NotUniqueException if more than one peer in the routing table matches the descriptor
   * @throws NotConnectedException if neither the routing table nor any gateway knows a matching peer
   */
  public PeerID findPeer(PeerDescriptor matchDescriptor, PeerID[] peersToSkip) throws NotConnectedException,
      NotUniqueException
  {
    ValidationHelper.checkForNull("PeerDescriptor", matchDescriptor);

    PeerID[] matches = searchRoutingTableFor(matchDescriptor);

    if (matches.length == 1)
    {
      return matches[0];
    }
    else if (matches.length > 1)
    {
      throw new NotUniqueException("The peer descriptor " + matchDescriptor.toString() + " matches " + matches.length
          + " connected peers.");
    }

    // If we get here matches.length is 0, so we actually have to convert what we're looking for into a PeerID.
    // If there are no connected Peers that match the descriptor, let's see if a Peer knows anything about this
    // address.
    ArrayList<PeerID> ourPeersToSkip = new ArrayList<PeerID>();
    ourPeersToSkip.add(getRemotePeerID());
    if (peersToSkip != null)
    {
      ourPeersToSkip.addAll(Arrays.asList(peersToSkip));
    }
    PeerID[] exclusions = new PeerID[ourPeersToSkip.size()];
    ourPeersToSkip.toArray(exclusions);

    PeerID everyone[] = getGatewaysFromRoutingTable();

    IPeerInfoManager pir = null;

    for (int i = 0; i < everyone.length; i++)
    {
      PeerID nextPeer = everyone[i];
      if (ourPeersToSkip.contains(nextPeer))
      {
        continue;
      }

      try
      {
        // Create a shadow of the PeerInfoManager
        pir = (IPeerInfoManager)TLManagerFactory.createProxy(IPeerInfoManager.class, this, nextPeer,
                                                             "PEER.PeerInfoManager", -1);
        PeerID matchID = pir.findPeer(matchDescriptor, exclusions);

        if (matchID != null)
        {
          return matchID;
        }
      }
      catch (Exception e)
      {
        logger.debug("Error when asking host " + nextPeer.getPeerDescriptor().findPrintableAddress() + " for info about "
            + matchDescriptor, e);
      }
    }

    throw new NotConnectedException("The peer " + matchDescriptor + " could not be found.");
  }

  /**
   * Take an Envelope that did not originate on this Peer, and forward it to the next Peer.
   *
   * @param envelope
   * @throws EnvelopeException
   */
  protected void forwardEnvelope(Envelope envelope) throws EnvelopeException
  {
    PeerID gateway_peer = envelope.getSource();
    PeerID final_peer = envelope.getDestination();
    int remainingHops = envelope.getRemainingHops();
    // The count is decremented before the test, so an envelope that arrives with 1 hop left
    // expires here. One with 3 hops left is forwarded with 2.
    remainingHops--;

    if (remainingHops < 1)
    {
      if (final_peer.getPeerDescriptor() == null)
      {
        // The destination is logged as-is, without resolving its descriptor.
      }

      logger.debug("Envelope expired, destined for " + final_peer);
      throw new ForwardingFailureException("Envelope forwarding expired.", envelope);
    }

    PeerID route[] = envelope.getRoute();
    for (int i = 0; i < route.length; i++)
    {
      PeerID hop = route[i];
      if (hop.equals(ourRemotePeerID))
      {
        // This Peer has seen the envelope before - there's a forwarding loop.
        throw new ForwardingFailureException("Circular route detected in envelope " + envelope.getArbitraryID(),
                                             envelope);
      }
    }

    // This peer was already marked as unable to forward this envelope, so it is sent back as
    // undeliverable instead of being retried.
    if (envelope.isUselessPeer(getRemotePeerID()))
    {
      StringBuilder message = new StringBuilder();
      message.append("Peer ");
      message.append(ourRemotePeerID);
      message.append(" is unable to forward envelope ");
      message.append(envelope.getArbitraryID());
      message.append(" to peer ");
      message.append(envelope.getDestination());
      throw new UndeliverableEnvelopeException(message.toString(), envelope);
    }

    // We're forwarding. Reduce the hop count.
    envelope.setRemainingHops(remainingHops);

    if (logger.isTraceEnabled())
    {
      logger.trace("FORWARDING envelope from " + gateway_peer.getPeerDescriptor() + " to "
                   + final_peer.getPeerDescriptor() + ", hops remaining: " + remainingHops);
    }

    sendEnvelope(envelope);
    return;
  }

  /**
   * Retrieve a current snapshot of all PeerStats for all connections in the routing table.
   */
  public PeerStats[] getAllStats()
  {
    PeerStats[] stats = null;

    synchronized (routingTable)
    {
      // The array is sized and filled under the same lock, so its length always matches the number
      // of entries copied.
      stats = new PeerStats[routingTable.size()];
      Iterator<IPeer> it = routingTable.values().iterator();

      int i = 0;
      while (it.hasNext())
      {
        IPeer proxy = it.next();
        stats[i++] = proxy.getStats();
      }
    }

    return stats;
  }

  /**
   * Return the PeerIDs in the routing table that represent actual hosts.
   */
  public PeerID[] getHostsFromRoutingTable()
  {
    PeerDescriptor pd = new PeerDescriptor();
    pd.setType(1);

    return searchRoutingTableFor(pd);
  }

  /**
   * Return the PeerIDs in the routing table that we can route thru. Gateways come first if this Peer is a gateway,
   * otherwise hosts come first.
   */
  public PeerID[] getGatewaysFromRoutingTable()
  {
    PeerDescriptor pd = new PeerDescriptor();
    pd.setType(6);

    PeerID neatPeers[] = searchRoutingTableFor(pd);

    PeerID yuckyPeers[] = getHostsFromRoutingTable();

    // If one of the sets are empty, then a quick copy is in order.
    if (neatPeers.length == 0)
    {
      return yuckyPeers;
    }
    else if (yuckyPeers.length == 0)
    {
      return neatPeers;
    }

    // Both groups are concatenated, e.g. 2 from the first search and 3 from the second give 5
    // entries. Which group comes first depends on the local peer type below.
    PeerID everyone[] = new PeerID[neatPeers.length + yuckyPeers.length];

    if (localPeerDescriptor.getType() == PeerDescriptor.SCHENT_SERVER)
    {
      System.arraycopy(neatPeers, 0, everyone, 0, neatPeers.length);
      System.arraycopy(yuckyPeers, 0, everyone, neatPeers.length, yuckyPeers.length);
    }
    else
    {
      System.arraycopy(yuckyPeers, 0, everyone, 0, yuckyPeers.length);
      System.arraycopy(neatPeers, 0, everyone, yuckyPeers.length, neatPeers.length);
    }

    return everyone;
  }

  /**
   * Get the descriptor for this Peer.
   */
  public PeerDescriptor getLocalPeerDescriptor()
  {
    // A clone is returned so that callers cannot change this peer's own descriptor.
    return (PeerDescriptor)localPeerDescriptor.clone();
  }

  /**
   * Get the remote descriptor for this Peer.
   */
  public PeerDescriptor getPeerDescriptor()
  {
    return (PeerDescriptor)remotePeerDescriptor.clone();
  }

  public PeerID getRemotePeerID()
  {
    // Blocks in 250 ms steps until internalInit has set ourRemotePeerID, ignoring interrupts.
    // Connections accepted early wait here instead of seeing null.
    while (ourRemotePeerID == null)
    {
      try
      {
        Thread.sleep(250);
      }
      catch (Exception e)
      {
      }
    }

    // Return a copy so that users don't mess with the internal representation of this Peer
    return (PeerID)ourRemotePeerID.clone();
  }

  /**
   * Return a reference to the remote Peer. This should usually be avoided, since it will allow the caller to play with
   * sockets in an unsafe way (mainly, closing them).
   *
   * @param peerID Specific reference desired.
   * @return Reference to the appropriate non-public IPeer (which may be a ForwardingPeerRunner or PeerProtocolRunner).
   */
  public IPeer getPeerFromRoutingTable(PeerID peerID)
  {
    IPeer retval = null;
    synchronized (routingTable)
    {
      retval = routingTable.get(peerID);
    }
    return retval;
  }

  public PeerID[] getPeersFromRoutingTable()
  {
    PeerID[] rv;
    synchronized (routingTable)
    {
      Set<PeerID> keys = routingTable.keySet();
      rv = new PeerID[keys.size()];
      keys.toArray(rv);
    }
    return rv;
  }

  IPeer[] getPeerReferences()
  {
    IPeer[] peerRefs;

    synchronized (routingTable)
    {
      Collection<IPeer> inUse = routingTable.values();
      peerRefs = new IPeer[inUse.size()];
      inUse.toArray(peerRefs);
    }

    return peerRefs;
  }

  public Date getWhenStarted()
  {
    return whenStarted;
  }

  private void internalInit(PeerDescriptor peerDescriptor, Serializable credentials) throws PeerStartupException
  {
    // The remote descriptor is what other peers are told about, so loopback addresses are stripped
    // from it. The local copy keeps them.
    this.localPeerDescriptor = (PeerDescriptor)peerDescriptor.clone();
    this.remotePeerDescriptor = (PeerDescriptor)peerDescriptor.clone();
    this.remotePeerDescriptor.removeLoopbackAddresses();

    this.forwardingCache = new HashMap<PeerID, PeerID>();

    int port = peerDescriptor.getPort();

    // The server socket starts before the routing table and PeerIDs exist. Anything the listener
    // accepts meanwhile waits in getRemotePeerID.
    if (port != Peer.NO_SERVER_SOCKET)
    {
      if (!Peer.PLAINTEXT_CONNECTIONS)
      {
        ssf = new SecureServerSocketFactory();
      }

      startServerSocket(port);
    }

    if (!Peer.PLAINTEXT_CONNECTIONS)
    {
      csf = new SecureClientSocketFactory();
    }

    routingTable = new Hashtable<PeerID, IPeer>();
    eventQueue = new EventQueue();
    eventQueue.setThreadName("Local Peer Notification");

    String prefix;
    try
    {
      prefix = NativeSz.getStreamVersion();
    }
    catch (Throwable e)
    {
      throw new PeerStartupException("The NativeSz library could not be accessed.", e);
    }
    // A non-empty "hwko" system property replaces the prefix from NativeSz. Both PeerIDs share the
    // prefix and credentials and differ only in their descriptor.
    String alternateId = System.getProperty("hwko");
    if (alternateId != null && alternateId.length() > 0)
    {
      prefix = alternateId;
    }
    ourLocalPeerID = new PeerID(prefix, credentials);
    ourLocalPeerID.setPeerDescriptor(localPeerDescriptor);
    ourRemotePeerID = new PeerID(prefix, credentials);
    ourRemotePeerID.setPeerDescriptor(remotePeerDescriptor);

    whenStarted = new Date();

    // Create a loopback Peer - a PeerRunner class that doesn't do anything except
    // hand Envelopes to PeerNotificationListeners.
    LoopbackPeerRunner loopbackRunner = null;

    // A stack size of 0 means the runner is created with the default thread stack size.
    long stackSize = SkybotStackSize.getStackSize();
    if (stackSize != 0)
    {
      loopbackRunner = new LoopbackPeerRunner(this, "Loopback", stackSize);
    }
    else
    {
      loopbackRunner = new LoopbackPeerRunner(this, "Loopback");
    }

    loopbackRunner.start();

    // The loopback runner is registered first, and addPeerToRoutingTable then refuses to replace
    // it.
    addPeerToRoutingTable(loopbackRunner);

    remoteObjectRegistry = new LingeringObjectRegistry(this);

    // Runs every 60 seconds over PeerProtocolRunner entries only. A peer silent for more than
    // 486000 ms (8.1 minutes) is removed. One silent for more than 120000 ms is pinged on its own
    // thread so that one slow peer does not hold up the rest. A missing receive time is set to
    // now.
    class PingerRunnable implements Runnable
    {
      public void run()
      {
        PeerID[] peers = getPeersFromRoutingTable();

        for (int i = 0; i < peers.length; i++)
        {
          final PeerID pingPeerID = peers[i];
          IPeer peerRunner = getPeerFromRoutingTable(pingPeerID);
          if (peerRunner instanceof PeerProtocolRunner)
          {
            final PeerProtocolRunner ppr = (PeerProtocolRunner)peerRunner;

            PeerStats stats = peerRunner.getStats();

            long currentTime = System.currentTimeMillis();
            Date whenLastIncoming = PeerStatsHelper.getWhenLastEnvelopeRX(stats);
            if (whenLastIncoming == null)
            {
              // This should never happen!
              whenLastIncoming = new Date(currentTime);
              PeerStatsHelper.setWhenLastEnvelopeRX(stats, currentTime);
            }

            long rxTime = whenLastIncoming.getTime();

            if (rxTime + 486000.0 < currentTime)
            {
              Peer.logger.debug("Connection inactivity timeout for peer " + pingPeerID
                  + ". Last data received at " + DateTranslator.formatDateTime(whenLastIncoming)
                  + ", current time " + DateTranslator.formatDateTime(new Date()));
              removePeerFromRoutingTable(pingPeerID);
            }
            else if (rxTime + 2 * 60000 < currentTime)
            {
              // This peer hasn't sent anything in two minutes, so ping it.
              new Thread(new Runnable()
              {
                public void run()
                {
                  // The connect time is captured before the ping. If the peer reconnects during
                  // the ping, the times differ and the new connection is left alone.
                  long initialConnectTime = getConnectTime(pingPeerID);

                  Thread.currentThread().setName("Waiting for ping response from " + pingPeerID);
                  try
                  {
                    ppr.pingPeer(pingPeerID);
                  }
                  catch (Exception e)
                  {
                    long newConnectTime = getConnectTime(pingPeerID);

                    // -1 means the peer has already left the routing table, so there is nothing to
                    // remove.
                    if (newConnectTime > -1 && newConnectTime == initialConnectTime)
                    {
                      Peer.logger.debug("Socket ping failed: " + pingPeerID, e);

                      // If the connect time is the same as when we started the ping, then the
                      // peer has not reconnected in the meantime, so this connection is torn down.
                      Peer.this.removePeerFromRoutingTable(pingPeerID);
                    }
                  }
                }
              }).start();
            }
          }
        }
      }
    }

    // Schedule the ping - first run immediately, then every minute
    Executors.newScheduledThreadPool(1, new DaemonThreadFactory("PingRunner")).scheduleWithFixedDelay(new PingerRunnable(),
                                                                                                      0, 60,
                                                                                                      TimeUnit.SECONDS);

    currentHttpSocket = new InheritableThreadLocal<Socket>();
  }

  /**
   * Returns the connection's start time in milliseconds. Returns -1 when the peer is not in the
   * table or has no stats or no connect time.
   */
  private long getConnectTime(PeerID peerID)
  {
    IPeer peerRunner = getPeerFromRoutingTable(peerID);
    if (peerRunner != null)
    {
      PeerStats stats = peerRunner.getStats();
      if (stats != null)
      {
        Date connectTime = PeerStatsHelper.getWhenConnectionEstablished(stats);
        if (connectTime != null)
        {
          return connectTime.getTime();
        }
      }
    }

    return -1;
  }

  public boolean isShutdownStarted()
  {
    return shutdownStarted;
  }

  public boolean isGateway()
  {
    return localPeerDescriptor.isGateway();
  }

  public boolean isAllowDiagnosticRequests()
  {
    return allowDiagnosticRequests;
  }

  public void setAllowDiagnosticRequests(boolean allowDiagnosticRequests)
  {
    this.allowDiagnosticRequests = allowDiagnosticRequests;
  }

  protected abstract void processEnvelope(Envelope e);

  public void removeListener(SimpleEventListener listener)
  {
    eventQueue.removeListener(listener);
  }

  /**
   * An unknown PeerID is a no-op, because closeAndSendNotification ignores null. The runner is
   * closed outside the routing table lock.
   */
  void removePeerFromRoutingTable(PeerID peerID)
  {
    if (peerID.equals(ourRemotePeerID))
    {
      // Don't remove the loopback peer!
      return;
    }

    IPeer peerRunner = null;

    synchronized (routingTable)
    {
      peerRunner = routingTable.remove(peerID);
      if (peerRunner != null)
      {
        logger.trace("Removing peer from routing table: " + peerRunner.getPeerID().getPeerDescriptor());
      }
    }

    closeAndSendNotification(peerRunner);
  }

  private void closeAndSendNotification(IPeer peerRunner)
  {
    if (peerRunner == null)
    {
      return;
    }

    peerRunner.close();
    addEvent(new PeerDisconnectEvent(peerRunner.getPeerID(), ourRemotePeerID));

    // The notice is sent to this peer itself through the loopback runner. The departed peer is set
    // as the command's source. Failures are only logged.
    if (localPeerDescriptor.isGateway())
    {
      // If the local Peer is acting as a gateway, and hosts connect to it, it needs to let
      // other hosts know when one of its clients disconnects.
      PeerDisconnectCommand comm = new PeerDisconnectCommand();
      comm.setSource(peerRunner.getPeerID());
      try
      {
        Envelope e = new Envelope();
        e.setPayload(comm);
        e.setSource(getRemotePeerID());
        e.setDestination(getRemotePeerID());

        sendEnvelope(e);
      }
      catch (Exception e2)
      {
        logger.debug("Unable to send a loopback peer disconnect notification", e2);
      }
    }
  }

  /**
   * Look for waiting threads and cleanup things waiting for a certain PeerID.
   *
   * @param peerID
   */
  public void checkWaitingThreads(PeerID peerID)
  {
    IPeer[] peerRefs = getPeerReferences();
    for (int i = 0; i < peerRefs.length; i++)
    {
      peerRefs[i].testWaitingThreads(peerID);
    }
  }

  public LingeringObjectRegistry getRemoteObjectRegistry()
  {
    return remoteObjectRegistry;
  }

  /**
   * Every address is resolved first, and unresolved entries stay null, so their probe below throws
   * and they are skipped. Each remaining address gets a plain TCP probe with a 5000 ms timeout
   * before the real socket (SSL when csf is set) is opened. Only failures of the real socket are
   * kept as the cause, so the final exception may have none.
   */
  public SocketProtocol retrieveRemotePeerReference(PeerDescriptor serverDescriptor) throws PeerConnectException
  {
    if (serverDescriptor == null)
    {
      throw new NullPointerException("The peer descriptor passed in is null.");
    }
    else if (!serverDescriptor.isValid(false))
    {
      throw new IllegalArgumentException("The peer descriptor passed in contains an invalid field.");
    }

    String remoteAddress = serverDescriptor.findPrintableAddress();
    String whoami = localPeerDescriptor.findPrintableAddress();

    String[] remoteAddresses = serverDescriptor.getAddresses();
    InetAddress[] inetAddresses = new InetAddress[remoteAddresses.length];

    boolean didResolve = false;
    for (int i = 0; i < remoteAddresses.length; i++)
    {
      try
      {
        inetAddresses[i] = InetAddress.getByName(remoteAddresses[i]);
        didResolve = true;
      }
      catch (UnknownHostException e)
      {
      }
    }

    if (!didResolve)
    {
      throw new UnknownPeerException(whoami, remoteAddress);
    }

    int port = serverDescriptor.getPort();
    Exception lastException = null;

    for (int i = 0; i < inetAddresses.length; i++)
    {
      Socket connectTestSocket = null;

      try
      {
        connectTestSocket = new Socket();
        connectTestSocket.connect(new InetSocketAddress(inetAddresses[i].getHostAddress(), port), 5000);
      }
      catch (Exception e1)
      {
        // Try the next address.
        continue;
      }
      finally
      {
        if (connectTestSocket != null)
        {
          try
          {
            connectTestSocket.close();
          }
          catch (Exception e1)
          {
          }
        }
      }

      Socket socket = null;

      try
      {
        if (csf == null)
        {
          socket = new Socket(inetAddresses[i].getHostAddress(), port);
        }
        else
        {
          socket = csf.createSocket(inetAddresses[i].getHostAddress(), port);
        }

        logger.trace("Socket connected to peer: " + serverDescriptor);

        // Local IBM i agents adjust the SSL protocols on outgoing sockets, the same as on accepted
        // ones in detectPeer.
        if (this.localPeerDescriptor.isIBMiAgent())
        {
          logger.debug("Found Local Agent is IBM i");
          if (socket instanceof SSLSocket)
          {
            // Adjust the SSL protocols of this socket.
            SSLSocketAdjust.setProtocolsForJavaVersion((SSLSocket)socket);
          }
        }

        return new SocketProtocol(socket);
      }
      catch (Exception e)
      {
        // Keep the first failure and try the next address.
        if (lastException == null)
        {
          lastException = e;
        }

        continue;
      }
    }

    String message = rbh.getMsg("unableToConnect", whoami, remoteAddress, Integer.toString(port));
    throw new PeerInitialConnectException(message, lastException);
  }

  /**
   * An empty key disables the key filter. Otherwise the key is hashed with MD5.shortHash and
   * compared to each entry's hardware hash, or to its raw key when the hash is null. If hashing
   * throws, hashKey stays null and the key filter is disabled as well.
   */
  public PeerID[] searchRoutingTableFor(String hardwareKey, Serializable pwID)
  {
    String hashKey = null;
    if (hardwareKey.length() == 0)
    {
      hashKey = null;
    }
    else
    {
      try
      {
        hashKey = MD5.shortHash(hardwareKey);
      }
      catch (Exception e)
      {
      }
    }

    ArrayList<PeerID> matchingPeerIDs = new ArrayList<PeerID>();
    PeerID[] peerIDs = getPeersFromRoutingTable();

    for (int i = 0; i < peerIDs.length; i++)
    {
      PeerID peerID = peerIDs[i];
      String hwInfo = peerID.getHardwareHash();
      if (hwInfo == null)
      {
        hwInfo = peerID.getHardwareKey();
      }

      // If you search for an empty hardwareKey, then the first test will always pass.
      // If you search for a null pwID, then the second test will always pass.
      if ((hashKey == null || Equal.isEqual(hwInfo, hashKey)) && (pwID == null || Equal.isEqual(pwID, peerID.getInstanceIdentifier())))
      {
        matchingPeerIDs.add(peerID);
      }
    }

    PeerID[] returnIDs = new PeerID[matchingPeerIDs.size()];
    matchingPeerIDs.toArray(returnIDs);

    return returnIDs;
  }

  /**
   * Search for a connection in the routing table that matches the entries in the PeerDescriptor passed in. Null or zero
   * values in the PeerDescriptor are wildcards. Only fields that have non-null values will be used to compare against
   * the PeerDescriptors in the routing table.
   *
   * @param match A PeerDescriptor that may have wildcard address, type, and/or port.
   * @return A list of PeerIDs with the same peer type and ports that match an address entry in the match descriptor.
   * @throws NullPointerException if match is null
   */
  public PeerID[] searchRoutingTableFor(PeerDescriptor match)
  {
    // Results are collected in a HashMap to drop duplicates, so they come back in hash order, not
    // routing table order.
    ValidationHelper.checkForNull("Peer Descriptor", match);

    if (routingTable.size() == 0)
    {
      return new PeerID[0];
    }

    String[] addresses = match.getAddresses();
    int type = match.getType();
    int port = match.getPort();

    // We want a set w/o duplications.
    HashMap<PeerID, String> results = new HashMap<PeerID, String>();

    PeerID[] candidateIDs = getPeersFromRoutingTable();

    for (int i = 0; i < candidateIDs.length; i++)
    {
      PeerDescriptor pd = candidateIDs[i].getPeerDescriptor();
      if ((addresses.length <= 0 || searchAddresses(pd.getAddresses(), addresses))
          && (type == 0 || type == pd.getType())
          && (port == 0 || port == pd.getPort()))
      {
        results.put(candidateIDs[i], "hi");
      }
    }

    PeerID[] rv = new PeerID[results.size()];
    Iterator<PeerID> keys = results.keySet().iterator();
    for (int i = 0; keys.hasNext(); i++)
    {
      rv[i] = keys.next();
    }

    return rv;
  }

  /**
   * Search through two lists of addresses, ignoring case.
   *
   * @param alist1 One of the lists of addresses.
   * @param alist2 The other list of addresses.
   * @return True if at least one address exists in both lists, or one address is the start of another followed by a
   *         period.
   * @throws NullPointerException if either list is null
   */
  public static boolean searchAddresses(String[] alist1, String[] alist2)
  {
    ValidationHelper.checkForNull("Available Addresses", alist1);
    ValidationHelper.checkForNull("Search for addresses", alist2);

    for (int i = 0; i < alist1.length; i++)
    {
      String test1 = alist1[i].toUpperCase();

      for (int j = 0; j < alist2.length; j++)
      {
        String test2 = alist2[j].toUpperCase();

        if (test1.equals(test2))
        {
          return true;
        }

        if (test1.startsWith(test2 + ".") || test2.startsWith(test1 + "."))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Send an Envelope to its destination Peer. Envelopes are typically sent in a few basic scenarios:
   * <ol>
   * <li>Source and Destination are on the same Peer (no Sockets are used) - loopback</li>
   * <li>Or direct Peer connection (the gateway has a direct connection to the destination)</li>
   * <li>Source and Destination are on different Peers (the Envelope is forwarded through one or more gateways) - direct
   * connection from source to gateway and destination to gateway do not exist in the routing table</li>
   * <li>The Envelope has a next hop, which means it will be sent (via TL) to its destination, but not with the highest
   * priority.</li>
   * </ol>
   */
  public void sendEnvelope(Envelope e) throws EnvelopeException
  {
    sendEnvelopeAndWait(e, 0);
  }

  /**
   * Send an Envelope to its destination Peer, blocking the current thread until a response is received. Envelopes are
   * typically sent in a few basic scenarios:
   * <ol>
   * <li>Source and Destination are on the same Peer (no Sockets are used) - loopback</li>
   * <li>Or direct Peer connection (the gateway has a direct connection to the destination).</li>
   * <li>Source and Destination are on different Peers (the Envelope is forwarded through one or more gateways) - direct
   * connection from source to gateway and destination to gateway do not exist in the routing table</li>
   * </ol>
   * The Envelope has a next hop, which means it will be sent (via TL) to its destination, but not with the highest
   * priority. This can only be set manually.
   */
  public Envelope sendEnvelopeAndWait(Envelope e) throws EnvelopeException
  {
    return sendEnvelopeAndWait(e, -1);
  }

  /**
   * Send an Envelope to its destination Peer, blocking the current thread until a response is received, or until the
   * timeout elapses. Envelopes are typically sent in a few basic scenarios:
   * <ol>
   * <li>Source and Destination are on the same Peer (no Sockets are used) - loopback</li>
   * <li>Or direct Peer connection (the gateway has a direct connection to the destination).</li>
   * <li>Source and Destination are on different Peers (the Envelope is forwarded through one or more gateways) - direct
   * connection from source to gateway and destination to gateway do not exist in the routing table</li>
   * </ol>
   * The Envelope has a next hop, which means it will be sent (via TL) to its destination, but not with the highest
   * priority. This can only be set manually.
   *
   * @return Response Envelope
   */
  public Envelope sendEnvelopeAndWait(Envelope e, int timeout) throws EnvelopeException
  {
    // timeout is passed unchanged to IPeer.sendEnvelopeAndWait: sendEnvelope passes 0 and the
    // overload without a timeout passes -1.
    if (e == null)
    {
      throw new NullPointerException("The envelope passed in is null.");
    }
    PeerID forRemotePeer = e.getDestination();
    if (forRemotePeer == null)
    {
      throw new NullPointerException("The envelope doesn't have a destination - it's null.");
    }

    // Test to see if the EDT was used to get here.
    if (!bypassSwingTest)
    {
      try
      {
        // Use of the Event Dispatch Thread is only logged, and the envelope is still sent. Once
        // Swing fails to load, the check is skipped for the life of this Peer.
        if (SwingUtilities.isEventDispatchThread())
        {
          IllegalStateException ise = new IllegalStateException("The EventDispatchThread should "
              + "not be used to perform this action");

          logger.debug("Event Dispatch Thread being used to perform a Transport Layer action", ise);
        }
      }
      catch (Throwable welp)
      {
        // Swing isn't available on this platform, so skip the test.
        bypassSwingTest = true;
      }
    }

    PeerID firstHop = e.getFirstHop();
    if (firstHop != null)
    {
      // This is already envelope's source Peer. It must have been placed here
      // because the connection to the destination went through this Peer
      // originally. We still want to send it, but pretend as if the hop
      // was configured by the envelope's creator.
      if (firstHop.equals(ourRemotePeerID))
      {
        e.setFirstHop(null);
        firstHop = null;
      }
    }

    if (firstHop == null)
    {
      firstHop = forRemotePeer;
    }

    // Use a direct connection to the first hop if there is one.
    IPeer peer = getPeerFromRoutingTable(firstHop);
    if (peer != null)
    {
      return sendEnvelopeToPeer(peer, e, timeout);
    }

    // If the entry isn't in our routing table, then it's not a direct
    // connection, but probably one that's forwarded through gateways.

    PeerID allGateways[] = getGatewaysFromRoutingTable();

    if (allGateways.length == 0)
    {
      throw new UndeliverableEnvelopeException("There are no gateways available to deliver the " + "envelope to the destination " + forRemotePeer, e);
    }

    // List of peers to not try.
    HashSet<PeerID> exclusions = new HashSet<PeerID>();
    // Peers already on the route and this peer are never used to forward, which keeps the envelope
    // from looping.
    exclusions.addAll(Arrays.asList(e.getRoute()));
    exclusions.add(ourLocalPeerID);

    // Start the loop on -1 (the forwardingCache).
    for (int i = -1; i < allGateways.length; i++)
    {
      PeerID user = null;
      if (i == -1)
      {
        synchronized (forwardingCache)
        {
          user = forwardingCache.get(forRemotePeer);
        }
        // Don't try to use the cache if there's no entry for this peer.
        if (user == null)
        {
          continue;
        }
      }
      else
      {
        user = allGateways[i];
      }

      if (exclusions.contains(user))
      {
        // Will not forward if this peer is already on the route.
        continue;
      }


      if (e.getRemainingHops() == 0 && !user.equals(forRemotePeer))
      {
        // With no hops left, only the destination Peer itself is tried.
        continue;
      }

      IPeer proxy = getPeerFromRoutingTable(user);
      if (proxy == null)
      {
        continue;
      }

      if (!e.isUselessPeer(user))
      {
        try
        {
          if (logger.isTraceEnabled())
          {
            logger.trace("Attempting to forward the envelope " + e.getArbitraryID() + " from "
                         + forRemotePeer.getPeerDescriptor() + " to peer " + proxy.getPeerID());
          }

          Envelope returnEnvelope = sendEnvelopeToPeer(proxy, e, timeout);

          // A successful forward records the gateway so that the next envelope for this
          // destination tries it first.
          synchronized (forwardingCache)
          {
            forwardingCache.put(forRemotePeer, user);
          }

          return returnEnvelope;
        }
        catch (UndeliverableEnvelopeException e2)
        {
          // Remember the peers that could not forward the envelope.
          PeerID[] deadPeers = e2.getEnvelope().getUselessPeers();
          // Peers that the downstream attempt marked as useless are copied into this envelope so
          // that later attempts skip them.
          for (int j = 0; j < deadPeers.length; j++)
          {
            e.addUselessPeer(deadPeers[j]);
          }
        }
        catch (Throwable ex)
        {
          logger.trace("Attempted to forward envelope " + e.getArbitraryID() + " from "
                       + forRemotePeer.getPeerDescriptor() + " to peer " + proxy.getPeerID()
                       + " but an error occurred.", ex);
        }
      }
    }

    // Every route failed, so the cache entry is dropped and this peer is marked as useless for the
    // envelope before throwing.
    synchronized (forwardingCache)
    {
      forwardingCache.remove(forRemotePeer);
    }

    // We went through the routing table and didn't find a single peer that was able to forward the
    // envelope, so mark this Peer as useless for it.
    e.addUselessPeer(getRemotePeerID());
    throw new UndeliverableEnvelopeException("Unable to deliver the envelope " + e.getArbitraryID()
                                             + " to the destination " + e.getDestination(), e);
  }

  private Envelope sendEnvelopeToPeer(IPeer peer, Envelope e, int timeout) throws EnvelopeException
  {

    // Envelopes created here without a source are stamped with this peer's remote ID, so replies
    // can be routed back.
    if (e.getSource() == null)
    {
      e.setSource(ourRemotePeerID);
    }

    if (logger.isTraceEnabled())
    {
      PeerID forRemotePeer = e.getDestination();
      PeerID viaPeer = peer.getPeerID();
      String message = null;
      if (viaPeer.equals(forRemotePeer))
      {
        message = forRemotePeer.toString();
      }
      else
      {
        message = forRemotePeer + " via " + viaPeer;
      }
      logger.trace("Sending envelope to peer: " + message + "\n" + "        Payload Class: "
                   + e.getPayloadClassname() + "\n" + "                   ID: "
                   + e.getArbitraryID() + "\n" + "    In Response to ID: "
                   + e.getResponseToEnvelopeID());
    }

    return peer.sendEnvelopeAndWait(e, timeout);
  }

  /**
   * The response is addressed to the original sender and tied to the original envelope's ID. Send
   * failures are only logged and never thrown.
   */
  protected void sendExceptionResponse(Envelope originalEnvelope, Throwable thrown)
  {
    ThrowableCommandResponse tcr = new ThrowableCommandResponse(thrown);
    tcr.setSource(getRemotePeerID());

    Envelope e = new Envelope();
    e.setDestination(originalEnvelope.getSource());
    e.setResponseToEnvelopeID(originalEnvelope.getArbitraryID());

    try
    {
      e.setPayload(tcr);
      sendEnvelope(e);
    }
    catch (Exception e2)
    {
      logger.debug("Unable to send a Throwable response to " + originalEnvelope.getSource(), e2);
    }
  }

  private void startServerSocket(int port) throws SocketStartupException
  {
    if (ss != null)
    {
      throw new IllegalStateException("The server socket has already been created.");
    }
    else if (port == NO_SERVER_SOCKET)
    {
      return;
    }
    else if (port == ANY_SERVER_SOCKET)
    {
      // Starts from a random port from 44000 to 44999 and steps up by one while the port is in
      // use, e.g. 44512 busy then 44513. Other startup failures propagate.
      int approximatePort = (int)(Math.random() * 1000 + 44000);
      while (ss == null)
      {
        try
        {
          switchListenPort(approximatePort);
        }
        catch (SocketInUseException e1)
        {
          approximatePort++;
          continue;
        }
      }
    }
    else
    {
      switchListenPort(port);
    }
  }

  /**
   * Does nothing if already listening on newPort. The descriptors are only updated after the new
   * socket is bound.
   */
  public void switchListenPort(int newPort) throws SocketStartupException
  {
    if (Peer.this.ss != null && Peer.this.ss.getLocalPort() == newPort)
    {
      return;
    }

    ServerSocket newSocket = null;
    IOException ioe = null;

    testOpenSocket(newPort);

    if (ssf == null)
    {
      try
      {
        if (USE_LOCAL_IP_ONLY)
        {
          newSocket = new ServerSocket(newPort, 0, InetAddress.getByName("127.0.0.1"));
        }
        else
        {
          newSocket = new ServerSocket(newPort);
        }
      }
      catch (IOException e1)
      {
        ioe = e1;
      }
    }
    else
    {
      try
      {
        newSocket = ssf.createServerSocket(newPort);
      }
      catch (IOException e1)
      {
        ioe = e1;
      }
    }

    if (ioe != null)
    {
      throw new SocketStartupException(newPort, ioe);
    }

    // The first call starts the listener thread. Later calls swap ss before closing the old
    // socket, so the listener's failed accept sees a different ss and carries on.
    if (ss == null)
    {
      ss = newSocket;
      Thread listener = new Thread(new ServerSocketListener());
      listener.setPriority(Thread.MAX_PRIORITY - 1);
      listener.start();
    }
    else
    {
      ServerSocket tmpRef = ss;
      ss = newSocket;

      try
      {
        tmpRef.close();
      }
      catch (Exception e2)
      {
        logger.debug("Unable to close old socket listener on port " + tmpRef.getLocalPort(), e2);
      }
    }

    localPeerDescriptor.setPort(newPort);
    remotePeerDescriptor.setPort(newPort);
  }

  /**
   * A successful connect to localhost means something is already listening, so
   * SocketInUseException is thrown. Only the loopback interface is checked, and the port is
   * returned unchanged.
   */
  public static int testOpenSocket(int port) throws SocketInUseException
  {
    Socket tmpSocket = null;
    try
    {
      tmpSocket = new Socket("localhost", port);
      // We succeeded in creating a socket, so the port we're testing
      // is already in use.
      throw new SocketInUseException(port);
    }
    catch (IOException e)
    {
      // We were unable to create a socket, so the port we're considering
      // is available.
    }
    finally
    {
      try
      {
        if (tmpSocket != null)
        {
          tmpSocket.close();
        }
      }
      catch (IOException e)
      {
      }
    }

    return port;
  }

  public void shutdown()
  {
    // The flag is set before the socket is closed so that the listener treats the failing accept
    // as expected and raises no ServerSocketClosedEvent.
    shutdownStarted = true;
    try
    {
      if (ss != null)
      {
        ss.close();
      }
    }
    catch (IOException e)
    {
      // Errors closing the server socket are ignored during shutdown.
    }

    // true also drops the loopback entry from the routing table.
    disconnectAll(true);
  }

  /**
   * Escapes HTML characters, shows tabs as four spaces and other control characters as bracketed
   * hex. With numTailLines at 0 or less the whole file is returned. Otherwise only the last
   * numTailLines lines are kept in a sliding list.
   */
  public static String getLogTail(String logFile, int numTailLines)
  {
    StringBuffer rc = new StringBuffer();
    rc.append("<pre>");

    FileInputStream fis = null;
    BufferedReader brdr = null;
    ArrayList<String> tail = null;
    if (numTailLines > 0)
    {
      tail = new ArrayList<String>(numTailLines + 1);
    }

    try
    {
      fis = new FileInputStream(logFile);
      InputStreamReader rdr = new InputStreamReader(fis, "UTF-8");
      brdr = new BufferedReader(rdr);

      String inline;
      while ((inline = brdr.readLine()) != null)
      {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inline.length(); i++)
        {
          char c = inline.charAt(i);
          switch (c)
          {
            case '\t':
            {
              sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
              break;
            }
            case '<':
            {
              sb.append("&lt;");
              break;
            }
            case '&':
            {
              sb.append("&amp;");
              break;
            }
            case '>':
            {
              sb.append("&gt;");
              break;
            }
            case ' ':
            {
              sb.append("&nbsp;");
              break;
            }
            case '\n':
            {
              sb.append("<br>");
              break;
            }
            case 0x0D:
            {
              // Ignore it.
              break;
            }
            default:
            {
              if (c < 0x20)
              {
                sb.append("<i>[");
                sb.append(Integer.toHexString(c));
                sb.append("]</i>");
              }
              else
              {
                sb.append(c);
              }
            }
          }
        }
        sb.append("\n");

        if (tail == null)
        {
          rc.append(sb);
        }
        else
        {
          if (tail.size() >= numTailLines)
          {
            tail.remove(0);
          }
          tail.add(sb.toString());
        }
      }
    }
    catch (Exception e)
    {
      rc.delete(0, rc.length() - 1);
      rc.append("Unavailable");
      CharArrayWriter ww = new CharArrayWriter();
      PrintWriter pw = new PrintWriter(ww);
      e.printStackTrace(pw);
      pw.close();
      rc.append(ww.toString());
    }
    finally
    {
      try
      {
        fis.close();
      }
      catch (Exception e2)
      {
      }

      try
      {
        brdr.close();
      }
      catch (Exception e2)
      {
      }
    }

    if (tail != null)
    {
      if (tail.size() < 20)
      {
        rc.append("<a name=\"log\">\n");
      }
      for (int i = 0; i < tail.size(); i++)
      {
        String isLine = tail.get(i);
        // The "log" anchor goes 20 lines before the end, or at the top when there are fewer. For
        // 100 lines it comes before the 81st line, since 100 - 80 = 20.
        if (tail.size() - i == 20)
        {
          rc.append("<a name=\"log\">\n");
        }

        rc.append(isLine);
      }
    }

    rc.append("</pre>\n");

    return rc.toString();
  }

  /**
   * The match is a case-insensitive suffix. null means the type is not served: WebBrowserRunner
   * refuses "/cp/" resources with no type.
   */
  String getContentType(String requestPath)
  {
    if (requestPath == null)
    {
      return null;
    }

    String check = requestPath.toUpperCase();
    if (check.endsWith("JPG") || check.endsWith("JPEG"))
    {
      return "image/jpeg";
    }
    else if (check.endsWith("GIF"))
    {
      return "image/gif";
    }
    else if (check.endsWith("PNG"))
    {
      return "image/png";
    }
    else if (check.endsWith("TXT") || check.endsWith("HTML") || check.endsWith("JS"))
    {
      return "text/html";
    }
    else if (check.endsWith("CSS"))
    {
      return "text/css";
    }
    else if (check.endsWith("ZIP"))
    {
      return "application/zip";
    }

    return null;
  }

  /**
   * Get the stacks for all currently active threads. This is intended to be used by the diagnostics page HTML
   * generation.
   *
   * @return Map of Thread (key) to array of StackTraceElements, or null if the stacks could not be retrieved.
   */
  @SuppressWarnings("unchecked")
  private Map<Thread, StackTraceElement[]> getThreadStacks()
  {
    Map<Thread, StackTraceElement[]> rv = null;

    try
    {
      // Reflection is used so that a failure only leaves the page without stack traces; null then
      // skips them.
      rv = (Map<Thread, StackTraceElement[]>)Thread.class.getDeclaredMethod("getAllStackTraces").invoke(null);
    }
    catch (Throwable e)
    {
      // Couldn't get it. That's fine.
    }

    return rv;
  }

  private PeerProtocolRunner startPeerRunner(SocketProtocol channel, Serializable myCreds)
  {
    PeerProtocolRunner runner = null;

    long stackSize = SkybotStackSize.getStackSize();
    if (stackSize != 0)
    {
      runner = new PeerProtocolRunner(Peer.this, channel, myCreds, stackSize);
    }
    else
    {
      runner = new PeerProtocolRunner(Peer.this, channel, myCreds);
    }

    runner.start();

    return runner;
  }

  /**
   * Accepts connections on this Peer's ServerSocket and starts a thread for each one that decides whether it is a
   * peer connection or a web browser request.
   */
  class ServerSocketListener implements Runnable
  {
    /**
     * Starts at 0, so the first loop pass always names the thread after the real port.
     */
    int myport;

    public void run()
    {
      if (ss == null)
      {
        Peer.logger.warn("Server Socket is null, listening thread will not run.");
        return;
      }

      try
      {
        while (ss != null && !ss.isClosed())
        {
          if (ss.getLocalPort() != myport)
          {
            myport = ss.getLocalPort();
            Thread.currentThread().setName("ServerSocket listening on port " + myport);
            Peer.logger.trace("Listening for connects on port " + myport);
          }
          // Keep the current ss for the accept call. If a new ss is set up, the old one will
          // be closed, which will cause the accept call to throw an exception. The test below
          // ensures that the broken ServerSocket isn't used when we loop through again.

          ServerSocket incomingSock = ss;
          try
          {
            final Socket newSocket = incomingSock.accept();
            Thread detectorThread = new Thread(new Runnable()
            {
              public void run()
              {
                detectPeer(newSocket);
              }
            });

            InetAddress remoteAddr = newSocket.getInetAddress();
            detectorThread.setName("Detecting Peer type for " + remoteAddr.getHostAddress() + ":"
                                   + newSocket.getPort());

            detectorThread.start();
          }
          catch (Exception e)
          {
            if (incomingSock != ss)
            {
              // Swallow the exception and spin through the while loop.
              continue;
            }

            // The previous incomingSock was closed as a result of some error condition.
            throw e;
          }
        }
      }
      catch (Throwable t)
      {
        if (shutdownStarted)
        {
          // The shutdown was called. We expect the server socket accept to break.
        }
        else
        {
          Peer.logger.error("This peer's Server Socket has closed. No new connections will be possible "
                            + " until this process is restarted.", t);
          addEvent(new ServerSocketClosedEvent(ourRemotePeerID));
        }
      }
    }

    /**
     * One byte is read with a 1000 ms timeout and pushed back, then decides between the peer
     * protocol and HTTP. HTTP is served on this same thread. An empty buffer makes get throw, and
     * the generic handler below closes the socket.
     */
    private void detectPeer(Socket newPeerSocket)
    {
      String whoami = newPeerSocket.getInetAddress().getHostAddress() + ":"
                      + newPeerSocket.getPort();

      try
      {
        SocketProtocol sockProt = new SocketProtocol(newPeerSocket);

        String cipherInfo = "";
        if (newPeerSocket instanceof SSLSocket)
        {
          SSLSocket ssocket = (SSLSocket)newPeerSocket;
          if (localPeerDescriptor.isIBMiAgent())
          {
            SSLSocketAdjust.setProtocolsForJavaVersion(ssocket);
          }
          else
          {
            SSLSocketAdjust.adjustSSLSocketProtocols(ssocket);
          }

          cipherInfo = " using SSL cipher " + ssocket.getSession().getCipherSuite();

          String protocol = ssocket.getSession().getProtocol();
          Peer.logger.trace("Connection started by peer " + whoami + " using protocol " + protocol);
        }
        Peer.logger.trace("Connection started by peer " + whoami + cipherInfo);

        // Decide whether this is a Skybot Socket or an HTTP connection based on the first byte
        // in the stream.
        ByteBuffer buff = ByteBuffer.allocate(1);

        // Wait up to 1 second for a string of anything.
        sockProt.readWithTimeout(buff, System.currentTimeMillis(), 1000);
        buff.flip();
        int firstByte = buff.get();

        // Toss it back into the stream so the rest of the code doesn't have to worry about the
        // first byte missing.
        sockProt.unread(firstByte);
        // ByteBuffer.get returns a signed byte, so values are shifted into 0..255, e.g. -1 becomes
        // 255.
        if (firstByte < 0)
        {
          firstByte += 256;
        }

        if (SocketProtocol.isHeaderByte(firstByte))
        {
          startPeerRunner(sockProt, getRemotePeerID());

          // Startup generated internally by the other Peer - nothing needed here.
        }
        else
        {
          // Answer the HTTP request with a status message.
          WebBrowserRunner web = new WebBrowserRunner(whoami, newPeerSocket, firstByte);
          web.run();
        }
      }
      catch (SSLHandshakeException e2)
      {
        if (!(e2.getCause() instanceof EOFException))
        {
          // Don't care about HTTP sockets that get disconnected.
          Peer.logger.trace("Ignoring handshake failure from " + whoami, e2);
        }

        try
        {
          newPeerSocket.close();
        }
        catch (Exception e3)
        {
        }
      }
      catch (SSLProtocolException e2)
      {
        Peer.logger.trace("Ignoring protocol failure from " + whoami, e2);

        try
        {
          newPeerSocket.close();
        }
        catch (Exception e3)
        {
        }
      }
      catch (SSLException se)
      {
        String errMsg = "SSLException communicating with " + whoami;

        boolean quietError = false;

        if (se.getCause() != null && se.getCause() instanceof SSLHandshakeException
            && se.getCause().getCause() != null)
        {

          if (se.getCause().getCause() instanceof EOFException)
          {
            // Just downgrade to a debug message if expected.
            if (Peer.logger.isTraceEnabled())
            {
              Peer.logger.trace(errMsg, se);
            }
            else
            {
              Peer.logger.debug(errMsg);
            }
            quietError = true;
          }
        }

        if (!quietError)
        {
          Peer.logger.debug(errMsg, se);
        }

        try
        {
          newPeerSocket.close();
        }
        catch (Exception e3)
        {
        }
      }
      catch (Exception e)
      {
        String errMsg = "Unable to communicate with socket " + whoami;
        Peer.logger.debug(errMsg, e);
        try
        {
          newPeerSocket.close();
        }
        catch (Exception e2)
        {
        }
      }
    }
  }

  /**
   * Serves one HTTP request on the accepted socket: diagnostics sections under "/x/" and classpath
   * resources under "/cp/". Any other path gets no response, and the socket is not closed here.
   */
  class WebBrowserRunner implements Runnable
  {

    Socket socket;
    char firstChar;
    String who;

    WebBrowserRunner(String who, Socket socket, int firstByte)
    {
      this.who = who;
      this.socket = socket;
      this.firstChar = (char)firstByte;
    }

    public void run()
    {
      Thread.currentThread().setName("Servicing web browser " + who);
      Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

      currentHttpSocket.set(socket);

      Response rc = null;
      OutputStream os = null;
      boolean print = true;

      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        os = socket.getOutputStream();
        String inln;
        ArrayList<String> headerLines = new ArrayList<String>();

        while ((inln = reader.readLine()) != null)
        {
          if (inln.length() == 0)
          {
            break;
          }
          else if (headerLines.size() == 0)
          {
            // The first byte was consumed while detecting the peer type, so put it back
            // on the first line.
            headerLines.add(firstChar + inln);
          }
          else
          {
            headerLines.add(inln);
          }
        }

        String lines[] = new String[headerLines.size()];
        headerLines.toArray(lines);

        String requestPath = null;
        if (lines.length > 0)
        {
          String parts[] = lines[0].split(" ");
          if (parts.length > 1)
          {
            requestPath = parts[1];
          }
        }

        // Discard the URL parameters so that they're not included in the path.
        if (requestPath != null)
        {
          // The query is dropped unless "?" is the last character: "/x/all?t=1" becomes "/x/all",
          // while "/x/all?" is kept as is.
          int qPos = requestPath.indexOf("?");
          if (qPos > -1 && qPos < requestPath.length() - 1)
          {
            requestPath = requestPath.substring(0, qPos);
          }
        }

        if (requestPath == null)
        {
          requestPath = "/";
        }

        Peer.logger.trace("[HTTP] " + who + ": " + requestPath);

        // The override file is looked up relative to the process's working directory. It is only
        // checked when diagnostics are switched off.
        File f = new File("diagnostics_url.allowed");
        boolean bypass = false;

        if (!isAllowDiagnosticRequests())
        {
          if (Peer.logger.isDebugEnabled())
          {
            Peer.logger.debug("Checking for diagnostics url permission file: " + f.getAbsolutePath());
          }

          bypass = f.exists();
          if (bypass)
          {
            Peer.logger.warn("Diagnostics are allowed by existing override file: " + f.getAbsolutePath());
          }
        }

        if (!isAllowDiagnosticRequests() && bypass == false)
        {
          rc = new Response(403, "<h1>403: Diagnostics URL permission is denied" + ".</h1>");
        }
        else if (requestPath.startsWith("/cp/"))
        {
          // Strips "/cp/", so "/cp/HS_diagnostics.html" loads "HS_diagnostics.html" from the
          // classloader root.
          String resource = requestPath.substring(4);

          InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
          if (in == null)
          {
            rc = new Response(404, "<h1>404: Stream not found</h1>");
          }
          else if (getContentType(resource) == null)
          {
            rc = new Response(404, "<h1>403: Not allowed</h1>");
            in.close();
          }
          else
          {
            ByteArrayOutputStream resp = new ByteArrayOutputStream();

            StreamCopier.copy(in, resp, 5000, true);
            byte[] bs = resp.toByteArray();

            rc = new Response(200, resource, bs);
          }
        }
        else if (requestPath.startsWith("/x/"))
        {
          // Dynamic HTML is requested. aka AJAX
          String target = requestPath.substring(3);

          String html = null;

          if ("all".equals(target))
          {
            StringBuffer allHtml = new StringBuffer();

            for (int i = 0; i < ALL_SECTIONS.length; i++)
            {
              allHtml.append(getHtmlSection(ALL_SECTIONS[i]));
            }

            html = allHtml.toString();
            rc = new Response(200, html);
          }
          else
          {
            html = getHtmlSection(target);
            rc = new Response(200, html);
          }

          if (html == null)
          {
            rc = new Response(404, "There is no information available" + " for this section.");
          }

          // Section output changes on every request, so caching is switched off.
          rc.setForceNoCache(true);
        }
        else
        {
          // Other paths get no response.
          print = false;
        }
      }
      catch (Exception e)
      {
        Peer.logger.debug("[HTTP] Error servicing web browser peer " + who, e);
        rc = new Response(500, e.getMessage());
      }
      finally
      {
        if (print)
        {
          if (rc == null)
          {
            rc = new Response(500, "no data");
          }
          try
          {
            rc.write(os);
          }
          catch (Exception e1)
          {
          }

          try
          {
            socket.close();
          }
          catch (Exception e1)
          {
          }
        }

        // Cleared whatever the outcome, so the socket does not stay bound to this thread.
        currentHttpSocket.remove();
      }
    }
  }

  /**
   * null text gives an empty body. A null encoding uses the platform default charset.
   */
  static private byte[] getContentBytes(String text, String encoding)
  {
    if (text == null)
    {
      return new byte[0];
    }

    if (encoding == null)
    {
      return text.getBytes();
    }

    return text.getBytes(Charset.forName(encoding));
  }

  class Response
  {
    int statusCode = 500;

    byte buf[];
    boolean forceNoCache;
    String contentType;
    String requestPath;

    Response(int statusCode, String requestPath, byte[] resource)
    {
      this.statusCode = statusCode;

      this.buf = resource;
      contentType = getContentType(requestPath);
      this.requestPath = requestPath;

      if (contentType == null)
      {
        contentType = "text/html";
      }
    }

    /**
     * requestPath is null here, so the other constructor falls back to "text/html"; that is then
     * replaced with the UTF-8 form.
     */
    Response(int statusCode, String resource)
    {
      this(statusCode, null, getContentBytes(resource, "UTF-8"));

      // Encoding will be UTF_8
      this.contentType = "text/html;charset=UTF-8";
    }

    public void setForceNoCache(boolean flag)
    {
      this.forceNoCache = flag;
    }

    /**
     * The status line always reads "OK", whatever the code. Headers are encoded with the platform
     * default charset. Content-Length is the byte length of buf.
     */
    void write(OutputStream outs) throws IOException
    {
      if (buf == null)
      {
        buf = new byte[0];
      }

      StringBuffer headers = new StringBuffer();

      headers.append("HTTP/1.1 ");
      headers.append(statusCode);
      headers.append(" OK\n");

      // For a 302 the body holds the redirect target, which goes into Location, and an empty body
      // is sent.
      if (statusCode == 302)
      {
        headers.append("Location: ");
        headers.append(new String(buf));
        headers.append("\r\n");

        buf = new byte[0];
      }

      if (contentType != null)
      {
        headers.append("Content-Type: ");
        headers.append(contentType);
        headers.append("\r\n");
      }
      else
      {
        headers.append("Content-Type: " + "text/html;charset=UTF-8");
        headers.append("\r\n");
      }

      headers.append("Content-Length: ");
      headers.append(buf.length);
      headers.append("\r\n");

      if (forceNoCache)
      {
        headers.append("Pragma: no-cache");
        headers.append("\r\n");
        headers.append("Cache-Control: no-cache");
        headers.append("\r\n");
      }

      headers.append("Server: None of the above.");
      headers.append("\r\n");
      headers.append("\r\n"); // End of headers.

      outs.write(headers.toString().getBytes());
      outs.write(buf);
      outs.flush();
    }
  }

}
