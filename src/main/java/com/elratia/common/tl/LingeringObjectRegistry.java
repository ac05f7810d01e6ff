package com.elratia.common.tl;

import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.processor.impl.LingeringObjectExpiredCommand;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * This class is used to maintain a piece of state for the peer in the peer object space.  Objects can be stored in this
 * state for a given timeout period, specified when the object is bound.
 */
public class LingeringObjectRegistry {

  private static final Logger logger = Logger.getLogger(LingeringObjectRegistry.class);

  /**
   * Hashtable of entries in the lingering object table
   */
  private Hashtable<String, RegistryEntry> lingeringObjectTable;

  /**
   * The local peer (which contains this registry)
   */
  private Peer localPeer;

  private Random random;

  private int counter;

  /**
   * Creates the registry for the given local peer.
   */
  LingeringObjectRegistry(Peer localPeer) {
    super();
    ValidationHelper.checkForNull("Peer", localPeer);
    this.localPeer = localPeer;
    lingeringObjectTable = new Hashtable<String, RegistryEntry>();
    random = new Random();

    // Start the eviction thread. This thread comes alive every 5 minutes and removes
    // expired objects and objects whose peer can't be reached.
    Thread evictionRunner = new Thread(new EvictionRunner());
    evictionRunner.setName("LingeringObjectEviction");
    evictionRunner.setPriority(Thread.MIN_PRIORITY);
    evictionRunner.start();
  }

  /**
   * Bind a new object in the object space. This object will stay alive for the timeout period, unless the peer owning
   * it becomes unreachable, in which case it will be removed on the next eviction pass.
   *
   * @param object
   * @param timeout
   * @return
   */
  public String bindObject(Object object, int timeout, PeerID peerID) {
    return instanceBindObject(object, timeout, peerID);
  }

  /**
   * Attempt to close the object before removing it. We will try to call the close() method on the object, but if it
   * doesn't have one we won't stress.
   *
   * @param object
   */
  private void closeObject(Object object) throws Exception {

    Class<?> objClass = object.getClass();

    // getDeclaredMethod finds only a no-argument close() declared on the object's own class, not
    // an inherited or interface-only one; a missing method throws NoSuchMethodException, which the
    // caller logs and ignores.
    Method closeMethod = objClass.getDeclaredMethod("close");

    closeMethod.invoke(object);

  }

  /**
   * Send back the object bound with this ID.
   *
   * @param objectID
   * @return
   */
  public Object get(String objectID) {
    return instanceGet(objectID);
  }

  /**
   * IDs combine a random long with a per-registry counter, so two registries rarely collide and
   * one registry never repeats an ID until the counter wraps. Synchronized on the registry itself,
   * not the table, so counter increments are never lost.
   */
  private synchronized String getNextID() {
    counter++;

    return random.nextLong() + "." + Integer.toString(counter);
  }

  /**
   * Called from bindObject().
   *
   * @param object
   * @param timeout
   * @param peerID
   * @return
   */
  private String instanceBindObject(Object object, int timeout, PeerID peerID) {
    String objectID = getNextID();

    synchronized (lingeringObjectTable) {
      lingeringObjectTable.put(objectID, new RegistryEntry(object, timeout, peerID, objectID));
      logger.trace("Lingering object bound " + objectID + " = " + object.getClass().getName());
    }

    return objectID;
  }

  /**
   * Called from get().
   *
   * @param objectID
   * @return
   */
  public Object instanceGet(String objectID) {
    synchronized (lingeringObjectTable) {
      RegistryEntry regEntry = lingeringObjectTable.get(objectID);

      if (regEntry == null) {
        return null;
      }

      // An expired entry is evicted on first access, so a caller never receives an object past its
      // timeout even between eviction passes.
      if (regEntry.isExpired()) {
        // We have already exceeded the timeout and no other access has
        // gotten in since then, so it's time to go.
        instanceRemove(objectID);
        return null;
      }

      // for consistent concurrent fetches.
      regEntry.resetTimer();

      return regEntry.getObject();
    }
  }

  /**
   * Called from remove().
   *
   * @param objectID
   * @return
   */
  private Object instanceRemove(String objectID) {

    synchronized (lingeringObjectTable) {
      RegistryEntry regEntry = lingeringObjectTable.remove(objectID);

      if (regEntry == null) {
        return null;
      }

      Object oldObject = regEntry.getObject();

      // Only entries removed because they expired notify the owning peer; an explicit remove() of
      // a live entry closes the object silently.
      if (regEntry.isExpired() && oldObject != null) {

        logger.trace("Lingering object expired " + objectID + " = " + oldObject.getClass().getName());

        notifyPeer(regEntry.getPeerID(), regEntry.getObjectID());
      }

      try {
        // A null bound object makes this throw NullPointerException, and building the log message
        // then throws again outside the catch.
        closeObject(oldObject);
      } catch (Exception e) {
        logger.debug("Exception thrown when closing expired lingering object " + objectID + " = "
            + oldObject.getClass().getName(), e);
      }

      logger.trace("Lingering Object removed: " + objectID);

    }

    // Always returns null, even when an entry was found and removed.
    return null;
  }

