/*
 * Answers network host info requests for the load test with fixed values computed in code. Product
 * and system IDs come from the owning LoadHost's port, and get(ProductIID) classifies an ID by its
 * numeric range. get(SystemIID) describes a neighbouring peer whose PeerID buildPeerID derives
 * from the host's own PeerID, with the port advanced by one. The listing methods return empty
 * arrays, and every authentication call throws SecurityException.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.util.RelMod;

/*
 * Stand-in network host info manager registered by the load test host.
 */
public class LoadNetworkHostInfoDM extends AbstractManager implements INetworkHostInfoManager {

  /**
   * The peer whose remote PeerID supplies the port and hardware hash used by the ID and system
   * lookups.
   */
  LoadHost hostPeer;

  LoadNetworkHostInfoDM(LoadHost hostPeer) {
    this.hostPeer = hostPeer;
    // This is the name the manager carries once LoadHost.loadManagers registers it with
    // ManagerRegistry.
    setName("COMMON.NetworkHostInfoManager");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#get(com.elratia.common.core.network.ProductIID)
   */
  public ProductProxy get(ProductIID pid) throws ResourceUnavailableException, DataException {

    int prodid = pid.getID();
    ProductProxy p = new ProductProxy();

    // Both ranges are inclusive: 2000–2999 are hosts and 3000–3999 are nodes, and anything else
    // yields null. For example, 3002 gives NETNODE located at LoadNode.FAKE_LIBRARY + 3002.
    if (prodid >= 2000 && prodid <= 2999) {
      p.setName("NETHOST");
      p.setDescription("Network Host");
    } else if (prodid >= 3000 && prodid <= 3999) {
      p.setName("NETNODE");
      p.setDescription("Network Node");
    } else {
      p = null;
    }

    // Identifier and location are set only for a recognised ID, so a caller gets either a complete
    // proxy or null.
    if (p != null) {
      p.setIdentifier(pid);

      p.setLocation(LoadNode.FAKE_LIBRARY + prodid);
    }

    return p;
  }

  public ProductIID getProductIID() throws ResourceUnavailableException {
    // The product ID is the host's own port, so a host on 2001 reports 2001, which get(ProductIID)
    // classifies as NETHOST.
    return new ProductIID(hostPeer.getRemotePeerID().getPeerDescriptor().getPort());
  }

  public SystemIID getSystemIID() throws ResourceUnavailableException {
    // Uses the same port number as getProductIID.
    return new SystemIID(hostPeer.getRemotePeerID().getPeerDescriptor().getPort());
  }


  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#get(com.elratia.common.core.network.SystemIID)
   */
  public SystemProxy get(SystemIID sid) throws ResourceUnavailableException, DataException {

    SystemProxy s = new SystemProxy();
    s.setIdentifier(sid);

    // The requested sid is used only as the identifier; name, description, hardware key and
    // address all come from the derived PeerID.
    PeerID peerID = buildPeerID();

    s.setName(peerID.toString());
    s.setDescription(peerID.toString());
    s.setHardwareKey(peerID.getHardwareHash());
    // buildPeerID adds localhost as the descriptor's address, and this reads that entry.
    s.setAddress(peerID.getPeerDescriptor().getAddresses()[0]);

    return s;
  }

  public String[] getAddresses() throws ResourceUnavailableException {
    // Reports no addresses for this host.
    String[] addresses = {};
    return addresses;
  }

  public String getDateFormatForSystem(String systemName) throws ResourceUnavailableException, DataException {
    // Gives the same answer for every system name.
    return "MDY";
  }

  public RelMod getNodeRelMod(String nodeName) throws ResourceUnavailableException, DataException {
    return new RelMod();
  }

  public boolean isPermissionGranted(int entityID) throws ResourceUnavailableException {
    // Denies every entity ID.
    return false;
  }

  public UserIdentity verifyUserProfile(String profileU, SystemIID sys, String reqString, char[] requestPwd)
  throws ResourceUnavailableException, SecurityException {
    throw new SecurityException("I don't like you");
  }

  public UserIdentity verifyUserProfile(UserIdentity profileUI, SystemIID sys, String reqString, char[] requestPwd)
  throws ResourceUnavailableException, SecurityException {
    throw new SecurityException("I don't like you");
  }

  public UserIdentity verifyUserProfile(UserIdentity profileUI, SystemIID sys, String reqString, char[] requestPwd,
      boolean publicAuthority) throws ResourceUnavailableException {
    // With no import, SecurityException is java.lang's unchecked one, so this overload can throw
    // it without declaring it.
    throw new SecurityException("I don't like you");
  }

  public void authenticateUserIdentity(UserIdentity userId, SystemIID systemId, boolean checkPublicAuthority)
  throws NoDataException, ResourceUnavailableException, SecurityException {
    throw new SecurityException("I don't like you");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listDistributionLists()
   */
  public String[] listDistributionLists() throws ResourceUnavailableException, DataException {
    String[] dists = new String[]{};
    return dists;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listNodes(java.lang.String)
   */
  public ProductProxy[] listNodes(String hostname) throws ResourceUnavailableException, DataException {
    ProductProxy[] targets = new ProductProxy[0];

    return targets;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listProducts(com.elratia.common.core.network.SystemIID)
   */
  public ProductProxy[] listProducts(SystemIID sid) throws ResourceUnavailableException, DataException {
    ProductProxy[] targets = new ProductProxy[0];
    return targets;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listProducts(java.lang.String)
   */
  public ProductProxy[] listProducts(String arg0) throws ResourceUnavailableException, DataException {
    ProductProxy[] targets = new ProductProxy[0];
    return targets;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listProducts(com.elratia.common.core.network.SystemIID,
   * java.lang.String)
   */
  public ProductProxy[] listProducts(SystemIID sid, String arg1) throws ResourceUnavailableException, DataException {
    ProductProxy[] targets = new ProductProxy[0];
    return targets;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.elratia.common.core.network.INetworkHostInfoManager#getHost(com.elratia.common.core.network.ProductProxy)
   */
  public ProductProxy getHost(ProductProxy remoteProduct) throws ResourceUnavailableException, DataException {
    // No host is resolved for any product.
    return null;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#listSystems()
   */
  public SystemProxy[] listSystems() throws ResourceUnavailableException, DataException {
    return new SystemProxy[]{};
  }

  /*
   * (non-Javadoc)
   *
   * @see com.elratia.common.core.network.INetworkHostInfoManager#isProductInstalledOnHost(java.lang.String)
   */
  public boolean isProductInstalledOnHost(String product) throws ResourceUnavailableException, DataException {
    // Exact, case-sensitive match; null or any other product gives false.
    return "NOD".equals(product);
  }

  private PeerID buildPeerID() {
    PeerID me = hostPeer.getRemotePeerID();

    String hash = me.getHardwareHash();
    // The target port is the host port plus one, reset to 3000 once it passes 3004: port 2001
    // gives 2002, while port 3004 gives 3005 and wraps to 3000.
    int port = me.getPeerDescriptor().getPort() + 1;
    if (port > 3004) {
      port = 3000;
    }

    // The library ID is built from the adjusted port, in the same form LoadHost passes for its own
    // descriptor.
    String libId = LoadNode.FAKE_LIBRARY + port;

    PeerDescriptor pd = new PeerDescriptor();
    pd.setPort(port);
    // Type 2, whereas LoadHost builds its host descriptors with type 1.
    pd.setType(2);
    pd.addAddress("localhost");

    // The hardware hash is copied from the host, so the derived peer reports the host's hash.
    return PeerID.createPeerID(hash, libId, pd);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.elratia.common.core.network.INetworkHostInfoManager#getAddressesForHostname(java.lang.String)
   */
  public String[] getAddressesForHostname(String hostname) {
    // Returns the given hostname as its only address, without any lookup.
    return new String[]{hostname};
  }
}