  /**
   * Remove the lingering object from the object space immediately.
   *
   * @param objectID
   * @return
   */
  public Object remove(String objectID) {
    return instanceRemove(objectID);
  }

  /**
   * Send a message to peer connection (peerID) telling them their lingering object (objectID) has expired.
   *
   * @param peerID
   * @param objectID
   */
  private void notifyPeer(PeerID peerID, String objectID) {

    // An entry bound without a PeerID has no one to notify.
    if (peerID == null || localPeer == null) {
      return;
    }

    logger.trace("Notifying peer " + peerID + " that lingering object " + objectID + " has expired.");

    // Notification is best effort: any send failure is logged at trace level and the removal
    // continues.
    try {
      LingeringObjectExpiredCommand loecmd = new LingeringObjectExpiredCommand(objectID);
      loecmd.setSource(localPeer.getRemotePeerID());

      Envelope envelope = new Envelope();
      envelope.setDestination(peerID);

      envelope.setPayload(loecmd);

      localPeer.sendEnvelope(envelope);
    } catch (Exception pe) {
      logger.trace("Tried to notify peer " + peerID + " that lingering object " + objectID + " had expired.", pe);
    }

  }

  /**
   * Run through the table, clearing out every expired entry and every entry whose peer is unreachable.
   */
  protected void runEviction() {

    // Reachable peers start as the local routing table; gateways are then queried one at a time
    // and their routing tables are merged in only when an owner is not yet known.
    HashSet<PeerID> peers = new HashSet<PeerID>();
    peers.addAll(Arrays.asList(localPeer.getPeersFromRoutingTable()));

    List<PeerID> peersToTry = new ArrayList<PeerID>(Arrays.asList(localPeer.getGatewaysFromRoutingTable()));

    // The table stays locked for the whole pass, including remote proxy calls in fetchPeers, so
    // bind, get and remove block until eviction finishes.
    synchronized (lingeringObjectTable) {

      Iterator<Map.Entry<String, RegistryEntry>> it = lingeringObjectTable.entrySet().iterator();

      // IDs are gathered first and removed after iterating, because instanceRemove changes the
      // table and would break the live iterator.
      ArrayList<String> deadObjects = new ArrayList<String>();

      while (it.hasNext()) {
        Map.Entry<String, RegistryEntry> element = it.next();

        RegistryEntry regEntry = element.getValue();

        // If its expired, go ahead and remove it. (no messages involved)
        if (regEntry.isExpired()) {
          logger.trace("Remote Lingering Object " + element.getKey() + " has expired and will be removed.");
          deadObjects.add(element.getKey());
          continue;
        }

        PeerID key = regEntry.peerID;

        // An entry bound without a PeerID has no owner to reach, so only its timeout applies.
        if (key == null) {
          continue;
        }

        // now check to see if the peer connected..this may be expensive!
        while (!peers.contains(key)) {

          if (peersToTry.size() == 0) {
            // This object (at minimum, but quite possible many more--we're
            // iterating over them all) is now lost since
            // we cannot reach the owning peer in any way.
            logger.trace("Remote Lingering Object " + element.getKey() + " will be removed because peer " + key
                + " is no longer reachable.");
            deadObjects.add(element.getKey());

            break;
          }

          // A failed lookup adds nothing but still uses up that gateway, so one unreachable
          // gateway can cause owners known only through it to be evicted.
          fetchPeers(peersToTry.remove(0), peers);
        }
      }

      if (deadObjects.size() > 0) {
        Iterator<String> deathRow = deadObjects.iterator();

        while (deathRow.hasNext()) {
          instanceRemove(deathRow.next());
        }

      }
    }
  }

  /**
   * Fetch peer ids from the remote peer's routing table. This is used during eviction when the owning peer of an
   * object is not in the known set of peers.
   *
   * @param peerID
   * @param peers
   */
  private void fetchPeers(PeerID peerID, HashSet<PeerID> peers) {

    IPeerInfoManager peerInfo = null;

    try {
      peerInfo = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, localPeer, peerID,
          "PEER.PeerInfoManager");

      PeerID[] lookups = peerInfo.getPeersFromRoutingTable();

      peers.addAll(Arrays.asList(lookups));

    } catch (Exception sde) {
      logger.debug("Unable to get a listing of peers from host " + peerID, sde);
    }

  }

  /**
   * Return an HTML-encoded list of the contents of our lingering object registry.
   *
   * @return
   */
  public String getInfoHTML() {
    Object lock = null;
    RegistryEntry[] entries;

    synchronized (lingeringObjectTable) {
      Collection<RegistryEntry> c = lingeringObjectTable.values();

      entries = new RegistryEntry[c.size()];
      c.toArray(entries);
    }

    // Sorting by printable peer address groups entries per peer; an entry bound with a null PeerID
    // throws NullPointerException here.
    Arrays.sort(entries, new Comparator<RegistryEntry>() {
      public int compare(RegistryEntry o1, RegistryEntry o2) {
        return o1.getPeerID().getPeerDescriptor().findPrintableAddress()
        .compareTo(o2.getPeerID().getPeerDescriptor().findPrintableAddress());
      }
    });

    StringBuffer sb = new StringBuffer();

    if (entries.length == 0) {
      sb.append("No entries.\n");
    } else {
      sb.append("<table border=\"1\" bordercolor=\"gray\" cellspacing=\"0\">\n");
      sb.append("<tr>");

      sb.append("<td>");
      sb.append("<b>Peer</b>");
      sb.append("</td>");

      sb.append("<td>");
      sb.append("<b>ObjectID</b>");
      sb.append("</td>");

      sb.append("<td>");
      sb.append("<b>Object</b>");
      sb.append("</td>");

      sb.append("<td>");
      sb.append("<b>Expires</b>");
      sb.append("</td>");

      sb.append("</tr>\n");

      for (int i = 0; i < entries.length; i++) {
        sb.append("<tr>");

        sb.append("<td>");
        sb.append(entries[i].getPeerID().getPeerDescriptor().findPrintableAddress());
        sb.append("</td>");

        sb.append("<td>");
        sb.append(entries[i].objectID);
        sb.append("</td>");

        sb.append("<td>");
        sb.append(entries[i].getObject().getClass().getName());
        sb.append("</td>");

        sb.append("<td>");
        // A negative timeout never expires, so the expiration time is meaningless and "never" is
        // shown instead.
        if (entries[i].timeout < 0) {
          sb.append("never");
        } else {
          sb.append(new Date(entries[i].expirationTime).toString());
        }
        sb.append("</td>");

        sb.append("</tr>\n");
      }

      sb.append("</table>\n");
    }

    return sb.toString();
  }

  /**
   * Return the set of entries in the lingering object registry.
   *
   * @return
   */
  public RegistryEntry[] getEntries() {
    Object lock = null;
    RegistryEntry[] entries;

    synchronized (lingeringObjectTable) {
      entries = new RegistryEntry[lingeringObjectTable.size()];

      int i = 0;
      Iterator<RegistryEntry> it = lingeringObjectTable.values().iterator();
      while (it.hasNext()) {
        entries[i] = it.next();
        i++;
      }
    }

    return entries;
  }

  public class RegistryEntry {

    /**
     * Epoch milliseconds; recomputed by resetTimer on creation and every successful get.
     */
    private long expirationTime; // time at which this entry is considered expired

    /**
     * Milliseconds; a negative value means the entry never expires.
     */
    private long timeout; // how long to wait before this entry is indicated for removal

    private Object object; // the bound object

    private PeerID peerID; // the peer id that requested this entry

    private String objectID;

    public RegistryEntry(Object object, long timeout, PeerID peerID, String objectID) {
      this.object = object;
      this.timeout = timeout;
      this.peerID = peerID;
      this.objectID = objectID;

      resetTimer();
    }

    public Object getObject() {
      return object;
    }

    public String getObjectID() {
      return objectID;
    }

    public boolean isExpired() {
      if (timeout < 0) {
        return false;
      }
      // Expired once the current time reaches expirationTime, so a timeout of 0 is expired
      // immediately after binding.
      if (expirationTime <= System.currentTimeMillis()) {
        return true;
      }
      return false;
    }

    // Restart the timeout for this entry, using the number of ms given
    // when the object was bound.
    public void resetTimer() {
      expirationTime = System.currentTimeMillis() + timeout;
    }

    public PeerID getPeerID() {
      return peerID;
    }

  }

  /**
   * The eviction runner runs every five minutes--it is in charge of removing expired entries and entries whose
   * peer can no longer be reached.
   *
   */
  class EvictionRunner implements Runnable {

    public void run() {
      try {
        // Runs for the life of the process; an interrupt only cuts one sleep short, while any
        // Throwable from runEviction ends eviction for good.
        while (true) {
          try {
            // run every 5 minutes.
            Thread.sleep(300000);
          } catch (InterruptedException ie) {
            // ignore
          }
          runEviction();
        }
      } catch (Throwable t) {
        logger.error("EvictionRunner ended in error.", t);
      }
    }

  }
}
